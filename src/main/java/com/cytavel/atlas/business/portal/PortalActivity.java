/*
 * Hosts the home screen: a tab-based activity that first checks the privacy agreement, then builds
 * the tab page, wires a presenter, routes deep links and push payloads, and reacts to tab events
 * and badge updates. onCreate either calls initPortalPage at once or shows PrivacyFragment, whose
 * agree result runs the same setup. initPortalPage records timing, sets up the status bar and
 * calls initTabRegistration, which creates PortalPresenterImpl, adds lifecycle observers, makes
 * this activity the delegate of the bottom-tab and bubble services and listens for tab changes.
 * Overridden callbacks such as onTabEvent, updateTabBadge, registerHomeTabs and awaitInitLatch are
 * entry points for code outside this class. Shared state includes the tip view newStyleTipView,
 * the flag map read by getTabFlag, the init latch and static flags on AppConfig, and onDestroy
 * clears the delegates and listener that initTabRegistration set.
 */
package com.cytavel.atlas.business.portal;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.efs.sdk.launch.LaunchManager;
import com.gyf.barlibrary.ImmersionBar;
import com.hello.pet.R;
import com.hello.pet.livefeed.SignEarnCoinTabManager;
import com.hello.pet.livefeed.utils.Tab4ConfigLoader;
import com.hello.pet.support.config.AppConfig;
import com.hello.pet.support.config.Bubble;
import com.hello.pet.support.config.StartupTracker;
import com.hello.pet.support.manager.youngMode.YoungModeManager;
import com.hello.pet.support.service.land.LandServiceRegistry;
import com.hello.pet.support.ubt.PetUbt;
import com.hello.pet.support.ubt.PetUbtCircleUtil;
import com.hello.pet.support.ubt.event.PetClickEvent;
import com.hello.pet.support.utils.ClassLoaderFixer;
import com.hello.pet.support.utils.PetPageLauncher;
import com.hello.pet.support.widget.PetCatGardenGuideView;
import com.cytavel.advertbundle.splash.AdvertFinishCallBack;
import com.cytavel.android.component.logger.core.HLog;
import com.cytavel.atlas.AppTimestamps;
import com.cytavel.atlas.application.CytaVelApp;
import com.cytavel.atlas.application.task.MpaasAndFaceTask;
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask;
import com.cytavel.atlas.business.portal.bottomtab.IPortalBottomDelegate;
import com.cytavel.atlas.business.portal.bottomtab.PortalBottomTabService;
import com.cytavel.atlas.business.portal.bubble.PortalBubbleService;
import com.cytavel.atlas.business.portal.model.entity.DriverAbConfig;
import com.cytavel.atlas.business.portal.presenter.PortalInitializer;
import com.cytavel.atlas.business.portal.presenter.PortalLifecycleHelper;
import com.cytavel.atlas.business.portal.presenter.PortalPresenter;
import com.cytavel.atlas.business.portal.presenter.PortalPresenterImpl;
import com.cytavel.atlas.business.portal.view.BubbleViewManager;
import com.cytavel.atlas.business.portal.view.PetHomeTabView;
import com.cytavel.atlas.business.push.model.entity.PushExtra;
import com.cytavel.atlas.share.ShareLinkManager;
import com.cytavel.atlas.utils.AgreementUtils;
import com.cytavel.atlas.utils.DriverAppNecessaryPermissionDelegate;
import com.cytavel.atlas.utils.PortalCleaner;
import com.cytavel.atlas.utils.PrivacyStatusRecorder;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow;
import com.cytavel.bundlelibrary.util.ContextWrapperUtils;
import com.cytavel.bundlelibrary.util.RouterBuilder;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.middleware.tablibrary.RegisterTabActivity;
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum;
import com.cytavel.middleware.tablibrary.manager.TabRegisterManager;
import com.cytavel.middleware.tablibrary.manager.selection.TabItem;
import com.cytavel.middleware.tablibrary.register.ITabRegister;
import com.cytavel.middleware.tablibrary.register.OnTabChangeListener;
import com.cytavel.middleware.tablibrary.view.TabItemView;
import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.platform.service.bottomtab.BottomDotStyle;
import com.cytavel.platform.service.bottomtab.IBottomTabService;
import com.cytavel.platform.service.mainpage.MainPageLifeCycleObserver;
import com.cytavel.publicbundle.logger.EasyBikeLog;
import com.cytavel.publicbundle.storage.SharedPrefs;
import com.cytavel.publicbundle.util.AppLauncher;
import com.cytavel.publicbundle.json.JsonParser;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService;
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogChainHandler;
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;
import com.cytavel.ui.widget.HMUIToast;
import com.pet.business.login.PrivacyFragment;
import com.xiaomi.mipush.sdk.MiPushMessage;

import io.rong.imkit.IMManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import kotlin.Unit;

