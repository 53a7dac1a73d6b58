/*
 * Generic server response shape: a state code, a message and a map of payload values.
 */
package com.zenbelor.guaiguai.business.model.http;

import java.util.HashMap;

public class BaseResponseModel {

    public int state;
    public String msg;

    public HashMap<String, Object> data;

}
