/*
 * Sets up the user module when the startup framework runs its moduleInit group. initialize works
 * out the server environment tag from the bundle, registers a navigator and the actions it handles
 * under one module id, and stores an optional init config. It then starts unread-message tracking,
 * registers the user module service and a login/logout receiver, and initialises the environment
 * singleton last. Any exception in these steps is reported as an APM error event and printed
 * instead of being thrown. The inner navigator hands provider objects to a callback for remote
 * requests and opens screens for jump actions.
 */
package com.cytavel.userbundle;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.advertbundle.business.lifehouse.LifeHouseJumpActivity;
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver;
import com.cytavel.dbbundle.accessor.DbAccessorManager;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ApmErrorEvent;
import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.ModuleAdapter;
import com.cytavel.startup.annotation.StartUp;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.IRespones;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;
import com.cytavel.user.service.IUserModuleService;
import com.cytavel.user.service.actions.model.UserModuleInitConfig;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.business.unreadmessage.UnreadMessageManager;
import com.cytavel.userbundle.environment.UserEnvironmentManager;
import com.cytavel.userbundle.provider.HelloBProvider;
import com.cytavel.userbundle.provider.MessageNumsProvider;
import com.cytavel.userbundle.provider.ProtocolUpdateProvider;
import com.cytavel.userbundle.provider.SharedAccountProvider;
import com.cytavel.userbundle.remote.UserModuleServiceImpl;
import com.cytavel.userbundle.utils.ModuleConfigUtils;
import com.cytavel.userbundle.utils.UserAppInitializer;

import java.util.ArrayList;
import java.util.List;

@StartUp(group = "moduleInit", name = "UserModule", mainThreadWait = true)
public class UserModuleBootstrap extends ModuleAdapter {

    /**
     * Module id under which both the navigator and the outer action list are registered, so
     * requests for those actions reach UserNavigator.
     */
    private final static String ID = "com.cytavel.userbundle.c";

    public static String getUserKey(){
        return "user_wallet_label_point";
    }

    @Override
    public void initialize(Application context, Bundle bundle) {

        try{
            UserAppInitializer.INSTANCE.init(context);

            // getString can still yield null or empty when the key exists, so the empty check
            // below also falls back to "pro"; e.g. envTag "" gives "pro" and envTag "uat" stays
            // "uat".
            String environment;
            if (bundle != null && bundle.containsKey("envTag")) {
                environment = bundle.getString("envTag");
            } else {
                environment = "pro";
            }

            if (TextUtils.isEmpty(environment)){
                environment = "pro";
            }

            // 注册模块通信导航器
            registerNavigator(ID, new UserNavigator());

            // 注册隐式跳转
            List<String> outerActions = new ArrayList<>();
            // requestRemote answers the five atlas actions through its callback, and start handles
            // login, lifehouse and discount; for any other action start builds an intent but opens
            // nothing.
            outerActions.add("atlas.transaction.intent.action.user.fundsInfo");
            outerActions.add("atlas.transaction.intent.action.user.helloB");
            outerActions.add("atlas.transaction.intent.action.user.sharedAccount");
            outerActions.add("atlas.transaction.intent.action.user.protocolUpdate");
            outerActions.add("atlas.transaction.intent.action.user.messagesNums");
            outerActions.add("action.user.login");
            outerActions.add("action.user.Jump_lifthouse");
            outerActions.add("action.user.Jump_discount");
            outerActions.add("action.user.Jump_autonymfast");
            outerActions.add("action.user.jump.balance.detail");
            outerActions.add("action.user.autonym.status");
            registerActions(ID, outerActions);

            // The config is optional; when present it is cast, so any other Serializable under
            // this key throws ClassCastException into the catch and every later step is skipped.
            if (bundle != null && bundle.containsKey("userModuleInitConfig")) {
                UserModuleInitConfig userModuleInitConfig = (UserModuleInitConfig) bundle.getSerializable("userModuleInitConfig");
                ModuleConfigUtils.INSTANCE.setInitConfig(userModuleInitConfig);
            }
            UnreadMessageManager.init(context.getApplicationContext());

            registerService(IUserModuleService.class, new UserModuleServiceImpl());


            // Until UserEnvironmentManager.init on the next line runs, getEnvironment() returns
            // null, and the URL helpers dereference it directly; an exception in any earlier step
            // skips that init.
            registerLoginListener(context);
            UserEnvironmentManager.getInstance().init(environment);

        }catch (Exception e){
            // The exception message may be null; the event uses a fixed name and business type,
            // and the stack trace is printed, so no Exception escapes initialize.
            ApmErrorEvent event = new ApmErrorEvent("apmError_user_module_exception", "platform");
            event.addParam("errMsg", e.getMessage());
            UbtTracker.getInstance().track(event);
            e.printStackTrace();
        }

    }

