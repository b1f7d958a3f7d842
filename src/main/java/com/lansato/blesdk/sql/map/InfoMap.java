/*
 * Holds a user profile as seventeen String fields, each with a plain getter and setter that store
 * or return the value unchanged. Dates such as birthday and registerTime, and coded values such as
 * sex, status and credentialsTypeId, stay as text; nothing here parses, formats or checks them.
 * Every field is null until set and none is required, so callers must handle null for any of them.
 */
package com.lansato.blesdk.sql.map;

public class InfoMap {

    /**
     * userID : 用户编号
     * communityId : 所属社区
     * userCode : 用户代码
     * userName : 账号
     * name : 姓名
     * sex : 性别
     * birthday : 生日
     * credentialsTypeId : 证件类别
     * credentialsNum : 证件号码
     * telePhone : 电话号码
     * email : 电子邮箱
     * address : 地址
     * remark : 备注
     * status : 状态
     * registerTime : 注册时间
     * registeredSource : 注册来源
     * fillDataPerson : 填表人员
     */

    private String userID;
    /**
     * Every field from here down starts as null and keeps whatever string is passed in, including
     * an empty one.
     */
    private String communityId;
    private String userCode;
    /**
     * userName and name are separate fields with separate accessors, and setting one never changes
     * the other.
     */
    private String userName;
    private String name;
    private String sex;
    /**
     * Stored as a String, so any text is accepted. Comparing or sorting birthdays only works if
     * callers keep to one format.
     */
    private String birthday;
    private String credentialsTypeId;
    /**
     * Kept apart from credentialsTypeId, and no check ties a number to its type; both must be set
     * for the pair to mean anything.
     */
    private String credentialsNum;
    private String telePhone;
    private String email;
    private String address;
    private String remark;
    /**
     * Status is free text here rather than an int code like effective in AuthMsgMap, so checks
     * against it must be string comparisons.
     */
    private String status;
    /**
     * Like birthday, this is text, not a numeric time, so it cannot be compared with the long time
     * fields elsewhere without parsing.
     */
    private String registerTime;
    private String registeredSource;
    private String fillDataPerson;

    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getCredentialsNum() {
        return credentialsNum;
    }

    public String getCredentialsTypeId() {
        return credentialsTypeId;
    }

    public String getEmail() {
        return email;
    }

    public String getFillDataPerson() {
        return fillDataPerson;
    }

    public String getName() {
        return name;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public String getRegisteredSource() {
        return registeredSource;
    }

    public String getRemark() {
        return remark;
    }

    public String getSex() {
        return sex;
    }

    public String getStatus() {
        return status;
    }

    public String getTelePhone() {
        return telePhone;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setCredentialsNum(String credentialsNum) {
        this.credentialsNum = credentialsNum;
    }

    public void setCredentialsTypeId(String credentialsTypeId) {
        this.credentialsTypeId = credentialsTypeId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFillDataPerson(String fillDataPerson) {
        this.fillDataPerson = fillDataPerson;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setRegisteredSource(String registeredSource) {
        this.registeredSource = registeredSource;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTelePhone(String telePhone) {
        this.telePhone = telePhone;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
