/*
 * Drives application startup. The attach and create callbacks record timestamps and launch traces.
 * The heavy setup in realCreate runs only after the user agreement is accepted, either from
 * onCreate or later through onUserPrivacy. realCreate fills the shared fields isMainProcess,
 * envTag and isRelease first, because the UMeng check, the chat statistics and the startup tasks
 * all read them. Required work goes to a StartupBuilder that is started and awaited only in the
 * main process, while deferred work goes to a DelayInitDispatcher in every process.
 */
package com.cytavel.atlas.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.airbnb.lottie.hellobike.LottieFaiureInterceptor;
import com.efs.sdk.launch.LaunchManager;
import com.hello.pet.support.config.StartupTracker;
import com.cytavel.atlas.AppTimestamps;
import com.cytavel.atlas.application.rx.RxPlugin;
import com.cytavel.atlas.application.task.AbTestTask;
import com.cytavel.atlas.application.task.AdvertTask;
import com.cytavel.atlas.application.task.AnnouncementTask;
import com.cytavel.atlas.application.task.ApmTask;
import com.cytavel.atlas.application.task.AppEnvironmentTask;
import com.cytavel.atlas.application.task.ChatTask;
import com.cytavel.atlas.application.task.DatabaseTask;
import com.cytavel.atlas.application.task.DateTimeInitTask;
import com.cytavel.atlas.application.task.DeepLinkTask;
import com.cytavel.atlas.application.task.DelayActionQueueInitTask;
import com.cytavel.atlas.application.task.DnsCacheTask;
import com.cytavel.atlas.application.task.H5OfflineTask;
import com.cytavel.atlas.application.task.HLRouterNetTask;
import com.cytavel.atlas.application.task.HLRouterTask;
import com.cytavel.atlas.application.task.HelloAllPayTask;
import com.cytavel.atlas.application.task.HelloCacheTask;
import com.cytavel.atlas.application.task.HelloThirdPartyAuthTask;
import com.cytavel.atlas.application.task.LazyModuleTask;
import com.cytavel.atlas.application.task.LogTask;
import com.cytavel.atlas.application.task.MallTask;
import com.cytavel.atlas.application.task.MpaasAndFaceTask;
import com.cytavel.atlas.application.task.NetTask;
import com.cytavel.atlas.application.task.RemoveWebViewCacheTask;
import com.cytavel.atlas.application.task.SNInitTask;
import com.cytavel.atlas.application.task.TangramInitTask;
import com.cytavel.atlas.application.task.UbtTask;
import com.cytavel.atlas.application.task.UriRouterTask;
import com.cytavel.atlas.application.task.V2TXLiveTask;
import com.cytavel.atlas.application.task.asyn.ActivityLifecycleTask;
import com.cytavel.atlas.application.task.asyn.BundleLibraryTask;
import com.cytavel.atlas.application.task.asyn.ConstrictModuleTask;
import com.cytavel.atlas.application.task.asyn.DeviceInfoTask;
import com.cytavel.atlas.application.task.asyn.MapTask;
import com.cytavel.atlas.application.task.asyn.NotificationTask;
import com.cytavel.atlas.application.task.asyn.PayTask;
import com.cytavel.atlas.application.task.asyn.ResourceTask;
import com.cytavel.atlas.application.task.asyn.UpdateLibTask;
import com.cytavel.atlas.application.task.permission.UMTask;
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask;
import com.cytavel.atlas.services.GrayService;
import com.cytavel.atlas.utils.ActivityCallbacks;
import com.cytavel.atlas.utils.AgreementUtils;
import com.cytavel.atlas.utils.AppAttachUtils;
import com.cytavel.atlas.utils.ProcessUtils;
import com.cytavel.bifrost.services.BiFrostConfig;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.deviceinfo.DeviceInfoManager;
import com.cytavel.doraemonkitnoop.HbDoraemonKitService;
import com.cytavel.h5offline.action.H5OfflineManager;
import com.cytavel.hotfix.reporter.HotfixReporter;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.router.scheme.RouterSchemeConfig;
import com.cytavel.startup.StartupBuilder;
import com.cytavel.startup.util.DelayInitDispatcher;
import com.cytavel.startup.v2.task.TaskManager;
import com.cytavel.thread.pool.ThreadPools;

import io.rong.imlib.common.DeviceUtils;
import io.rong.imlib.statistics.Statistics;