    private class UserNavigator implements Navigator {
        /**
         * Returns true for the five provider actions and false for anything else, so the caller
         * can tell whether the action was handled. When a callback is given it receives a new
         * provider instance. A null action throws NullPointerException from the string switch.
         */
        @Override
        public boolean requestRemote(Context context, String action, Bundle bundle, IRespones callback) {
            switch (action) {
                // fundsInfo is acknowledged with a null result instead of a provider, but still
                // counts as handled.
                case "atlas.transaction.intent.action.user.fundsInfo":
                    if (callback != null) {
                        callback.onResponse(null, null);
                    }
                    return true;
                case "atlas.transaction.intent.action.user.helloB":
                    if (callback != null) {
                        callback.onResponse(new HelloBProvider(), null);
                    }
                    return true;
                case "atlas.transaction.intent.action.user.sharedAccount":
                    if (callback != null) {
                        callback.onResponse(new SharedAccountProvider(), null);
                    }
                    return true;
                case "atlas.transaction.intent.action.user.protocolUpdate":
                    if (callback != null) {
                        callback.onResponse(new ProtocolUpdateProvider(), null);
                    }
                    return true;
                case "atlas.transaction.intent.action.user.messagesNums":
                    if (callback != null) {
                        callback.onResponse(new MessageNumsProvider(), null);
                    }
                    return true;
            }
            return false;
        }

        /**
         * Delegates with requestCode -1.
         */
        @Override
        public void start(Context context, String action, Bundle bundle) {
            start(context, action, bundle, -1);
        }

        /**
         * The intent is built from the bundle and request code before the switch, but only the
         * login case starts it. The lifehouse and discount cases call LifeHouseJumpActivity.start
         * with null and 0 or 1, and never use that intent.
         */
        @Override
        public void start(Context context, String action, Bundle bundle, int requestCode) {
            Intent intent = assembleIntent(bundle, requestCode);
            switch (action) {
                case "action.user.login":
                    intent.setClass(context, LoginActivity.class);
                    context.startActivity(intent);
                    break;
                case "action.user.Jump_lifthouse":
                    LifeHouseJumpActivity.start(context, null, 0);
                    break;
                case "action.user.Jump_discount":
                    LifeHouseJumpActivity.start(context, null, 1);
                default:
                    break;
            }
        }

        /**
         * Passes a null bundle, so this form also ends at requestCode -1.
         */
        @Override
        public void start(Context context, String action) {
            start(context, action, null);
        }

    }

    /**
     * Logged in means a stored token, as for the account service.
     */
    protected static boolean isLogin() {
        // A null or empty stored token both count as logged out.
        String token = DbAccessorManager.getInstance().getUserAccessor().getToken();
        return !TextUtils.isEmpty(token);
    }

    /**
     * Registered with LocalBroadcastManager, so only in-process local broadcasts of the login or
     * logout action reach this receiver.
     */
    private void registerLoginListener(Application context){
        LoginOrOutReceiver loginOrOutReceiver = new LoginOrOutReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cytavel.login.action");
        filter.addAction("com.cytavel.logout.action");
        loginOrOutReceiver.setOnLoginOrOutListener(new LoginOrOutReceiver.OnLoginOrOutListener() {
            @Override
            public void onLoginSuccess() {
                // The account service is looked up on each broadcast instead of being cached; if
                // none is registered the notification is skipped.
                IAccountService service = HelloRouter.getService(IAccountService.class);
                if (service != null){
                    service.notifyLoginSuccess();
                }
            }

            @Override
            public void onLogoutSuccess() {
                IAccountService service = HelloRouter.getService(IAccountService.class);
                if (service != null){
                    service.notifyLogout();
                }
            }
        });
        LocalBroadcastManager.getInstance(context).registerReceiver(loginOrOutReceiver, filter);

    }
}
