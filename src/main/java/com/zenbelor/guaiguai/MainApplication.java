/*
 * Extends DemoApplication so the static instance is set before anything else here runs. It then
 * sets up constants and the image loader and registers a push callback.
 */
package com.zenbelor.guaiguai;

import com.alibaba.wukong.demo.DemoApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenbelor.guaiguai.business.PushManager;
import com.zenbelor.guaiguai.business.model.Notice;
import com.zenbelor.guaiguai.config.Constant;

/**
 * 清单中的Application：初始化常量和图片加载器，收到新通知推送时发出通知栏消息。
 */
public class MainApplication extends DemoApplication {

    @Override
    public void onCreate() {
        // Runs first so that getInstance is already set for everything below.
        super.onCreate();
        Constant.init();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        PushManager.getInstance().addCallback(new PushManager.ReceivePushMessageCallback() {
            @Override
            public void onReceivePushMessage(PushManager.PushMessage message) {
                // Only notification-type pushes that carry a Notice post a system notification;
                // all other pushes are ignored here.
                if (message.type == PushManager.MESSAGE_TYPE_NOTIFICATION && message.data instanceof Notice) {
                    PushManager.getInstance().sendNotification((Notice) message.data);
                }
            }
        });
    }
}
