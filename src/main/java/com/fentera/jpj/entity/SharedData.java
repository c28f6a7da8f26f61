/*
 * Mutable holder for one user's profile and session values (id, token, nickname, email, sex,
 * phone, avatar URL, city), each kept as a String with a plain getter and setter. No checks or
 * conversions are done, so every field starts null and keeps whatever a caller last set, including
 * null or empty values.
 */
package com.fentera.jpj.entity;

public class SharedData {
    private String userId;
    private String token;
    private String nickName;
    private String email;
    private String sex;
    private String phone;
    private String avatarUrl;
    private String city;

    public String getUserId() {
        return userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getCity() {
        return city;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
