/*
 * Holds app-wide values shared by the rest of the app: server result codes, user types, paging and
 * list operations, date patterns, broadcast actions, OSS and CDN names, and image loader options.
 * Beside the constants are mutable static fields that init() fills at startup: the package name,
 * storage directories, the relationship label map and device, version and channel details. init
 * needs the MainApplication instance and must run before code reads version, phonecode, device,
 * channel or the directory paths. Fields computed from PACKAGE_NAME during class loading keep its
 * initial value, because init reassigns PACKAGE_NAME only afterwards.
 */
package com.zenbelor.guaiguai.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zenbelor.guaiguai.MainApplication;
import com.zenbelor.guaiguai.R;
import com.zenbelor.guaiguai.utils.Utils;

import java.io.File;

public class Constant {

    /**
     * Private defaults copied into the public mutable fields clientType and apiVersion.
     */
    private static final int API_VERSION = 1;

    private static final int CLIENT_TYPE = 100;

	public static final int SHOW_IMAGE_TYPE_PREVIEW = 1;
	public static final int SHOW_IMAGE_TYPE_SCALE = 2;

	public static final int SHOW_IMAGE_NO_CHANGE = 1;
	public static final int SHOW_IMAGE_CHANGE = 2;
	public static final int SHOW_IMAGE_CHANGE_LAST = 3;

	public static final int MAX_PARENT_COUNT = 7;

    public static final int CODE_SERVER_OK = 100;   // 服务器返回OK

    public static final int CODE_KICK_OFF = 400;    // 被踢下线CODE
    
    public static final int CODE_GET_SMS_FAIL = 500;    // 获取验证码失败
    public static final int CODE_PHONE_NOT_EXIST = 502; // 手机号无效
    public static final int CODE_TOKEN_INVALID = 503;   // Token过期
    public static final int CODE_RELATIONSHIP_EXIST = 504;   // 关系已存在
    public static final int CODE_LOGIN_FAIL_ROLE_ERROR = 520;   // 登陆失败，非幼儿园用户
    
    public static final int CODE_DYNAMIC_DELETED = 517;   // 动态已删除
    
    public static final int USERTYPE_PARENT = 100;   //宝贝家人
    public static final int USERTYPE_TEACHER = 1000;   //老师
    public static final int USERTYPE_PRINCIPAL = 2000;   //校长
    public static final int USERTYPE_SECRETARY = 3000;   //文秘
    
    public static final int SERVER_OP_REFRESH = 0;//服务器端刷新操作
    
    public static final int SERVER_OP_LOAD_MORE = 1;//服务器端加载更多操作
    
    public static final int DATA_OP_REFRESH = 0;//客户端端刷新操作
    
    public static final int DATA_OP_LOAD_MORE = 1;//客户端加载更多操作
    
    public static final int DATA_OP_INIT = 2;//客户端初始化操作
    
    public static final int DATA_STATE_LOADING = 1;//加载角标
    
    public static final int DATA_STATE_NO_MORE = 2;//已经没有了的角标

    public static final int PAGE_SIZE = 10;//分页大小

    public static final int LOGO_IMAGE = R.mipmap.ic_launcher; // 应用Logo

    /**
     * Not final, so other code can reassign the server address at run time.
     */
    public static String HOST = "http://api.photo-app.example:8888/index";

    /**
     * Read during class loading by the broadcast action strings and APP_FILE_ROOT; init later
     * replaces this field, but those derived strings keep the value shown here.
     */
    public static String PACKAGE_NAME = "com.leyou.guaiguai.parent";

    public static final String OSS_BUCKET = "example-bucket";

    public static final String FILE_URI_PREX = "file://";
    
    public static final String OSS_IMAGE_CDN = "http://image.photo-app.example/";
    
    public static final String OSS_IMAGE_STYLE_SMALL = "small";
    
    public static final String OSS_IMAGE_STYLE_NORMAL = "normal";
    
