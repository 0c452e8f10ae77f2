/*
 * Static bridge between JSON-string calls and BTLocalNotificationManager. Each public method
 * parses its param with NativeManager.convertToJsonMap, casts the fields it needs and passes them
 * on, mostly along with NativeManager's context. init has to run first: it initialises the manager
 * and registers the interceptor that decides whether a notification is dropped. The three
 * scheduling methods share getNotifyConfig, which reads the common fields and picks a small icon
 * by fallback lookup, while the foreground and lock-screen checks serve only the interceptor.
 */
package com.jalsania.wrap;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;

import com.jalsania.bridge.NativeManager;
import com.jalsania.notification.local.BTLocalNotificationManager;
import com.jalsania.notification.local.NotificationConfig;
import com.jalsania.notification.local.NotificationInterceptor;
import com.jalsania.notification.local.NotificationModel;
import com.jalsania.notification.local.NotificationUtil;

import java.util.List;
import java.util.Map;

public class NotificationLocalWrap {
    private static final long CHECK_INTERVAL= 10*1000;

    //初始化通知
    public static void init(final boolean isForegroundInvalid) {
        // This context is captured once and reused by every later interception, whereas
        // isAppOnForeground fetches a fresh one each time.
        final Context nativeContext = NativeManager.getContext();
        BTLocalNotificationManager.getInstance().init(nativeContext);

        //返回逻辑是否执，执行表示不通知
        BTLocalNotificationManager.getInstance().registerInterceptor(new NotificationInterceptor() {
            @Override
            public boolean onIntercept(NotificationModel model) {
                // Returning true drops the notification. Example: flag true, app in foreground,
                // screen locked gives true && true && false, so the notification is still shown on
                // the lock screen.
                return isForegroundInvalid && isAppOnForeground() && !isLockScreen(nativeContext);
            }
        });
    }

