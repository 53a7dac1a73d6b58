package com.zenbelor.guaiguai.ui;

import android.app.Activity;

/**
 * 首页：应用的启动页，点击新通知的通知栏消息也打开这里。
 */
public class HomeActivity extends Activity {
}
