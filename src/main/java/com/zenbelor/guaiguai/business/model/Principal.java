/*
 * Empty type with no fields or methods of its own.
 */
package com.zenbelor.guaiguai.business.model;

public class Principal  {
}
