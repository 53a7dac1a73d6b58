/*
 * Publishes dynamics and notices through BaseService.publish; the two differ only in URL. The
 * reply is reduced to a DataResult holding the server's state and message.
 */
package com.zenbelor.guaiguai.business;

import com.zenbelor.guaiguai.BaseService;
import com.zenbelor.guaiguai.business.model.DataResult;
import com.zenbelor.guaiguai.business.model.http.BaseResponseModel;

import java.util.List;

/**
 * 向服务器提交数据，结果放在DataResult中：mStatus为服务器的state（无应答时为0），mMsg为其msg
 */
public class DataManager {

    /**
     * 发布动态
     */
    public static DataResult publishDynamic(String token, String content, List<String> objectKeys, List<Long> classIds, int classType) {
        return toDataResult(BaseService.publish(BaseService.URL_PUBLISH_DYNAMIC, token, content, objectKeys, classIds, classType));
    }

    /**
     * 发布通知
     */
    public static DataResult publishNotice(String token, String content, List<String> objectKeys, List<Long> classIds, int classType) {
        return toDataResult(BaseService.publish(BaseService.URL_PUBLISH_NOTICE, token, content, objectKeys, classIds, classType));
    }

    /**
     * A null reply (network failure, non-OK status or bad JSON) leaves the new DataResult
     * untouched. Any data field in the reply is dropped.
     */
    private static DataResult toDataResult(BaseResponseModel response) {
        DataResult result = new DataResult();
        if (response != null) {
            result.mStatus = response.state;
            result.mMsg = response.msg;
        }
        return result;
    }
}
