/*
 * Completes a successful login by persisting the login info, setting up networking, recording
 * analytics events and deciding where the user goes next. onLoginSuccess handles storage and
 * network setup, then calls handleLoginSuccess. That method opens the phone-confirmation screen,
 * hands new users to the nested ZmFree presenter's asynchronous account check, or broadcasts the
 * login action and leaves. Navigation goes through the success listener when one is set; otherwise
 * the view finishes.
 */
package com.cytavel.userbundle.business.login.check;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.location.Location;
import com.cytavel.bundlelibrary.business.presenter.impl.LoginRedirectPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.ClientIdUtil;
import com.cytavel.corebundle.net.NetManager;
import com.cytavel.corebundle.net.model.data.NetData;
import com.cytavel.corebundle.net.model.data.TcpInfo;
import com.cytavel.dbbundle.accessor.DbAccessorManager;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.storage.SharedPrefs;
import com.cytavel.publicbundle.json.JsonParser;
import com.cytavel.publicbundle.utils.RegisterIdUtil;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.userbundle.environment.UserEnvironmentManager;
import com.cytavel.userbundle.environment.UserServerEnvironment;
import com.cytavel.userbundle.business.confirmphone.UserConfirmPhoneActivity;
import com.cytavel.userbundle.business.login.check.zmfree.ZmFreeLoginCheckPresenter;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.login.model.entity.UserLoginOperateTrackInfo;
import com.cytavel.userbundle.utils.AccountStatusUtils;

import java.util.HashMap;
import java.util.UUID;

public class LoginCheckPresenter extends LoginRedirectPresenter implements ILoginCheck {

    private OnLoginSuccessListener onLoginSuccessListener;
    private int loginType;

    /**
     * Shares this presenter's context and view, so its account check hides the loading and
     * finishes the same screen.
     */
    private ZmFreeLoginCheckPresenter zmFreePresenter;
    public LoginCheckPresenter(Context context, ILoginCheck.View view) {
        super(context, view);
        this.context=context;
        this.view = view;

        zmFreePresenter=new ZmFreeLoginCheckPresenter(context, view);
    }

    @Override
    public void setOnLoginSuccessListener(OnLoginSuccessListener listener) {
        this.onLoginSuccessListener = listener;
    }

    private ILoginCheck.View view;

    /**
     * 登录成功后，进行业务处理
     *
     * @param loginInfo
     */
    @Override
    public void onLoginSuccess(int loginType, LoginInfo loginInfo) {
        //记录用户信息
        SharedPrefs.getInstance(context, "sp_user_login_success_userinfo").putString("user_login_success_userinfo", JsonParser.toJson(loginInfo));
        //记录用户登录的手机号
        DbAccessorManager.getInstance().getUserAccessor().saveMobile(loginInfo.getMobile());
        // The same login info is stored twice as JSON: once in shared preferences and once through
        // the user accessor.
        DbAccessorManager.getInstance().getUserAccessor().saveLoginInfo(JsonParser.toJson(loginInfo));

        // Network session credentials combine the login response's guid, token and key with the
        // device client id.
        NetData netData = new NetData().
            setGuid(loginInfo.getGuid()).
            setClientId(ClientIdUtil.getClientId(context)).
            setToken(loginInfo.getToken()).
            setKey(loginInfo.getKey());

        UserServerEnvironment environment = UserEnvironmentManager.getInstance().getEnvironment();
        // Without a server environment the network layer is not initialized at all. Only an
        // analytics event records the gap, and the login flow still continues.
        if (environment != null) {
            TcpInfo tcpInfo = new TcpInfo();
            tcpInfo.setTcpServer(environment.getTcpServer());
            tcpInfo.setTcpPort(environment.getTcpPort());
            NetManager.init(context, false, netData, tcpInfo);
        }
        else {
            UbtUtil.addPlatformCustomEvent("user_server_env_null", null);
        }
        // A session id is created only once: a random UUID with its dashes stripped, giving 32 hex
        // characters. It is kept until that preference is cleared.
        if (TextUtils.isEmpty(SharedPrefs.getInstance(context).getString("sp_app_ssid"))) {
            SharedPrefs.getInstance(context).putString("sp_app_ssid", UUID.randomUUID().toString().replace("-", ""));
        }
        handleLoginSuccess(loginType, loginInfo);
    }