    public static final String OSS_IMAGE_STYLE_BIG = "big";
    
    public static final String PIC_SUFFIX = "_dat";

    public static int clientType = CLIENT_TYPE;
    
    public static int apiVersion = API_VERSION;

    /**
     * Evaluated once at class load, so it stays tied to the initial PACKAGE_NAME even after init
     * runs.
     */
    public static String BROADCAST_KICK_OFF = PACKAGE_NAME + ".kick_off";// 被踢下线广播
    
    public static String BROADCAST_SCROLL_TO_TOP = PACKAGE_NAME + ".scroll_to_top";// 滚动到顶部
    
    public static String BROADCAST_RECEIVE_UPDATE_DYNAMIC_MESSAGE = PACKAGE_NAME + ".update_dynamic_message";// 接收到动态和通知的广播
    
    public static String BROADCAST_REFRESH_CLASS_DYNAMIC_LIST_FINISH = PACKAGE_NAME + ".class_dynamic_refresh";// 刷新宝宝园列表完毕时的广播
    
    public static String BROADCAST_UNREAD_MESSAGE_COUNT_ADD = PACKAGE_NAME + ".unread_count_add";// 未读消息数增加时的广播
    
    public static String BROADCAST_UNREAD_MESSAGE_COUNT_CHANGE = PACKAGE_NAME + ".unread_count_change";// 未读消息数变更时的广播
    
    public static String BROADCAST_CHANGE_INFO = PACKAGE_NAME + ".change_info";// 信息变更广播
    
    public static String BROADCAST_CONTACT_PICK = PACKAGE_NAME + ".contact_picked";// 联系人选择广播
    
    public static String BROADCAST_LOGOUT = PACKAGE_NAME + ".logout";// 退出广播
    
    public static String BROADCAST_HOME_TAB_CHANGE = PACKAGE_NAME + ".home_tab_change";// tabIndex变更事件
    
    public static String BROADCAST_CONTACTS_SELECTED = PACKAGE_NAME + ".contacts.selected";// 好友已选择人发生变化
    
    public static String BROADCAST_HOME_SHOWED = PACKAGE_NAME + ".home";// 首页可见广播
    
    /**
     * Evaluated once at class load from the initial PACKAGE_NAME, like the broadcast actions
     * above.
     */
    public static String ADD_UPLOAD_TASK_ACTION = PACKAGE_NAME + ".UPLOADING";// 添加上传任务
    
    public static int NOTIFICATION_NEW_NOTIFICATION = 1;// 新通知
    
    public static int NOTIFICATION_NEW_IM_SMS = 2;// 新消息

    public static final int INTENT_KICK_OFF = 1;    // Intent被踢下线请求码

    public static final int PRAIE_STATE_NO = 0; // 未点赞
    public static final int PRAIE_STATE_DONE = 1;   // 已点赞

    public static final int PRAISE_TYPE_DO = 1; // 点赞
    public static final int PRAISE_TYPE_UNDO = 2;   // 取消点赞
    
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm"; // 统一时间格式
    
    public static final String DATE_FORMAT_MM_SS = "yyyy-MM-dd HH:mm:ss"; // 统一时间格式
    
    public static final String MONTH_MDATE_FORMAT = "MM-dd HH:mm:ss"; // 统一时间格式
    
    public static final String DATE_FORMAT_YYYYMMDD = "yyyy年MM月dd日"; // 统一时间格式

	public static final String DATE_FORMAT_YYYY_MM_DD = "yyyy年MM月dd日"+" HH:mm"; // 统一时间格式

	public static final String DATE_FORMAT_YYYY_MM_DD2 = "yyyy-MM-dd"; // 统一时间格式

	public static final String DATE_FORMAT_MM_DD = "MM月dd日"; // 月日时间格式

	public static final String DATE_FORMAT_YY_MM_DD = "yy-MM-dd"; // 统一时间格式

