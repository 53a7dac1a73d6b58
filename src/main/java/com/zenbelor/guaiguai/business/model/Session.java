/*
 * Subclass of BaseModel that adds no fields or methods.
 */
package com.zenbelor.guaiguai.business.model;

public class Session extends BaseModel {
}
