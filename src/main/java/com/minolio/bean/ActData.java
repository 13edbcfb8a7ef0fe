/*
 * Holds one operation-log record as a mutable bean: fourteen string fields and one int type code,
 * each public and each with a matching getter and setter. A record is filled either through the
 * full-argument constructor or field by field after the empty constructor. toString gives a
 * one-line dump of all fifteen values for logs or debugging. No method validates or converts
 * anything; every value is stored and returned as given.
 */
package com.minolio.bean;

public class ActData {

    /**
     * The fields are public, so callers can read or write them directly and skip the getters and
     * setters, which add no checks.
     */
    public String  actTime;// 操作时间
    public String userId; // 用户ID
    public String deviceId; // 终端ID
    public String version ; // 当前版本
    public String packageName; //应用名称
    public String phoneNum ; // 手机号码
    public String netMode ; // 网络制式
    public String os ; // 操作系统
    public String brand; // 手机品牌
    public String model ; // 手机型号
    public String netIP ; // 网络IP
    public String customEvent; //事件ID
    public String customEventBody;//事件内容
    /**
     * Kept as text like every field except actType, so no unit or number format is enforced.
     */
    public String duration;//时长
    /**
     * The only primitive field; it reads 0 on an object made with the empty constructor and never
     * set.
     */
    public int actType; // 操作日志类型

    /**
     * Leaves every string field null and actType at 0 until the setters or direct field writes
     * fill them.
     */
    public ActData(){
    }

    /**
     * Fourteen of the parameters are Strings, so passing two of them in swapped order still
     * compiles; callers must follow the declared order exactly.
     */
    public ActData(String actTime, String userId, String deviceId, String version,
                   String packageName, String phoneNum, String netMode, String os,
                   String brand, String model, String netIP, String customEvent,
                   String customEventBody, String duration, int actType) {

        this.actTime = actTime;
        this.userId = userId;
        this.deviceId = deviceId;
        this.version = version;
        this.packageName = packageName;
        this.phoneNum = phoneNum;
        this.netMode = netMode;
        this.os = os;
        this.brand = brand;
        this.model = model;
        this.netIP = netIP;
        this.customEvent = customEvent;
        this.customEventBody = customEventBody;
        this.duration = duration;
        this.actType = actType;
    }

    /**
     * Each getter returns the stored reference as is, so a field never set comes back as null.
     */
    public String getActTime() {
        return actTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getVersion() {
        return version;
    }

    public String getPackageName(){
        return packageName;
    }
    public String  getPhoneNum(){return phoneNum;}

    public String getNetMode() {
        return netMode;
    }

    public String getOs() {
        return os;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getNetIP() {
        return netIP;
    }

    public String getCustomEvent() {
        return customEvent;
    }

    public String getCustomEventBody() {
        return customEventBody;
    }

    public String getDuration() {
        return duration;
    }

    public int getActType() {
        return actType;
    }

    /**
     * Each setter stores its argument unchanged, null included.
     */
    public void setActTime(String actTime) {
        this.actTime = actTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setNetMode(String netMode) {
        this.netMode = netMode;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetIP(String netIP) {
        this.netIP = netIP;
    }

    public void setCustomEvent(String customEvent) {
        this.customEvent = customEvent;
    }

    public void setCustomEventBody(String customEventBody) {
        this.customEventBody = customEventBody;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    @Override
    public String toString() {
        // Wraps some values in single quotes (actTime, userId, deviceId, brand, model, netIP, the
        // event fields and duration) and prints the others bare. A null field appears as the text
        // null either way.
        return "ActData{" +
                ", actTime='" + actTime + '\'' +
                ", userId='" + userId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", version=" + version +
                ", packageName=" + packageName +
                ", phoneNum=" + phoneNum+
                ", netMode=" + netMode  +
                ", os=" + os+
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", netIP='" + netIP + '\'' +
                ", customEvent='" + customEvent + '\'' +
                ", customEventBody='" + customEventBody + '\'' +
                ", duration='" + duration + '\'' +
                ", actType=" + actType +
                '}';
    }
}