    /**
     * 3600 * 1000 / 3 = 1,200,000 ms, i.e. twenty minutes.
     */
    public static final long OSS_TOKEN_INTERVAL = 3600 * 1000 / 3; // OSS token 刷新时间
    public static final int HTTP_OK = 200; 
    public static final int MAX_PIC_WIDTH = 1080;
    public static final int SEX_MALE = 1;   // 男性
    public static final int SEX_FEMALE = 0; // 女性
    
    public static String PARENT_DEFAULT_HEAD_PIC = "DEFAULT_PARENT"; // 宝贝家人默认头像
    
    public static String TEACHER_DEFAULT_HEAD_PIC = "DEFAULT_TEACHER"; // 老师默认头像

    public static final int MAX_UPLOAD_PIC_SIZE = 1080;
    public static final int MAX_UPLOAD_PIC_COUNT = 40;
    public static final int PUBLISH_TYP_DYNAMIC = 1;    // 发布动态
    public static final int PUBLISH_TYP_NOTICE = 2; // 发布通知
    
    // 首页宝贝圆列表类型--幼儿园动态
    public static int DYNAMIC_LIST_TYPE_KINDERGARTEN = 2;
    
    public static final String PLATFORM = "android"; // Platform
    public static final String SP_APP = ""; // SharePreferences文件
    
    public static final String SP_USER_INFO = "guaiguai"; // SharePreferences userInfo文件

    /**
     * Evaluated when the class loads, by calling Environment directly.
     */
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();// SD卡根目录
    
    /**
     * The default paths here are replaced by initDirs during init, so they hold only until init
     * runs.
     */
    public static String SDCARD_ROOT = "/sdcard/";
    
    public static String APP_FILE_ROOT = SDCARD_ROOT + "/Android/data/" + PACKAGE_NAME + "/";
    
    public static String APP_IMAGE_DIR = APP_FILE_ROOT + "/imageDir/";
    
    public static String APP_PHOTO_DIR = SDCARD_ROOT + "/guaiguai_photo/";

    /**
     * Filled by initRelationshipMap. Key 0 holds the generic parent label, 1..n the
     * relationship_list entries, and 1000 and 2000 the teacher and principal labels.
     */
    private static SparseArray<String> mRelationshipMap = new SparseArray<String>();

    /**
     * version, versionCode, platform, phonecode, device and channel stay at their Java defaults
     * (null or 0) until init assigns them.
     */
    public static String version;
    public static int versionCode;
    public static String platform; // 平台
    public static String phonecode; // 手机唯一编号：IMEI/WiFi地址MAC信息
    public static String device; // 移动电话的产品名称
    public static String channel; // 渠道
    
    /**
     * A single 300 ms fade-in displayer shared by all callers.
     */
    public static FadeInBitmapDisplayer fadeInBitmapDisplayer =  new FadeInBitmapDisplayer(300); 

    /**
     * Shared loader options: memory and disk caching, ARGB_8888 bitmaps and EXACTLY scaling.
     */
    public static DisplayImageOptions IMAGE_OPTIOIN = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

    public static final int COMMON_TITLE_LEFT_VIEW = R.id.common_title_left_view;
    public static final int COMMON_TITLE_LEFT_BTN = R.id.common_title_left_btn;
    
    /**
     * SimpleImageLoadingListener has empty callbacks, so this shared listener does nothing by
     * itself.
     */
    public static ImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener();
    
    public static final boolean DEBUG_SWITCH = false;

