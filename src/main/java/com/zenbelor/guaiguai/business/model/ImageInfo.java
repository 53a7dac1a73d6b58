/*
 * Pairs an image path and its position in a list with an untyped payload object, all three set by
 * the constructor.
 */
package com.zenbelor.guaiguai.business.model;

public class ImageInfo extends BaseModel {
    public Object info;
    public String path;
    public int index;

    public ImageInfo(Object object, String path, int index) {
        this.info = object;
        this.path = path;
        this.index = index;
    }
}
