package com.lannozo.bee.speed.bean;

/**
 * 用户信息, the "data" of the account server's replies (parsed with Gson, field names as the server sends them)
 */
public class UserInfoBean {
    private String userid;
    private String nickname;
    private String phone;
    private String image;
    private String sex;
    private String height;
    private String weight;
    private String birthday;

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getImage() {
        return image;
    }

    public String getSex() {
        return sex;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getBirthday() {
        return birthday;
    }
}