    /**
     * Sets the package name, creates directories and loads relationship labels, then gathers
     * device details. It reads the IMEI first and falls back to the Wi-Fi MAC address when the
     * IMEI is null or empty.
     */
    public static void init() {
        PACKAGE_NAME = Utils.getPackageName();
        initDirs();
        initRelationshipMap();
        // 获取设备信息
        Context context = MainApplication.getInstance();
        String model = Build.MODEL;
        String androidVersion = Build.VERSION.RELEASE;
        String imei = null;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        imei = tm.getDeviceId();
        WifiManager wifi = (WifiManager) context
                .getSystemService(context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String mac = info.getMacAddress();
        String versionName = "";
        // This local shadows the static field of the same name, which is why the assignment below
        // is qualified with Constant.
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            // If the package lookup fails, versionName stays "" and versionCode stays 0.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (NameNotFoundException e1) {

            e1.printStackTrace();
        }
        String channel = "";
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // channel becomes null when the manifest meta-data has no "channel" entry.
            channel = metaData.getString("channel");
        } catch (NameNotFoundException e) {

            e.printStackTrace();
        }

        // For example, Android release "9" gives "android_9".
        platform = Constant.PLATFORM + "_" + androidVersion;
        phonecode = imei;
        if (TextUtils.isEmpty(phonecode)) {
            phonecode = mac;
        }
        Constant.version = versionName;
        Constant.versionCode = versionCode;
        Constant.channel = channel;
        Constant.device = model;
    }

    /**
     * Uses the app-specific external files directory with an imageDir subfolder, and a guaiguai
     * folder under the public DCIM directory. When getExternalFilesDir returns null, the root and
     * image paths stay empty.
     */
    private static void initDirs() {
        Context context = MainApplication.getInstance();
        
        String appFileRoot = "";
        String imageDir = "";
        String photoDir = "";
        
        File file = context.getExternalFilesDir("");
        // The result of mkdirs is not checked; the next condition continues only if the directory
        // really exists.
        if (file != null && !file.exists()) {
        	file.mkdirs();
        }
        if (file != null && file.exists()) {
        	appFileRoot = file.getAbsolutePath();
        	File file2 = new File(appFileRoot, "imageDir");
        	if (!file2.exists()) {
        		file2.mkdirs();
        	}
        	imageDir = file2.getAbsolutePath();
        }
        
        file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (file != null) {
        	file = new File(file, "guaiguai");
        	if (!file.exists()) {
        		file.mkdirs();
        	}
        	photoDir = file.getAbsolutePath();
        }
        
        // Overwrites the default paths set during class loading, so readers see these values only
        // after init has run.
        APP_FILE_ROOT = appFileRoot;
        APP_IMAGE_DIR = imageDir;
        APP_PHOTO_DIR = photoDir;
	}

	/**
     * 获取关系的文案
     *
     * @param userType 用户类型
     * @param relationship 关系
     * @return 关系文案，无对应时为空串
     */
    public static String getRelationshipText(int userType, int relationship) {
    	String str;
    	// Staff types above USERTYPE_PARENT are looked up by user type: teacher 1000 and principal
    	// 2000 have labels, while secretary 3000 has none and falls to the empty result. Parents
    	// are looked up by relationship, e.g. 0 gives the parent label and 1 the first
    	// relationship_list entry.
    	if (userType > USERTYPE_PARENT) {
    		str = mRelationshipMap.get(userType);
    	} else {
    		str = mRelationshipMap.get(relationship);
    	}
        if (str == null) {
            str = "";
        }
        return str;
    }

    /**
     * 初始化关系Map
     */
    private static void initRelationshipMap() {
        Context context = MainApplication.getInstance();
        mRelationshipMap.put(USERTYPE_TEACHER, context.getString(R.string.teacher));
        mRelationshipMap.put(USERTYPE_PRINCIPAL, context.getString(R.string.principal));
        // Array entries are stored from key 1 upward, so this key-0 parent label is never
        // overwritten by the list.
        mRelationshipMap.put(0, context.getString(R.string.parent));
        String[] relationshipStrings = context.getResources().getStringArray(R.array.relationship_list);
        for (int index = 0; index < relationshipStrings.length; index++) {
            mRelationshipMap.put(index + 1, relationshipStrings[index]);
        }
    }
}