    //是否锁屏
    private static boolean isLockScreen(Context nativeContext) {
        KeyguardManager keyguardManager = (KeyguardManager) nativeContext.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, that is, while the screen is locked.
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            return true;
        }
        return false;
    }

    /**
     * 需要在最开始初始化时调用
     * @param param 参数
     */
    public static void initNotificationInfo(String param) {
        // Values are cast straight from the map, so a missing key makes the int or boolean
        // unboxing throw NullPointerException, and a value of another type throws
        // ClassCastException; the same holds for every method below.
        Map<String, Object> paramMap = NativeManager.convertToJsonMap(param);

        int notificationType = (int) paramMap.get("notificationType");
        String notifyIds = (String) paramMap.get("notifyIds");
        BTLocalNotificationManager.getInstance().initNotificationInfo(notificationType, notifyIds);
    }


    /**
     * 通知,在某一个时刻通知,是否重复
     *
     * @param param 一个json结构
     */
    public static void notifyAtTime(String param) {

        Context context = NativeManager.getContext();
        Map<String, Object> paramMap = NativeManager.convertToJsonMap(param);

        // hour and minute are forwarded without range checks; any limits belong to the manager.
        int hour = (int) paramMap.get("hour");
        int minute = (int) paramMap.get("minute");
        boolean isDaily = (boolean) paramMap.get("isDaily");
        NotificationConfig notifyConfig = NotificationLocalWrap.getNotifyConfig(paramMap);
        BTLocalNotificationManager.getInstance().notifyAtTime(context, hour, minute, notifyConfig, isDaily);
    }

    /**
     * 通知,在某一个时间间隔通知,是否重复
     *
     * @param param 一个json结构
     */
    public static void notifyInterval(String param) {
        Context context = NativeManager.getContext();
        Map<String, Object> paramMap = NativeManager.convertToJsonMap(param);
        long interval;
        // A string intervalStr takes precedence over a numeric interval, so values past int range
        // can arrive as text; for example "86400000000" parses to 86400000000L.
        Object intervalStrObj = paramMap.get("intervalStr");
        if (intervalStrObj instanceof String){
            interval = Long.parseLong((String) intervalStrObj);
        }else {
            // The value is cast to int first and then widened, so a numeric interval must arrive
            // as an Integer; a Long here fails the cast.
            interval = (int) paramMap.get("interval");
        }

        boolean isRepeat = (boolean) paramMap.get("isRepeat");
        NotificationConfig notifyConfig = NotificationLocalWrap.getNotifyConfig(paramMap);
        BTLocalNotificationManager.getInstance()
                .notifyInterval(context, interval, notifyConfig, isRepeat);
    }

    /**
     * 通知,在每一周的某一个时刻通知,是否重复
     *
     * @param param 一个json结构
     */
    public static void notifyWeekly(String param) {
        Context context = NativeManager.getContext();
        Map<String, Object> paramMap = NativeManager.convertToJsonMap(param);

        // dayOfWeek is forwarded unchanged, so its numbering is whatever the manager expects.
        int dayOfWeek = (int) paramMap.get("dayOfWeek");
        int hour = (int) paramMap.get("hour");
        int minute = (int) paramMap.get("minute");
        boolean isWeekly = (boolean) paramMap.get("isWeekly");
        NotificationConfig notifyConfig = NotificationLocalWrap.getNotifyConfig(paramMap);
        BTLocalNotificationManager.getInstance()
                .notifyWeekly(context, dayOfWeek, hour, minute, notifyConfig, isWeekly);
    }

    /**
     * 清理通知
     *
     * @param param 一个json结构 （没有实质内容）
     */
    public static void clearNotifications(String param) {
        Context context = NativeManager.getContext();
        BTLocalNotificationManager.getInstance().clearNotifications(context);
    }


    /**
     * 移除通知
     *
     * @param param 一个json结构
     */
    public static void removeNotification(String param) {
        Context context = NativeManager.getContext();
        Map<String, Object> paramMap = NativeManager.convertToJsonMap(param);

        // This is the same key the scheduling methods place into their NotificationConfig through
        // getNotifyConfig.
        int notificationId = (int) paramMap.get("notificationId");
        BTLocalNotificationManager.getInstance().removeNotification(context, notificationId);
    }

    /**
     * 设置通知状态
     * @param param 一个json结构
     */
    public static void setNotificationOpen(String param) {
        Map<String, Object> paramMap = NativeManager.convertToJsonMap(param);

        // Unlike most calls here, this one passes no context to the manager.
        int notificationId = (int) paramMap.get("notificationId");
        boolean isOpen = (boolean) paramMap.get("isOpen");
        BTLocalNotificationManager.getInstance().setNotificationOpen(notificationId,isOpen);
    }

    /**
     * 设置用户ID
     * @param param
     */
    public static void setUserId(String param) {
        Context context = NativeManager.getContext();
        Map<String, Object> paramMap = NativeManager.convertToJsonMap(param);

        String  userId = (String) paramMap.get("userId");
        BTLocalNotificationManager.getInstance().setUserId(context,userId);
    }


    public static void startSchedule(Long initialIntervalMillis ) {
    }

    /**
     * Lookup order is mipmap ub_notification_icon, then mipmap game_icon, then drawable icon; 0 is
     * treated as not found and is returned as-is when all three fail.
     */
    private static int getSmallIconResId() {
        int smallIconResId = NativeManager.getResId("mipmap", "ub_notification_icon");
        if (smallIconResId == 0) {
            smallIconResId = NativeManager.getResId("mipmap", "game_icon");
        }
        if (smallIconResId == 0){
            smallIconResId = NativeManager.getResId("drawable","icon");
        }
        return smallIconResId;
    }

    private static NotificationConfig getNotifyConfig(Map<String, Object> paramMap) {
        int smallIconResId = NotificationLocalWrap.getSmallIconResId();
        // Every scheduling JSON must carry notificationId, contentTitle, contentText, autoCancel
        // and number besides its own fields.
        int notificationId = (int) paramMap.get("notificationId");
        String contentTitle = (String) paramMap.get("contentTitle");
        String contentText = (String) paramMap.get("contentText");
        boolean autoCancel = (boolean) paramMap.get("autoCancel");
        int number = (int) paramMap.get("number");

        return new NotificationConfig(smallIconResId, notificationId, contentTitle, contentText, null, autoCancel, number);
    }

    //应用是否在前台
    private static boolean isAppOnForeground() {
        Context context = NativeManager.getContext();
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        // A null process list is treated as background, so the interceptor then never suppresses.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only a process whose name equals the package name counts, so secondary processes
            // running in the foreground do not make this true.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    //判断是否开启通知
    public static boolean isNotificationEnabled(String param) {
        return NotificationUtil.isNotificationEnabled(NativeManager.getContext());
    }

    //调到通知设置界面
    public static void goToNotificationSetting(String param) {
        // Takes NativeManager's activity rather than its context, as the settings screen is opened
        // from it.
        NotificationUtil.goToNotificationSetting(NativeManager.getActivity());
    }

    public static void clearNotificationBar(String param) {
        // MainActivity calls this on every resume, clearing the bar each time the app comes back.
        BTLocalNotificationManager.getInstance().clearNotificationBar(NativeManager.getContext());
    }

}
