package com.lannozo.bee.speed.manager;

/**
 * 功能：用户管理类
 */
public class UserManager {

    /**
     * 用户ID
     */
    public static String userId;

}