    /**
     * 登录成功后，进行业务处理
     *
     * @param loginType 登录方式，2 为阿里登录
     * @param loginInfo
     */
    private void handleLoginSuccess(int loginType, LoginInfo loginInfo) {
        // Kept in a field because the new-user path passes this.loginType on to the nested
        // presenter.
        this.loginType = loginType;
        String beginTime = SharedPrefs.getInstance(context, "sp_user_login_action_begin_time_config").getString("user_login_action_begin_time");
        SharedPrefs.getInstance(context, "sp_hello_bike_app").putBoolean("is_app_not_first_login", true);
        // Only types 1 and 2 emit these events. The reported loginType is "0" for type 1 and "1"
        // for type 2.
        if (loginType == 1 || loginType == 2) {
            HashMap<String, String> processParams = new HashMap<>();
            processParams.put("loginTime", beginTime);
            processParams.put("loginType", loginType == 1 ? "0" : "1");
            processParams.put("loginResult", "成功");
            UbtUtil.addPlatformCustomEvent("login_Process", processParams);
            HashMap<String, String> successParams = new HashMap<>();
            successParams.put("loginType", loginType == 1 ? "0" : "1");
            UbtUtil.addPlatformCustomEvent("user.login.success", successParams);
        }

        AccountStatusUtils.trackEvent(context, RegisterIdUtil.convert(loginInfo.getGuid()), "__login");
        String aliMobile = loginInfo.getAliMobile();//阿里手机号
        String zhiMaToken = loginInfo.getToken();
        String currentMobile = loginInfo.getMobile();//当前手机号
        //登录成功埋点上报 UBT
        reportLoginInputTrack(currentMobile);
        // token、阿里手机号、当前手机号均不为空，且两个手机号不一致时，跳转确认手机号页面
        if (RegisterIdUtil.isNotEmpty(zhiMaToken) && RegisterIdUtil.isNotEmpty(aliMobile) && RegisterIdUtil.isNotEmpty(currentMobile) && !aliMobile.equals(currentMobile)) {
            // The whole login info travels as a Serializable extra so the confirmation screen has
            // every field.
            Bundle bundle = new Bundle();
            bundle.putSerializable("LoginInfo", loginInfo);
            UserConfirmPhoneActivity.start(context, bundle);
            if (onLoginSuccessListener != null) {
                onLoginSuccessListener.onJumpPage();
            } else {
                view.finish();
            }
        } else {//登录成功，检测账号状态后跳转
            boolean isNewUser = AccountStatusUtils.isNewUser(loginInfo);
            // New users get the registration events and then wait on the nested presenter's
            // account load, which itself hides loading and broadcasts. Returning users do both
            // here immediately.
            if (isNewUser){
                //新用户注册
                UbtUtil.addPlatformCustomEvent("login_success",null);
                HashMap<String, String> registerParams = new HashMap<>();
                registerParams.put("userid", loginInfo.getGuid());
                UbtUtil.addPlatformCustomEvent("__register",registerParams);

                zmFreePresenter.checkAccountAndJump(this.loginType,loginInfo.getZmxyFreeResult(),onLoginSuccessListener);
            }else{

                view.hideLoading();
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cytavel.login.action"));
                if(onLoginSuccessListener != null){
                    onLoginSuccessListener.onJumpPage();
                }else{
                    goHomeOrFinish();
                }

            }
        }
        // This analytics block runs after whichever branch was taken, even if that branch has
        // already started another screen or finished the view. A missing location is reported as
        // 0.0, 0.0.
        String clientId = ClientIdUtil.getClientId(context);
        Location location = LocationManager.getInstance().getCurrentLatLng();
        double lat = 0.0;
        double lng = 0.0;
        if(location != null){
            lat = location.getLatitude();
            lng = location.getLongitude();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("page",String.valueOf(loginType));
        params.put("clientId",clientId);
        params.put("userGuid", loginInfo.getGuid());
        params.put("mobile", loginInfo.getMobile());
        params.put("lat",String.valueOf(lat));
        params.put("lng",String.valueOf(lng));
        UbtUtil.addPlatformCustomEvent("user_login_success", params);
        // Overwritten on every login: true only when the login type is 2.
        SharedPrefs.getInstance(context).putBoolean("is_ali_login", loginType == 2);
    }

    @Override
    public void notLoginOrTokenInvalidError() {
    }

    /**
     * After a token-invalid logout, the home module is started with new-task and clear-top flags
     * before the view finishes. Otherwise the view simply finishes.
     */
    private void goHomeOrFinish(){
        if(SharedPrefs.getInstance(context, "sp_user_login").getBoolean("user_login_is_from_token_invalid", false)){
            //token失效的时候，需跳转到首页
            ModuleManager.start(context, "module.action.app.home", null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        view.finish();
    }

    /**
     * 登录成功后上传 输入手机号的行为
     */
    private void reportLoginInputTrack(String currentMobile) {
        // An empty stored string, or a null result from parsing it, means no input-behaviour page
        // view is reported.
        String input = SharedPrefs.getInstance(context, "sp_user_login").getString("user_login_operate_track_info", "");
        if (!TextUtils.isEmpty(input)) {
            UserLoginOperateTrackInfo userLoginOperateTrackInfo = JsonParser.fromJson(input, UserLoginOperateTrackInfo.class);
            if (userLoginOperateTrackInfo != null) {
                HashMap<String, String> inputParams = new HashMap<>();
                inputParams.put("userMobile", currentMobile);
                inputParams.put("inputType", userLoginOperateTrackInfo.getInputType() + "");
                inputParams.put("inputTime", userLoginOperateTrackInfo.getInputTime() + "");
                inputParams.put("inputBack", userLoginOperateTrackInfo.getInputBack() + "");
                UbtUtil.addPlatformPageView("signup_login_mobile_input", inputParams);
            }
        }
    }
}
