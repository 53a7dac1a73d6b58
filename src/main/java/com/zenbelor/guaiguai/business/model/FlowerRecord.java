/*
 * Private fields holding a user's id, picture and name.
 */
package com.zenbelor.guaiguai.business.model;

public class FlowerRecord {
   private long userId;
   private String userPic;
   private String userName;
}
