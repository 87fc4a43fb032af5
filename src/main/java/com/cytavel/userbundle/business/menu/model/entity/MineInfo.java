package com.cytavel.userbundle.business.menu.model.entity;

import java.io.Serializable;

/**
 * The account's "mine" page figures.
 */
public class MineInfo implements Serializable {
    private int accountStatus;
    private int accountType;
    private int certStatus;
    private int studentCertStatus;
    private String stuCertFailedReason;
    private String cityName;
    private String mobilePhone;
    private int sex;
    private String sumCal;
    private String sumCarbon;
    private String sumCreditScore;
    private String sumRideDistance;
    private String sumRideNumber;
    private String sumRideTime;
    private String headPortrait;
    private String realName;
    private String createDate;
    private int vipStatus;
    private String vipExpireDate;
    private String nickName;

    public int getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getCertStatus() {
        return certStatus;
    }

    public void setCertStatus(int certStatus) {
        this.certStatus = certStatus;
    }

    public int getStudentCertStatus() {
        return studentCertStatus;
    }

    public void setStudentCertStatus(int studentCertStatus) {
        this.studentCertStatus = studentCertStatus;
    }

    public String getStuCertFailedReason() {
        return stuCertFailedReason;
    }

    public void setStuCertFailedReason(String stuCertFailedReason) {
        this.stuCertFailedReason = stuCertFailedReason;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSumCal() {
        return sumCal;
    }

    public void setSumCal(String sumCal) {
        this.sumCal = sumCal;
    }

    public String getSumCarbon() {
        return sumCarbon;
    }

    public void setSumCarbon(String sumCarbon) {
        this.sumCarbon = sumCarbon;
    }

    public String getSumCreditScore() {
        return sumCreditScore;
    }

    public void setSumCreditScore(String sumCreditScore) {
        this.sumCreditScore = sumCreditScore;
    }

    public String getSumRideDistance() {
        return sumRideDistance;
    }

    public void setSumRideDistance(String sumRideDistance) {
        this.sumRideDistance = sumRideDistance;
    }

    public String getSumRideNumber() {
        return sumRideNumber;
    }

    public void setSumRideNumber(String sumRideNumber) {
        this.sumRideNumber = sumRideNumber;
    }

    public String getSumRideTime() {
        return sumRideTime;
    }

    public void setSumRideTime(String sumRideTime) {
        this.sumRideTime = sumRideTime;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public String getVipExpireDate() {
        return vipExpireDate;
    }

    public void setVipExpireDate(String vipExpireDate) {
        this.vipExpireDate = vipExpireDate;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