public class PortalActivity extends RegisterTabActivity
        implements AdvertFinishCallBack, IPortalBottomDelegate, PortalPresenter.View {
    /**
     * Time of the last BACK press that showed the exit toast; onKeyDown compares each new press
     * against it.
     */
    private long lastBackPressTime = 0;
    private EasyBikePopWindow popWindow;
    /**
     * Created in initTabRegistration and set to null in onDestroy. It is absent until page setup
     * runs, which waits for the privacy agreement, so most callers check it for null.
     */
    private PortalPresenter presenter;
    /**
     * Kept so onDestroy can remove the same listener instance it added to TabRegisterManager.
     */
    private OnTabChangeListener tabChangeListener;

    private static String platformKey = "platform";
    private static String authExplainKey = "platform_HomeAuthExplain";
    private static String authExplainAgreeKey = "platform_HomeAuthExplainAgree";
    /**
     * Key under which initPortalPage stores the time from onCreate to page setup in
     * StartupTracker's timestamps.
     */
    private static String portalDurationKey = "portalOnCreateDuration";
    /**
     * Released in onDestroy.
     */
    private PortalLifecycleHelper lifecycleHelper = new PortalLifecycleHelper();

    /**
     * Set by showPrivacyDialog and dismissed from onDestroy through dismissPrivacy.
     */
    private PrivacyFragment privacyFragment;//协议页

    /**
     * Both this and the transaction below are set in initPortalPage, before tab registration.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Tip view shown over the tab bar by the showNewStyleTips event. It is inflated lazily and set
     * back to null once it is removed, so null means no tip is attached.
     */
    private View newStyleTipView;

    private Boolean createdFlag = false;
    /**
     * Result of AgreementUtils.isAgreed in onCreate; it chooses between direct page setup and the
     * privacy dialog.
     */
    private boolean privacyAccepted = true;
    /**
     * True while the new-style tip is shown; showTabBubble skips its bubble dialog while this is
     * set.
     */
    public boolean tabBubbleShowing = false;

    /**
     * Created on the first agreed run of runInitTasks, counted down by the init task or by the
     * failure path, and awaited in awaitInitLatch.
     */
    private CountDownLatch initLatch;

    /**
     * Per-key flags read through getTabFlag. The show and hide tip events write the
     * IS_SHOWING_MINE_FRIEND_BUBBLE key.
     */
    private HashMap<String, Boolean> flagMap = new HashMap<String, Boolean>();

    /**
     * The home's dialogs, shown one at a time: the types registered as home dialog handlers.
     */
    private HomeDialogChainHandler homeDialogChain;
    /**
     * Guards onStartupReady so the home dialogs are queued at most once per activity instance.
     */
    private boolean homeDialogsQueued = false;

    /**
     * Logs the call and writes nothing into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        EasyBikeLog.debug("PortalActivity: onSaveInstanceState");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        HLog.info("fwc", "activity onWindowFocusChanged");
        // Focus changes reach the presenter only once page setup has created it.
        if (presenter != null) presenter.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate because Android applies the activity theme when
        // the window is first set up. portalCreateTime is read later by initPortalPage to measure
        // setup time.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        ClassLoaderFixer.INSTANCE.fixClassLoader(this, savedInstanceState);
        createdFlag = true;
        setTheme(R.style.AppTheme_NoTitleActivityNew);
        AppTimestamps.portalCreateTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // The inherited tabView is a PetHomeTabView here; onTabEvent checks for this type before
        // toggling click handling.
        tabView = new PetHomeTabView(this);
        setContentView(tabView);
        // The dialog chain is created before the privacy branch, so onResume, onPause and
        // onDestroy can use it on both paths.
        homeDialogChain = new HomeDialogChainHandler(this);
        privacyAccepted = AgreementUtils.isAgreed(this);
        // On the agreed path location and young-mode managers are initialised and the page is
        // built at once. Otherwise the privacy fragment decides, and onPrivacyResult repeats these
        // init steps when the user agrees.
        if (privacyAccepted) {
            LocationManager.getInstance().init(this, true);
            YoungModeManager.Companion.getInstance().init(this, true);
            initPortalPage();
            //处理 Widget 进来的信息
            handleWidgetIntent();
        } else {
            showPrivacyDialog();
        }
    }

    /**
     * Dispatches on the event string; unknown events do nothing. The comparisons call equals on
     * event, so event must not be null.
     */
    @Override
    public void onTabEvent(String event, HashMap<String, Object> data) {
        // Shows or hides the tab bar group; a missing view is ignored.
        if (event.equals("showButtonTab")) {
            View viewById = findViewById(R.id.register_tab_llt_group);
            if (viewById != null) {
                viewById.setVisibility(View.VISIBLE);
            }
        } else if (event.equals("hideButtonTab")) {
            View viewById = findViewById(R.id.register_tab_llt_group);
            if (viewById != null) {
                viewById.setVisibility(View.GONE);
            }
        } else if (event.equals("showNewStyleTips")) {
            // Marks the mine-friend bubble as showing and dismisses any bubble popup held by
            // BubbleViewManager before the tip is attached. A failure in the dismiss is swallowed.
            flagMap.put("IS_SHOWING_MINE_FRIEND_BUBBLE", true);
            tabBubbleShowing = true;
            try {
                if (BubbleViewManager.INSTANCE.getPopWindow() != null) {
                    BubbleViewManager.INSTANCE.getPopWindow().dismiss();
                }
            } catch (Exception ignored) {
            }

            ViewGroup rootView = this.findViewById(R.id.ll_home_page_full);
            LinearLayout tabContainerView = rootView.findViewById(R.id.register_tab_llt);

            if (tabContainerView != null) {
                // The sixth child (index 5) of the tab container gets the cat icon. Its icon is
                // changed only when at least six children exist.
                if (tabContainerView.getChildCount() > 5) {
                    TabItemView targetTabItemView = (TabItemView)tabContainerView.getChildAt(5);
                    ImageView tabIconView = targetTabItemView.findViewById(R.id.iv_tab_icon);
                    tabIconView.setImageResource(R.drawable.pet_mine_bubble_catcome);
                }
            }

            // The inflated tip is reused. It is added to the root only when not already a child,
            // so repeated events update its text and layout without adding a second copy.
            if (this.newStyleTipView == null) {
                this.newStyleTipView = LayoutInflater.from(this).inflate(R.layout.app_tab_new_tips_layout, null, false);
            }

            try {
                // The tip is aligned to the parent's right and bottom edges.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, this.dpToPx(36.0F));
                // The default tip text is kept unless data has a content entry. A non-String value
                // there throws ClassCastException, which the surrounding catch swallows.
                String content = "有新的猫咪来了";
                if (data != null && data.containsKey("content")) {
                    content = (String)data.get("content");
                }

                ((TextView)this.newStyleTipView.findViewById(R.id.contentTxt)).setText(content);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Margins are 14 dp right and 55 dp bottom; at density 3, dpToPx(14) gives ceil(42
                // + 0.5) = 43 px.
                layoutParams.rightMargin = this.dpToPx(14.0F);
                layoutParams.bottomMargin = this.dpToPx(55.0F);
                this.newStyleTipView.setLayoutParams(layoutParams);
                if (rootView.indexOfChild(this.newStyleTipView) < 0) {
                    rootView.addView(this.newStyleTipView);
                }

                // While tab clicks are disabled the tip stays attached but invisible, matching the
                // disableTabViewClick event.
                if (this.tabView instanceof PetHomeTabView) {
                    PetHomeTabView tabView = (PetHomeTabView)this.tabView;
                    if (this.newStyleTipView != null && tabView.getDisableClickItem()) {
                        this.newStyleTipView.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception ignored) {
            }
        } else if (event.equals("hideNewStyleTips")) {
            // The removal is posted to the tip's message queue, so it runs after the current pass.
            // removeNewStyleTips also nulls the field, so the next show inflates a fresh view.
            flagMap.put("IS_SHOWING_MINE_FRIEND_BUBBLE", false);
            tabBubbleShowing = false;
            try {
                ViewGroup rootView = this.findViewById(R.id.ll_home_page_full);
                View newTipsView = this.newStyleTipView;
                if (newTipsView != null && rootView != null && rootView.indexOfChild(newTipsView) >= 0) {
                    this.newStyleTipView.post(() -> {
                        this.removeNewStyleTips(rootView);
                    });
                }
            } catch (Exception ignored) {
            }
        } else if (event.equals("disableTabViewClick")) {
            // Disabling and enabling tab clicks also hides or shows any attached tip, so the tip
            // follows the tab bar's click state.
            if (this.tabView instanceof PetHomeTabView) {
                ((PetHomeTabView)this.tabView).setDisableClickItem(true);
                if (this.newStyleTipView != null) {
                    this.newStyleTipView.setVisibility(View.INVISIBLE);
                }
            }
        } else if (event.equals("enableTabViewClick")) {
            if (this.tabView instanceof PetHomeTabView) {
                ((PetHomeTabView)this.tabView).setDisableClickItem(false);
                if (this.newStyleTipView != null) {
                    this.newStyleTipView.setVisibility(View.VISIBLE);
                }
            }
        } else if (event.equals("SET_SRC_MINE_TAB_ICON")) {
            // Restores the index-5 tab icon to the black-style drawable; onPause sends this event
            // after a share.
            ViewGroup rootView = this.findViewById(R.id.ll_home_page_full);
            LinearLayout tabContainerView = rootView.findViewById(R.id.register_tab_llt);
            if (tabContainerView != null) {
                if (tabContainerView.getChildCount() > 5) {
                    TabItemView targetTabItemView = (TabItemView)tabContainerView.getChildAt(5);
                    ImageView tabIconView = targetTabItemView.findViewById(R.id.iv_tab_icon);
                    tabIconView.setImageResource(R.drawable.pet_home_tab_mine_black_style);
                }
            }
        } else if (event.equals("SHOW_MINE_BUBBLE_GUIDE")) {
            // Updates the text of an existing tip. With no tip it re-enters onTabEvent as
            // showNewStyleTips, carrying the same text.
            String tipContent = "有新的猫咪来了";
            if (data != null && data.containsKey("content")) {
                tipContent = (String)data.get("content");
            }

            if (this.newStyleTipView != null) {
                ((TextView)this.newStyleTipView.findViewById(R.id.contentTxt)).setText(tipContent);
            } else {
                HashMap<String, Object> map = new HashMap();
                map.put("content", tipContent);
                this.onTabEvent("showNewStyleTips", map);
            }
        } else if (event.equals("SHOW_CAT_GARDEN_GUIDE")) {
            // The guide is added only while the current tab is petMe. If the bottom-tab service is
            // unavailable, the guide is added anyway.
            IBottomTabService bottomTabService = HelloRouter.getService(IBottomTabService.class);
            if (bottomTabService != null && !bottomTabService.getCurrentTab().equals("petMe")) {
                return;
            }

            ViewGroup rootView = this.findViewById(R.id.ll_home_page_full);
            // A click on the guide hides it, saves the click and notifies local receivers. A click
            // on the mask only removes the view.
            PetCatGardenGuideView catGardenGuideView = new PetCatGardenGuideView(this, null);
            catGardenGuideView.setGuideClickCallBack(() -> {
                return this.hideCatGardenGuide(rootView, catGardenGuideView);
            });
            catGardenGuideView.setClickMaskCallBack(() -> {
                return removeCatGardenGuide(rootView, catGardenGuideView);
            });
            rootView.addView(catGardenGuideView);
        }

    }

    /**
     * Runs from the posted runnable in hideNewStyleTips; nulling the field marks the tip as gone
     * for every other branch.
     */
    private void removeNewStyleTips(ViewGroup rootView) {
        rootView.removeView(this.newStyleTipView);
        this.newStyleTipView = null;
    }

    /**
     * Returns null as the Unit result of the Kotlin click callback.
     */
    private Unit hideCatGardenGuide(ViewGroup rootView, PetCatGardenGuideView catGardenGuideView) {
        if (rootView.indexOfChild(catGardenGuideView) >= 0) {
            rootView.removeView(catGardenGuideView);
        }

        // CLICK_CAT_GARDEN_GUIDE is saved in SharedPrefs, and the HIDE_CAT_GARDEN_GUIDE local
        // broadcast goes to receivers in this process.
        SharedPrefs.getInstance(this).putBoolean("CLICK_CAT_GARDEN_GUIDE", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("HIDE_CAT_GARDEN_GUIDE"));
        return null;
    }

    private static Unit removeCatGardenGuide(ViewGroup rootView, PetCatGardenGuideView catGardenGuideView) {
        if (rootView.indexOfChild(catGardenGuideView) >= 0) {
            rootView.removeView(catGardenGuideView);
        }

        return null;
    }

    /**
     * A missing key and a false value both give FALSE, so the result is never null.
     */
    @Override
    public Boolean getTabFlag(String key) {
        return Boolean.TRUE.equals(this.flagMap.get(key));
    }

    private void initPortalPage() {
        // Measures from the onCreate timestamp. Created at 1000 ms and set up at 1350 ms gives
        // "350"; on the privacy path the time spent in the dialog is included.
        String duration = String.valueOf(System.currentTimeMillis() - AppTimestamps.portalCreateTime);
        StartupTracker.INSTANCE.getTimestamps().put(portalDurationKey, duration);
        StartupTracker.INSTANCE.recordTimestamp("portalInitTimestamp");
        this.reportPortalCreate(duration);
        this.initImmersionBar();
        PortalInitializer.init();
        // The fragment manager is taken before tab registration. Intent data is handled last,
        // after initTabRegistration has created the presenter.
        this.fragmentManager = this.getSupportFragmentManager();
        this.fragmentTransaction = this.fragmentManager.beginTransaction();
        this.initTabRegistration();
        this.handleIntentData();
    }

    /**
     * A schemePath extra takes priority and ends handling. Otherwise a MiPushMessage under
     * key_message is unpacked: its content is JSON whose m_content is itself a JSON string, whose
     * n_extras becomes a PushExtra whose url is opened. Any missing field or parse failure is
     * swallowed by the catch.
     */
    private void handleIntentData() {
        try {
            Intent intent = this.getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                Log.d("portal", "data - " + intent.getData());
                if (bundle != null) {
                    String transferRouterEvent = bundle.getString("schemePath");
                    Log.d("portal", "transferRouterEvent - " + transferRouterEvent);
                    if (transferRouterEvent != null) {
                        this.openScheme(this, transferRouterEvent);
                        return;
                    }

                    Object rawMsg = bundle.get("key_message");
                    if (rawMsg instanceof MiPushMessage) {
                        MiPushMessage pushMsg = (MiPushMessage)rawMsg;
                        String jsonMsg = pushMsg.getContent();
                        JSONObject pushContent = JSONObject.parseObject(jsonMsg);
                        String jsonContent = pushContent.getString("m_content");
                        JSONObject contentJson = JSONObject.parseObject(jsonContent);
                        String extraStr = contentJson.getString("n_extras");
                        PushExtra extraEntity = JsonParser.fromJson(extraStr, PushExtra.class);
                        this.openScheme(this, extraEntity.getUrl());
                    }
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * A null or empty path does nothing. Once PortalPresenterImpl reports it is initialised the
     * path is routed directly; before that, the app is launched through AppLauncher with the path
     * under schemePath, the same key handleIntentData reads.
     */
    public void openScheme(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            if (PortalPresenterImpl.isInitialized) {
                RouterBuilder.from(context).path(path).build().start();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("schemePath", path);
                AppLauncher.launch(context, context.getPackageName(), bundle);
            }
        }

    }

    /**
     * The task name gets a V2 suffix when the startup-opt gray flag is set in SharedPrefs, giving
     * PortalOnCreateV2. Failures are printed and do not stop page setup.
     */
    private void reportPortalCreate(String duration) {
        try {
            SharedPrefs prefs = SharedPrefs.getInstance(this.getApplication());
            boolean stratupFlag = prefs.getBoolean(StartupOptGrayTask.Companion.getStartupOptGrayKey(), false);
            String taskName = "PortalOnCreate";
            if (stratupFlag) taskName = taskName + "V2";
            TaskUbtList.getInstance().addTaskUbt(taskName, duration, TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every base context is wrapped by ContextWrapperUtils before it is attached to the
        // activity.
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    void initTabRegistration() {
        // The presenter is created first and handed the launch intent before any observer or
        // delegate is set up.
        this.presenter = new PortalPresenterImpl(this, this);
        this.presenter.handleIntent(this.getIntent());
        try {
            // Each MainPageLifeCycleObserver service is added to this activity's lifecycle. The
            // delegates set below are cleared again in onDestroy.
            List<MainPageLifeCycleObserver> observerList = HelloRouter.getServices(MainPageLifeCycleObserver.class);
            if (observerList != null && !observerList.isEmpty()) {
                Iterator iterator = observerList.iterator();

                while (iterator.hasNext()) {
                    MainPageLifeCycleObserver observer = (MainPageLifeCycleObserver)iterator.next();
                    this.getLifecycle().addObserver(observer);
                }
            }

            PortalBottomTabService.INSTANCE.setDelegate(this);
            PortalBubbleService.INSTANCE.setDelegate(this);
        } catch (Exception ignored) {
        }

        this.tabChangeListener = (oldIndex, oldText, newIndex, newText) -> {
            this.onMessageTabChanged(oldIndex, oldText, newIndex, newText);
        };
        TabRegisterManager.getInstance().addTabChangeListener(this.tabChangeListener);
        this.hideSplitView();
        this.applyDefaultBarColor();
        ShareLinkManager.getInstance().start(this);
        // The auto-login LiveData is observed with this activity as lifecycle owner, so LiveData
        // stops delivering once the activity is destroyed.
        IMManager.getInstance().getAutologinResult().observe(this, (loginResult) -> {
            this.onAutoLoginResult(loginResult);
        });
    }

    /**
     * Index 0 sets AppConfig.thirdFlag and any other index clears it. Leaving for a non-zero tab
     * removes the new-style tip, and any target except 5 also restores the index-5 icon and writes
     * "0" to userCenterNewTip.
     */
    private void onMessageTabChanged(int oldIndex, String oldText, int newIndex, String newText) {
        IMManager.getInstance().getTotalUnReadCount();
        if (newIndex == 0) {
            AppConfig.thirdFlag = true;
        } else {
            try {
                AppConfig.thirdFlag = false;
                ViewGroup rootView = this.findViewById(R.id.ll_home_page_full);
                if (this.newStyleTipView != null && rootView != null) {
                    if (rootView.indexOfChild(this.newStyleTipView) >= 0) {
                        rootView.removeView(this.newStyleTipView);
                    }

                    this.newStyleTipView = null;
                    this.tabBubbleShowing = false;
                }

                if (newIndex != 5) {
                    LinearLayout tabContainerView = rootView.findViewById(R.id.register_tab_llt);
                    if (tabContainerView != null && tabContainerView.getChildCount() > 5) {
                        TabItemView targetTabItemView = (TabItemView)tabContainerView.getChildAt(5);
                        ImageView tabIconView = targetTabItemView.findViewById(R.id.iv_tab_icon);
                        tabIconView.setImageResource(R.drawable.pet_mine_unselect_tab_icon);
                    }

                    SharedPrefs.getInstance(this).putString("userCenterNewTip", "0");
                }
            } catch (Exception ignored) {
            }
        }

        // Bar color after a switch: index 4 keeps the current color, index 0 gets the dark
        // default, and 1, 2 and 5 turn white only when logged in. Indices 1 and 2 are also blocked
        // while isForbidOperate is TRUE. Switching to index 2 while logged out returns early, so
        // the previous color stays.
        if (newIndex == 4) {
            return;
        }

        if (newIndex == 0) {
            this.applyDefaultBarColor();
        } else {
            IAccountService accountService;
            if (newIndex == 2) {
                accountService = HelloRouter.getService(IAccountService.class);
                if (!accountService.isLogin()) {
                    return;
                }

                if (Boolean.TRUE.equals(LandServiceRegistry.INSTANCE.isForbidOperate())) {
                    return;
                }

                this.setRegisterTabBackgroundResource(R.color.app_color_ffffff);
            } else if (newIndex == 5) {
                accountService = HelloRouter.getService(IAccountService.class);
                if (!accountService.isLogin()) {
                    return;
                }

                this.setRegisterTabBackgroundResource(R.color.app_color_ffffff);
            } else if (newIndex == 1) {
                if (Boolean.TRUE.equals(LandServiceRegistry.INSTANCE.isForbidOperate())) {
                    return;
                }

                accountService = HelloRouter.getService(IAccountService.class);
                if (accountService != null && accountService.isLogin()) {
                    this.setRegisterTabBackgroundResource(R.color.app_color_ffffff);
                }
            }
        }

    }

    /**
     * The emitted value is ignored; success reaches the presenter only when the account service
     * reports a login.
     */
    private void onAutoLoginResult(Boolean loginResult) {
        IAccountService accountService = HelloRouter.getService(IAccountService.class);
        if (accountService != null && accountService.isLogin()) {
            this.presenter.onAutoLoginSuccess();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The raw screen position of every touch-down is stored in IMManager's point before the
        // event is dispatched to any view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            IMManager.getInstance().getPoint().x = (int) ev.getRawX();
            IMManager.getInstance().getPoint().y = (int) ev.getRawY();
        }

        return super.dispatchTouchEvent(ev);
    }

    private void applyDefaultBarColor() {
        // Dark default color for the registered tab bar, used at setup and on returning to index
        // 0.
        this.setRegisterTabBackgroundResource(R.color.app_color_0c0d0f);
    }

    /**
     * Picks the selected or normal item of the tab at tabIndex, sets its values and reconfigures
     * that tab. Nothing happens when no register or item exists.
     */
    private void setTabStyle(int tabIndex, int colorRes, int textColor, boolean isSelected) {
        ITabRegister register = TabRegisterManager.getInstance().getRegisterByIndex(tabIndex);
        if (register != null) {
            TabItem tabItem;
            if (isSelected) {
                tabItem = register.getTabDescriptor().getSelectedItem();
            } else {
                tabItem = register.getTabDescriptor().getNormalItem();
            }

            if (tabItem != null) {
                tabItem.setHeight(ResourcesCompat.getColor(this.getResources(), colorRes, null));
                tabItem.setIndex(textColor);
                this.configRegisterTabByIndex(tabIndex, tabItem);
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // setIntent comes first because handleWidgetIntent and handleIntentData read
            // getIntent(). A bottomTab extra selects a tab only when it is one of the four listed
            // tags.
            setIntent(intent);
            handleWidgetIntent();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String currentSchemePath = extras.getString("bottomTab");
                if ("petMain".equals(currentSchemePath) || "petCircle".equals(currentSchemePath) || "petMe".equals(currentSchemePath) || "petChat".equals(currentSchemePath)) {
                    this.checkRegisterTabTag(currentSchemePath);
                }
            }

            // Share links are handled before the scheme and push data of the same intent.
            ShareLinkManager.getInstance().handleIntent(intent, this);
            this.handleIntentData();
        }
    }

    /**
     * Reads app_widget_type from the current intent. sign_click is tracked as "0" and opens the
     * tab-4 link; buy_food_click opens the widget link, tracked as "1", only when that link is
     * non-empty. Any other type is ignored.
     */
    private void handleWidgetIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("app_widget_type") != null) {
                String type = getIntent().getExtras().getString("app_widget_type");
                if ("sign_click".equals(type)) {
                    trackWidgetClick("0");
                    String widgetLink = Tab4ConfigLoader.INSTANCE.loadTab4Config().getLink();
                    PetPageLauncher.INSTANCE.openPage(this, widgetLink);
                }else if ("buy_food_click".equals(type)) {
                    String foodLink = Tab4ConfigLoader.INSTANCE.loadTab4Config().getLinkWidget();
                    if (!TextUtils.isEmpty(foodLink)) {
                        trackWidgetClick("1");
                        EasyBikeLog.debug("签到赚币", "小组件点击外卖跳转--" + foodLink);
                        PetPageLauncher.INSTANCE.openPage(this, foodLink);
                    }
                }
            }
        }
    }

    /**
     * clitype tells which widget button was used; "0" is sign and "1" is food.
     */
    private static void trackWidgetClick(String clitype) {
        PetClickEvent clickEvent = new PetClickEvent("miaowa_app_widgets_cli", "miaowa_app_mall", "miaowa");
        HashMap<String, String> exts = new HashMap<>();
        exts.put("clitype", clitype);
        PetUbt.INSTANCE.trackClickHash(clickEvent, exts);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onStart() {
        // The trace marks are sent before the superclass runs the start and restart steps.
        LaunchManager.onTracePage(this, "page_onStart", true);
        super.onStart();
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Visibility flags set here are cleared in onPause. portalResumeTime is recorded on every
        // resume, not just the first.
        SignEarnCoinTabManager.INSTANCE.setPageVisible(true);
        this.homeDialogChain.setPageVisible(true);
        if (this.presenter != null) this.presenter.onResume();
        AppTimestamps.portalResumeTime = System.currentTimeMillis();

        // The share path is cleared on each resume, and the JPush badge is reset to zero.
        // Exceptions in these steps are logged and resume finishes.
        ShareLinkManager.getInstance().setSharePath("");
        try {
            // Whether a tab is registered is passed on but not read; the same steps run from
            // onStartupComplete.
            onStartupReady(getCurrentRegisterType() >= 0);
            JPushInterface.setBadgeNumber(this, 0);
        } catch (Exception e) {
            EasyBikeLog.debug(e.getMessage());
        }
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog chain is told the page is hidden right after it is marked invisible.
        SignEarnCoinTabManager.INSTANCE.setPageVisible(false);
        this.homeDialogChain.setPageVisible(false);
        this.homeDialogChain.onPageHide();
        if (this.presenter != null) this.presenter.onPause();
        // AppConfig.sharedFlag is set outside this class. When set, it is cleared here and the tip
        // and index-5 icon are reset through onTabEvent.
        if (AppConfig.sharedFlag) {
            AppConfig.sharedFlag = false;
            this.onTabEvent("hideNewStyleTips", null);
            this.onTabEvent("SET_SRC_MINE_TAB_ICON", null);
        }

    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        // An IllegalStateException from stopping the superclass or the presenter ends the process
        // with exit code 0.
        try {
            super.onStop();
            if (this.presenter != null) this.presenter.onStop();
        } catch (IllegalStateException e) {
            System.exit(0);
        }

    }

    @Override
    protected void onDestroy() {
        // The presenter gets onDestroy before the field is nulled. The delegates and tab listener
        // set in initTabRegistration are cleared, and the privacy fragment is dismissed before
        // super.onDestroy.
        if (this.presenter != null) this.presenter.onDestroy();
        SignEarnCoinTabManager.INSTANCE.release();
        this.homeDialogChain.destroy();
        this.presenter = null;
        lifecycleHelper.release();
        PortalCleaner.instance.clear();
        ImmersionBar.with(this).destroy();
        PortalBottomTabService.INSTANCE.setDelegate(null);
        PortalBubbleService.INSTANCE.setDelegate(null);
        TabRegisterManager.getInstance().removeTabChangeListener(this.tabChangeListener);
        this.dismissPrivacy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles BACK on ACTION_DOWN. lastBackPressTime starts at 0, so the first press
        // always shows the toast. A second press within 3000 ms moves the task to the back instead
        // of finishing. Example: presses at 0 ms and 2500 ms send the app back; a press at 4000 ms
        // after the first shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - this.lastBackPressTime > 3000L) {
                HMUIToast.toast(this, this.getString(R.string.msg_exit_app));
                this.lastBackPressTime = System.currentTimeMillis();
            } else {
                this.moveTaskToBack(true);
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void showPrivacyDialog() {
        try {
            this.onPageReady();

            PrivacyStatusRecorder.record("5");
            this.privacyFragment = new PrivacyFragment();
            this.privacyFragment.setPrivacyResult(isAgree -> {
                return this.onPrivacyResult(isAgree);
            });
            this.privacyFragment.show(this.getSupportFragmentManager(), "PrivacyFragment");
        } catch (Exception e) {
            // If the privacy fragment cannot be shown, the portal page is set up when it has no
            // presenter yet and its state is not saved, and init tasks run as if the user had agreed.
            if (this.presenter == null && !this.getSupportFragmentManager().isStateSaved()) this.initPortalPage();
            this.runInitTasks(true);
        }

    }

    /**
     * Agreeing repeats the inits from onCreate's agreed branch, saves the agreement, tells the
     * application and builds the page. Refusing finishes the activity.
     */
    private Unit onPrivacyResult(Boolean isAgree) {
        if (isAgree) {
            LocationManager.getInstance().init(PortalActivity.this, true);
            YoungModeManager.Companion.getInstance().init(PortalActivity.this, true);
            AgreementUtils.setAgreed(this);
            CytaVelApp.cytaVelApp.onUserPrivacy(true);
            this.initPortalPage();
        } else {
            this.finish();
        }

        return null;
    }

    /**
     * A dialog the user cannot cancel, as wide as the screen minus 64 dp. On a 1080 px screen at
     * density 3, 1080 - ceil(192.5) = 887 px. The agree link reopens the privacy fragment and
     * sign-out finishes the activity.
     */
    private void showPrivacyNextDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.app_layout_agree_privacy_next, null);
        long screenWidth = (long) Resources.getSystem().getDisplayMetrics().widthPixels;
        EasyBikeDialog dialog = new EasyBikeDialog.Builder(this).setOutsideCancelable(false).setView(contentView).build();
        int dialogWidth = (int) (screenWidth - (long) this.dpToPx(64.0F));
        dialog.setWidth(dialogWidth);
        dialog.setCancelable(false);
        dialog.show();
        contentView.findViewById(R.id.agreement_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PortalActivity.this.showPrivacyDialog();
            }
        });
        contentView.findViewById(R.id.sign_out_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PortalActivity.this.finish();
            }
        });
    }

    @Override
    public void awaitInitLatch() {
        try {
            if (this.initLatch != null) {
                // Blocks the calling thread until countDownInitLatch runs. With no latch there is
                // no wait, and an interrupt also falls through, so onInitTasksDone is always
                // reached once the page has its presenter.
                this.initLatch.await();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (this.presenter != null) this.presenter.onInitTasksDone();
    }

    /**
     * Tracking failures are printed and not passed on.
     */
    private void trackUbtEvent(BaseUbtEvent event) {
        try {
            UbtTracker.getInstance().track(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Multiplies by density, adds 0.5 and takes the ceiling. 36 dp at density 2.75 gives ceil(99 +
     * 0.5) = 100 px.
     */
    private int dpToPx(float dp) {
        return (int) Math.ceil((double) (dp * this.getResources().getDisplayMetrics().density + 0.5F));
    }


    @Override
    public void showProtocolTips(String message) {
        // The message argument is ignored; a fixed string resource is shown.
        HMUIToast.toast(this, this.getString(R.string.app_str_protocol_tips));
    }

    @Override
    public void onStartupReady(boolean form) {
        // Runs the startup steps on every call; the form flag is not read. Dialogs are queued in
        // the order msgInform, marketAd, helloCommand, and only once the presenter exists.
        this.runStartupSteps();
        // The home's dialogs are queued once, when the start has set the page up.
        if (this.presenter != null && !this.homeDialogsQueued) {
            this.homeDialogsQueued = true;
            this.homeDialogChain.enqueueDialogs(Arrays.asList(new HomeDialogEntity("msgInform", null, false),
                    new HomeDialogEntity("marketAd", null, false), new HomeDialogEntity("helloCommand", null, false)));
        }
    }

    /**
     * Binds the activity to the presenter and loads the startup config. It is reached from
     * onStartupReady on each resume and from onStartupComplete, so both calls can repeat.
     */
    private void runStartupSteps() {
        this.resetStartupFlags();
        this.bindViews();
        if (this.presenter != null) {
            this.presenter.loadStartupConfig();
        }
    }

    private void resetStartupFlags() {
    }

    private void bindViews() {
        this.attachPresenter();
    }

    private void attachPresenter() {
        if (this.presenter != null) {
            this.presenter.bindActivity(this);
        }
    }

    @Override
    public void updateTabBadge(String tag, int count, BottomDotStyle style) {
        // A count equal to AppConfig.statusCode marks an update. Unless petCircle is the selected
        // tab, a text bubble is shown, and on the first such update the circle red point is
        // tracked with the stored share id. firstFlag then stays true until a normal count for
        // petCircle clears it.
        if (count == AppConfig.statusCode) {
            if (!TabRegisterManager.getInstance().isSelectedTag("petCircle")) {
                if (!AppConfig.firstFlag) {
                    String shareId = SharedPrefs.getInstance(this, "sp_miaowa_shareinfo").getString("key_miaowa_id", "");
                    PetUbtCircleUtil.INSTANCE.circleTabRedPointTrackExpose(shareId);
                }

                AppConfig.firstFlag = true;
                EasyBikeLog.debug("circleTab--> PET_CIRCLE_FOLLOW_HAS_UPDATE=true");
                this.showTabBubbleWithText(tag, "更新");
            }
        } else {
            if (tag.equals("petCircle")) {
                AppConfig.firstFlag = false;
                EasyBikeLog.debug("circleTab--> PET_CIRCLE_FOLLOW_HAS_UPDATE=false");
            }

            // Badges both the normal and the selected item of the tab. With NUMBER style, 42 shows
            // "42" and 150 shows "99+"; any other style shows a red point.
            try {
                ITabRegister selectedTab = TabRegisterManager.getInstance().getSelectedRegister();
                ITabRegister register = TabRegisterManager.getInstance().getRegisterByTag(tag);
                if (register == null) {
                    return;
                }

                TabItem selectedItem = register.getTabDescriptor().getNormalItem();
                TabItem selectedBottomItem = register.getTabDescriptor().getSelectedItem();
                selectedItem.setVisible(true);
                selectedBottomItem.setVisible(true);
                if (style == BottomDotStyle.NUMBER) {
                    selectedItem.setShowType(ShowTypeEnum.BUBBLE.name());
                    selectedBottomItem.setShowType(ShowTypeEnum.BUBBLE.name());
                    String countText = String.valueOf(count);
                    if (count > 99) {
                        countText = "99+";
                    }

                    selectedItem.setContent(countText);
                    selectedBottomItem.setContent(countText);
                } else {
                    selectedItem.setShowType(ShowTypeEnum.RED_POINT.name());
                    selectedBottomItem.setShowType(ShowTypeEnum.RED_POINT.name());
                }

                // The selected item is applied when the tag's tab is the current one, the normal
                // item otherwise. Any failure, such as a missing descriptor item, is swallowed.
                this.configRegisterTabByTag(tag, selectedTab == register ? register.getTabDescriptor().getSelectedItem() : register.getTabDescriptor().getNormalItem());
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Same steps as the NUMBER badge in updateTabBadge, but with fixed text instead of a count; a
     * tag with no register does nothing.
     */
    private void showTabBubbleWithText(String tag, String text) {
        try {
            ITabRegister selectedTab = TabRegisterManager.getInstance().getSelectedRegister();
            ITabRegister register = TabRegisterManager.getInstance().getRegisterByTag(tag);
            if (register == null) {
                return;
            }

            TabItem selectedItem = register.getTabDescriptor().getNormalItem();
            TabItem selectedBottomItem = register.getTabDescriptor().getSelectedItem();
            selectedItem.setVisible(true);
            selectedBottomItem.setVisible(true);
            selectedItem.setShowType(ShowTypeEnum.BUBBLE.name());
            selectedBottomItem.setShowType(ShowTypeEnum.BUBBLE.name());
            selectedItem.setContent(text);
            selectedBottomItem.setContent(text);
            this.configRegisterTabByTag(tag, selectedTab == register ? register.getTabDescriptor().getSelectedItem() : register.getTabDescriptor().getNormalItem());
        } catch (Exception ignored) {
        }

    }

    /**
     * Returns the selected tab's tag, or an empty string when no tab is selected.
     */
    @Override
    public String getCurrentTabText() {
        String text = "";
        ITabRegister selectedTab = TabRegisterManager.getInstance().getSelectedRegister();
        if (selectedTab != null) {
            text = selectedTab.getTabDescriptor().getTag();
        }

        return text;
    }

    @Override
    public void showTabBubble(Bubble bubble, Boolean isLocalDisplay) {
        Log.d("PortalActivitys", "showTabBubble");
        // The bubble dialog is suppressed while the new-style tip is showing.
        if (!this.tabBubbleShowing) {
            BubbleViewManager.INSTANCE.showBubbleDialog(this, bubble, isLocalDisplay);
        }

    }

    /**
     * The latch is created once and reused. preInit and initServices run before the task is
     * submitted, postInit after, and the thread then waits in awaitInitLatch. A refusal finishes
     * the activity.
     */
    private void runInitTasks(Boolean isAgree) {
        try {
            if (isAgree) {
                if (this.initLatch == null) {
                    this.initLatch = new CountDownLatch(1);
                }

                MpaasAndFaceTask mpaasAndFaceTask = new MpaasAndFaceTask();
                this.presenter.preInit();
                this.presenter.initServices();
                mpaasAndFaceTask.setCountDown(() -> {
                    this.countDownInitLatch();
                }).runOn().submit(() -> {
                    runTask(mpaasAndFaceTask);
                });
                this.presenter.postInit();
                this.awaitInitLatch();
            } else {
                this.finish();
            }
        } catch (Exception e) {
            // On any failure the task's countdown will not come, so the latch is released here and
            // onInitTasksDone is reached on both paths.
            this.countDownInitLatch();
            this.awaitInitLatch();
        }

    }

    /**
     * Does nothing without a latch, and extra countdowns after zero have no effect on a
     * CountDownLatch.
     */
    private void countDownInitLatch() {
        if (this.initLatch != null) {
            this.initLatch.countDown();
        }

    }

    private static void runTask(MpaasAndFaceTask task) {
        task.run();
    }

    /**
     * Called from onDestroy; a failed dismiss is printed and destruction continues.
     */
    private void dismissPrivacy() {
        try {
            if (this.privacyFragment != null) this.privacyFragment.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void registerHomeTabs() {
        BiFrostServiceManager.initKeepAlive(this);
        AppTimestamps.tabRegisterStartTime = System.currentTimeMillis();
        List<IHomePageRegisterTabService> registerTabServices = HelloRouter.getServices(IHomePageRegisterTabService.class);
        Iterator<IHomePageRegisterTabService> iter = registerTabServices.iterator();

        while (iter.hasNext()) {
            IHomePageRegisterTabService tabService = iter.next();
            tabService.registerTabBasicInfo(this);
        }

        iter = registerTabServices.iterator();

        while (iter.hasNext()) {
            IHomePageRegisterTabService tabService = iter.next();
            tabService.registerPageTab(this);
        }

        this.initViewUI();
        AppTimestamps.tabRegisterEndTime = System.currentTimeMillis();
        if (this.presenter != null) this.presenter.onTabsRegistered();
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        // Returns true for any permission in the necessary list and defers to the framework for
        // all others.
        List<String> list = DriverAppNecessaryPermissionDelegate.getNecessaryPermissions();
        return list != null && !list.isEmpty() && list.contains(permission) ? true : super.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public void onPageReady() {
    }

    @Override
    public void onAbConfigLoaded(DriverAbConfig config) {
    }

    @Override
    public void onDataLoaded() {
    }

    @Override
    public void onPresenterRefresh() {
    }

    @Override
    public void onStartupComplete() {
        this.runStartupSteps();
    }

    @Override
    public void showError(String msg) {

    }

    /**
     * Makes the status bar transparent. From API 23 it also asks for dark status-bar icons, which
     * the platform supports from that level. Failures are printed and setup continues.
     */
    private void initImmersionBar() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(true).fitsSystemWindows(true).init();
            } else {
                ImmersionBar.with(this).statusBarColor(R.color.transparent).fitsSystemWindows(true).init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
