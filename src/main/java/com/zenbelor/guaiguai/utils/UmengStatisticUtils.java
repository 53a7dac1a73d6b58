/*
 * Reports analytics events to the Umeng agent with the running application as context, so calls
 * must come after Application.onCreate.
 */
package com.zenbelor.guaiguai.utils;

import com.umeng.analytics.MobclickAgent;
import com.zenbelor.guaiguai.MainApplication;

/**
 * 友盟统计事件
 */
public class UmengStatisticUtils {

    public static final String EVENT_PUBLISH_DYNAMIC_WITH_PIC_FAIL = "publish_dynamic_with_pic_fail";

    /**
     * 记录发布带图动态时图片上传失败
     */
    public static void recordEventPublishDynamicWithPicFail() {
        MobclickAgent.onEvent(MainApplication.getInstance(), EVENT_PUBLISH_DYNAMIC_WITH_PIC_FAIL);
    }
}
