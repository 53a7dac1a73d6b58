/*
 * Serializable base class, so the model classes that extend it can be serialized.
 */
package com.zenbelor.guaiguai.business.model;

import java.io.Serializable;

public class BaseModel implements Serializable{
}