/**
 * APP启动公共类
 */

public abstract class CytaVelApp extends App{
    /**
     * Static handle to the running instance, assigned in onCreate right after super.onCreate, so
     * it is still null during onBaseContextAttached.
     */
    public static CytaVelApp cytaVelApp;
    /**
     * Environment tag from initEnv, replaced by the debug kit's tag when that tag is non-null; it
     * is passed into most startup tasks.
     */
    private String envTag;
    /**
     * True only when envTag equals "pro" after any debug kit override.
     */
    private boolean isRelease;

    /**
     * Subclasses supply the starting environment tag; it is read each time realCreate runs.
     */
    abstract protected String initEnv();
    /**
     * Stays false until realCreate asks ProcessUtils, so anything earlier treats every process as
     * non-main.
     */
    private boolean isMainProcess = false;

    public CytaVelApp(Application application, int bootTime, boolean enableBootTrace, long configurationChange, long singleLaunchCost, Intent originLaunchIntent) {
        super(application, bootTime, enableBootTrace, configurationChange, singleLaunchCost, originLaunchIntent);
    }

    @Override
    public void onBaseContextAttached(Context context) {
        // The start trace opens before super and the end trace closes after AppAttachUtils, so the
        // traced span covers the whole attach phase.
        LaunchManager.onTraceApp(getApplication(), "app_attachBaseContext", true);
        super.onBaseContextAttached(context);
        AppTimestamps.attachBaseContextTime = System.currentTimeMillis();
        AppAttachUtils.attach(context);
        LaunchManager.onTraceApp(getApplication(), "app_attachBaseContext", false);
    }

    @Override
    public void onCreate() {
        StartupTracker.INSTANCE.recordTimestamp("applicationInitTimestamp");
        AppTimestamps.appCreateStartTime = System.currentTimeMillis();
        super.onCreate();
        cytaVelApp = this;
        // Without agreement, realCreate is skipped here and deferred to onUserPrivacy, while the
        // trace end below still runs.
        Boolean isProto = AgreementUtils.isAgreed(getAppContext());
        if (isProto) {
            realCreate();
        }

        LaunchManager.onTraceApp(getApplication(), "app_onCreate", false);
    }

