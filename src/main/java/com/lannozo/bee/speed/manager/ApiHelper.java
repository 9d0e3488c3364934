/*
 * Sends account requests. Each static method puts its arguments into a string map, turns the map
 * into a JSON object with Gson and hands it to NohttpUtils.getModelRequestJSONObject, together
 * with the caller's what code, listener and one of the URLs built by appending a path to BASE_URL.
 * Every password argument is sent as the result of Md5Util.Md532. No method reads the reply;
 * results reach the caller only through the OnResponseListener, and the what value is passed along
 * unchanged so one listener can tell requests apart.
 */
package com.lannozo.bee.speed.manager;

import com.lannozo.bee.speed.util.Md5Util;
import com.lannozo.bee.speed.util.NohttpUtils;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.rest.OnResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * for 辅助操作url接口
 */

public class ApiHelper {

    /**
     * 接口根地址
     */
    public static final String BASE_URL = System.getProperty("bee.api.base", "https://api.watch.example");


    /**
     * 登录
     */
    private static final String login = BASE_URL + "/user/login";
    /**
     * 注册
     */
    private static final String register = BASE_URL + "/user/register";

    /**
     * 获取用户信息
     */
    private static final String GET_USER_INFO = BASE_URL + "/user/getUserInfo";

    /**
     * 上传用户照片
     */
    private static final String USER_PHOTO = BASE_URL + "/user/updateImage";

    /**
     * 注销账户
     */
    private static final String LOGOUT_ACCOUNT = BASE_URL + "/user/cancellationAccount";

    /**
     * 问题反馈
     */
    public static final String FEED_BACK = BASE_URL + "/user/feedback";

    /**
     * 更改密码
     */
    public static final String CHANGE_PASSWORD = BASE_URL + "/user/updatePwd";

    /**
     * 更新用户信息
     */
    public static final String UPDATE_USER_INFO = BASE_URL + "/user/modify";


    /**
     * 用户登录
     * @param what
     * @param userName
     * @param password
     */
    public static void doLogin(int what, String userName, String password, OnResponseListener<JSONObject> onResponseListener) {
        // HashMap keeps no key order, so the order of fields in the JSON body can vary between
        // calls.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", userName);
        // The same Md5Util.Md532 step is used in doRegister, so the same password gives the same
        // value at login and registration.
        paramsMap.put("pwd", Md5Util.Md532(password));
        paramsMap.put("deviceToken", "");
        // Reads the id saved with StringHelper.putDeviceId, and sends the empty default if none
        // was saved.
        paramsMap.put("deviceId", StringHelper.getDeviceId());
        paramsMap.put("deviceType", "android");
        paramsMap.put("language", "zh-CN");
        // Gson writes the Map<String,String> as a flat JSON object of string fields, for example
        // {"phone":"...","pwd":"...",...}.
        String jsonParams = new Gson().toJson(paramsMap);
        NohttpUtils.getModelRequestJSONObject(what, login, jsonParams, onResponseListener);
    }


    /**
     * 用户注册
     * @param what
     * @param userName
     * @param password
     */
    public static void doRegister(int what, String userName, String password,
                                  String nickname, OnResponseListener<JSONObject> onResponseListener) {

        /**
         * 密码加密
         */
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", userName);
        paramsMap.put("pwd", Md5Util.Md532(password));
        // StringHelper.isEmpty treats null, whitespace-only, "null" and "NULL" as empty, so in
        // those cases the nickname key is left out of the body rather than sent blank.
        if (!StringHelper.isEmpty(nickname)) {
            paramsMap.put("nickname", nickname);
        }
        paramsMap.put("status", "0");
        paramsMap.put("type", "1");
        String jsonParams = new Gson().toJson(paramsMap);
        NohttpUtils.getModelRequestJSONObject(what, register, jsonParams, onResponseListener);
    }


    /**
     * 查询用户信息
     * @param userId
     */
    public static void getUserInfo(int what, String userId, OnResponseListener<JSONObject> responseListener) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        NohttpUtils.getModelRequestJSONObject(what, GET_USER_INFO, new Gson().toJson(paramsMap), responseListener);
    }

    /**
     * 上传用户照片
     * @param userId
     * @param userPhoto
     */
    public static void updateUserPhoto(int what, String userId, String userPhoto, OnResponseListener<JSONObject> responseListener) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        // userPhoto is sent as given under the key image. Nothing here encodes or reads a file, so
        // the caller supplies the final string.
        paramsMap.put("image", userPhoto);
        NohttpUtils.getModelRequestJSONObject(what, USER_PHOTO, new Gson().toJson(paramsMap), responseListener);
    }

    /**
     * 注销账户
     * @param what
     * @param userName
     * @param password
     */
    public static void logoutAccount(int what, String userName, String password, OnResponseListener<JSONObject> onResponseListener) {

        /**
         * 密码加密
         */
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", userName);
        // The caller passes the plain password; it goes through the same transformation as at
        // login.
        paramsMap.put("pwd", Md5Util.Md532(password));
        String jsonParams = new Gson().toJson(paramsMap);
        NohttpUtils.getModelRequestJSONObject(what, LOGOUT_ACCOUNT, jsonParams, onResponseListener);
    }

    /**
     * 提交反馈信息
     * @param what
     * @param userId
     * @param content
     * @param contact
     * @param onResponseListener
     */
    public static void submitFeedback(int what, String userId, String content, String contact,
                                      OnResponseListener<JSONObject> onResponseListener) {
        Map<String, String> paramsMap = new HashMap<>();
        // content and contact are put in without checks, unlike the nickname in doRegister.
        paramsMap.put("userId", userId);
        paramsMap.put("content", content);
        paramsMap.put("contact", contact);
        NohttpUtils.getModelRequestJSONObject(what, FEED_BACK, new Gson().toJson(paramsMap), onResponseListener);
    }

    /**
     * 更新密码
     * @param userId
     * @param oldPwd
     * @param newPwd
     * @param onResponseListener
     */
    public static void changePwd(int what, String userId, String oldPwd, String newPwd,
                                 OnResponseListener<JSONObject> onResponseListener) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        // Both passwords go through Md5Util.Md532 and are sent under the keys oldePwd and newPwd
        // as written.
        paramsMap.put("oldePwd", Md5Util.Md532(oldPwd));
        paramsMap.put("newPwd", Md5Util.Md532(newPwd));
        NohttpUtils.getModelRequestJSONObject(what, CHANGE_PASSWORD, new Gson().toJson(paramsMap), onResponseListener);
    }


    /**
     * 更新用户信息
     * @param userId
     * @param key 要修改的key
     * @param value 要修改的key-value对应的值
     * @param onResponseListener
     */
    public static void updateUserInfo(int what, String userId, String key, String value, OnResponseListener<JSONObject> onResponseListener) {
        Map<String, String> paramsMap = new HashMap<>();
        // userId is put in first, so a key of "userId" would overwrite it with value. For example,
        // key "nickname" and value "Bee" for user 42 gives {"userId":"42","nickname":"Bee"}, which
        // changes one field per request.
        paramsMap.put("userId", userId);
        paramsMap.put(key, value);
        NohttpUtils.getModelRequestJSONObject(what, UPDATE_USER_INFO, new Gson().toJson(paramsMap), onResponseListener);
    }

}
