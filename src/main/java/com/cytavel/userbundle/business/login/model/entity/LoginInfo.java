/*
 * Serializable holder for what a login reply carries: session values, the account's numbers and
 * profile, the face-check address and token, a verify type and code, and a nested
 * UserHistoryAccountDTO. Every field has a plain getter and setter with no checks, so a field
 * stays at its Java default until set: null for strings and boxed types, 0 for ints, false for
 * booleans. The nested DTO is Serializable too, so the whole object can be put in an Intent or
 * Bundle as one value.
 */
package com.cytavel.userbundle.business.login.model.entity;

import java.io.Serializable;

/**
 * The session and account of a login, and what the server asks next when the login is held.
 */
public class LoginInfo implements Serializable {
    private String guid;
    private String token;
    private String key;
    private String ticket;
    private String mobile;
    private String phone;
    private String aliMobile;
    /**
     * These are the same two names LoginFaceAuthInfo holds, but the two classes keep separate
     * values and nothing here copies one into the other.
     */
    private String authUrl;
    private String authToken;
    private String verifyType;
    private String verifyCode;
    /**
     * This is a primitive int, so an unset flag reads 0. userHistoryAccountDTO is a separate field
     * and may be null whatever this flag holds.
     */
    private int historyAccountFlag;
    private UserHistoryAccountDTO userHistoryAccountDTO;
    private boolean userFirstLogin;
    private boolean newUser;
    /**
     * livingSceneCode is an int that reads 0 when unset. loadingSceneCode is an Integer that reads
     * null when unset, so unboxing it into an int without a null check throws
     * NullPointerException.
     */
    private int livingSceneCode;
    private Integer loadingSceneCode;
    private String zmxyFreeResult;
    /**
     * The field starts as false rather than null, but setMockVideoFlag accepts null, so
     * getMockVideoFlag can still return null and unboxing it needs a check.
     */
    private Boolean mockVideoFlag = false;
    private String nickname;
    private String avatar;
    /**
     * The id is a boxed Long and is null until set, so reading it into a long without a check
     * throws.
     */
    private Long id;
    private String cardRemind;
    /**
     * card and cardRemind are set independently, and neither setter looks at the other.
     */
    private boolean card;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAliMobile() {
        return aliMobile;
    }

    public void setAliMobile(String aliMobile) {
        this.aliMobile = aliMobile;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public int getHistoryAccountFlag() {
        return historyAccountFlag;
    }

    public void setHistoryAccountFlag(int historyAccountFlag) {
        this.historyAccountFlag = historyAccountFlag;
    }

    public UserHistoryAccountDTO getUserHistoryAccountDTO() {
        return userHistoryAccountDTO;
    }

    public void setUserHistoryAccountDTO(UserHistoryAccountDTO userHistoryAccountDTO) {
        this.userHistoryAccountDTO = userHistoryAccountDTO;
    }

    public boolean isUserFirstLogin() {
        return userFirstLogin;
    }

    public void setUserFirstLogin(boolean userFirstLogin) {
        this.userFirstLogin = userFirstLogin;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public int getLivingSceneCode() {
        return livingSceneCode;
    }

    public void setLivingSceneCode(int livingSceneCode) {
        this.livingSceneCode = livingSceneCode;
    }

    public Integer getLoadingSceneCode() {
        return loadingSceneCode;
    }

    public void setLoadingSceneCode(Integer loadingSceneCode) {
        this.loadingSceneCode = loadingSceneCode;
    }

    public String getZmxyFreeResult() {
        return zmxyFreeResult;
    }

    public void setZmxyFreeResult(String zmxyFreeResult) {
        this.zmxyFreeResult = zmxyFreeResult;
    }

    public Boolean getMockVideoFlag() {
        return mockVideoFlag;
    }

    public void setMockVideoFlag(Boolean mockVideoFlag) {
        this.mockVideoFlag = mockVideoFlag;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCardRemind() {
        return cardRemind;
    }

    public void setCardRemind(String cardRemind) {
        this.cardRemind = cardRemind;
    }

    public boolean isCard() {
        return card;
    }

    public void setCard(boolean card) {
        this.card = card;
    }
}
