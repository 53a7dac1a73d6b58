/*
 * Holds the running Application in a static field that is set during onCreate, so code without a
 * Context can reach it. Subclasses must call super.onCreate before anything that uses getInstance.
 */
package com.alibaba.wukong.demo;

import android.app.Application;

/**
 * 应用的Application，MainApplication继承它，两者的getInstance()返回同一个运行中的应用。
 */
public class DemoApplication extends Application {

    private static DemoApplication mInstance;

    /**
     * 获取当前运行的应用，onCreate之前为null
     *
     * @return 应用实例
     */
    public static DemoApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }
}