    private static void setLottieFailureHandler() {
        // Any Exception from registering the Lottie callback is printed and swallowed, so startup
        // continues.
        try {
            LottieFaiureInterceptor.a(new LottieFaiureInterceptor.Callback() {
                @Override
                public boolean a(Throwable t) {
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected HotfixReporter getHelloTinkerReporters() {
        return super.getHelloTinkerReporters();
    }


    private void realCreate() {
        setLottieFailureHandler();
        configRouterScheme();

        // Must be set before initUMeng, which checks it, and before initNormalTask, which adds
        // tasks only for the main process.
        isMainProcess = ProcessUtils.isMainProcess(getApplication());
        initUMeng(getAppContext());
        registerActivityLifecycleCallbacks(new ActivityCallbacks());
        envTag = initEnv();
        // A Throwable from the debug kit is ignored and leaves envTag as initEnv returned it; a
        // null result from getEnvTag also keeps that value.
        try {
            HbDoraemonKitService.install(getApplication());
            final String envTagIn = HbDoraemonKitService.getEnvTag(this.envTag);
            if(envTagIn != null) this.envTag = envTagIn;
        } catch (Throwable ignore) {
        }
        // Example: initEnv returns "fat" and the kit returns null, so isRelease is false and the
        // debug app key and non-release task settings are used.
        isRelease = "pro".equals(envTag);

        // 初始化聊天统计信息
        initChatStatistics();

        // Required tasks run first and are awaited, then idle tasks are handed off, and only then
        // are the end timestamps recorded.
        initNormalTask();
        initIdleTask();
        AppTimestamps.appCreateEndTime = System.currentTimeMillis();
        StartupTracker.INSTANCE.recordTimestamp("applicationFinishTimestamp");
    }

    private void configRouterScheme() {
        RouterSchemeConfig.setDefaultScheme("mainapp");
        RouterSchemeConfig.setExtraScheme("sideapp");

        BiFrostConfig config = BiFrostConfig.Companion.getInstance();
        config.setWxId("YOUR_WX_APP_ID");
        config.setMPaaSH5(false);
        config.setMPaaSPermission(false);
    }


    private void initChatStatistics() {
        // Initialises the chat statistics client once per process; the app key is chosen by
        // isRelease, which must already be set.
        if (!Statistics.sharedInstance().isInitialized()) {
            Statistics.sharedInstance().init(getAppContext(), "https://stats.cn.ronghub.com", isRelease ? "YOUR_RONG_RELEASE_APP_KEY" : "YOUR_RONG_DEBUG_APP_KEY", DeviceUtils.getDeviceId(getAppContext()));
        }
    }

    /**
     * 必须做的事放到这里
     */
    private void initNormalTask() {
        final Application application = getApplication();
        // The task manager, the service loader and the gray switches are set up in every process,
        // even though tasks are added only in the main process.
        initTaskManager(application);
        StartupBuilder startupBuilder = StartupBuilder.create(application, isRelease);
        // In other processes the builder is created but never started.
        if (isMainProcess) {
            startupBuilder.add(new RxPlugin())
                    .add(new DatabaseTask(envTag))
                    .add(new AppEnvironmentTask(envTag))
                    .add(new ChatTask(envTag, getApplication()))
                    .add(new UbtTask(isRelease, envTag))
                    .add(new NetTask(isRelease, envTag))
                    .add(new MpaasAndFaceTask())
                    .add(new V2TXLiveTask())
                    .add(new UriRouterTask(isRelease, envTag))
                    .add(new SNInitTask(isRelease, envTag))
                    .add(new AdvertTask(envTag))
                    .add(new HelloAllPayTask(isRelease, envTag))
                    .add(new DnsCacheTask())
                    .add(new ApmTask(envTag))
                    .add(new ConstrictModuleTask(envTag))
                    .add(new PayTask())
                    .add(new LogTask(isRelease))
                    .add(new TangramInitTask(isRelease, envTag))
                    .add(new MapTask(isRelease))
                    .add(new ResourceTask())
                    .add(new NotificationTask())
                    .add(new ActivityLifecycleTask())
                    .add(new HelloThirdPartyAuthTask())
                    .add(new BundleLibraryTask())
                    .add(new H5OfflineTask(isRelease, envTag))
                    .add(new AnnouncementTask(application))
                    .add(new UpdateLibTask(isRelease, envTag))
                    .add(new DeviceInfoTask())
                    .add(new HelloCacheTask())
                    .add(new HLRouterTask(application))
                    .add(new DateTimeInitTask())
                    .add(new AbTestTask(application, isRelease, envTag))
                    .add(new StartupOptGrayTask(application))
                    .add(new DelayActionQueueInitTask())
                    .add(new RemoveWebViewCacheTask())
                    .add(new MallTask());

            // realCreate reaches initIdleTask and the finish timestamp only after await() returns.
            startupBuilder.start();
            startupBuilder.await();
        }
    }
    
    private void initTaskManager(Context context){
        TaskManager.initialize(context,true);
        HLPlatformServiceLoader.initialize(context,true);
        // Passes true regardless of the isRelease field; the parameter of configGrayOpt shadows
        // that field.
        configGrayOpt(true);
        DeviceInfoManager.INSTANCE.setEnable(true);
    }

    /**
     * Sets one flag on the config center, the H5 offline manager and the gray service together.
     */
    private void configGrayOpt(boolean isRelease){
        ConfigCenterManager.setGrayEnable(isRelease);
        H5OfflineManager.setGrayEnable(isRelease);
        GrayService.setGrayEnable(isRelease);
    }

    private void initIdleTask() {
        Application application = getApplication();
        // These three tasks are not gated by isMainProcess, so they are queued in every process
        // that reaches realCreate.
        new DelayInitDispatcher(application)
                .addTask(new DeepLinkTask())
                .addTask(new LazyModuleTask(application))
                .addTask(new HLRouterNetTask(envTag))
                .start();
    }

    private void initUMeng(Context context) {
        // Agreement is checked again from stored state; UMTask runs on the shared pool, so
        // onCreate does not wait for it.
        if (isMainProcess && AgreementUtils.isAgreed(context)) {
            ThreadPools.Companion.getExecutor().execute(new UMTask(context));
        }
    }

    /**
     * Entry point after the agreement prompt: true runs the same realCreate that onCreate skipped,
     * and false does nothing.
     */
    public void onUserPrivacy(Boolean isAgreeProtocol){
        if(isAgreeProtocol) {
            realCreate();
        }
    }

    private void markLaunchStart(){
    }

}
