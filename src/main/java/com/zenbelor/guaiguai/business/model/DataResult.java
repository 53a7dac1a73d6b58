/*
 * Generic result holder pairing a status code, a payload, a message and a more-pages flag.
 */
package com.zenbelor.guaiguai.business.model;

public class DataResult<T> {

    public int mStatus = 0;
    public T mData = null;
    public boolean hasNextPage = false;
    public String mMsg;

    public DataResult() {

    }

    public DataResult(int status) {
        this.mStatus = status;
    }
}
