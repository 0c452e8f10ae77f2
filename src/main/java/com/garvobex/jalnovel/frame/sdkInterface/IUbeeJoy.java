/*
 * Deprecated reporting interface. It covers a rate prompt tied to an Activity, failure reports for
 * server login and role creation that each carry an error code and message, notices for getting
 * the new-role pack and finishing the tutorial, and a general event tracker. Every method returns
 * void, so callers get no result back.
 */
package com.garvobex.jalnovel.frame.sdkInterface;

import android.app.Activity;

import java.util.Map;

/**
 * @Deprecated UBEE JOY PC端报表统计接口（该接口目前只有pc端有效，其他端均无效）
 */
@Deprecated
public interface IUbeeJoy {

    /**
     * for ubeeJoy AdTracking
     *
     * @param activity
     */
    void rateUs(Activity activity);

    /*
     服务器登录失败给与反馈。UbeeJoy内部用来统计
     */
    void onLoginServerFail(String errorCode, String message);
    /*
      创角失败给与反馈。UbeeJoy内部用来统计
     */
    void onCreateRoleFail(String errorCode, String message);

    /*
    成功获取新手礼包给反馈
     */
    void onObtainNewRolePack();

    /*
    完成新手引导给与反馈
     */
    void onFinishNewRoleTutorial();

    /**
     * General event report that takes a type and a name as strings, plus a map of string
     * parameters.
     */
    void trackEvent(String event_type, String event_name, Map<String, String> parameters);

}
