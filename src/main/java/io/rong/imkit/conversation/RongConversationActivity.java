/*
 * Hosts one chat screen for a group, private or system conversation. onCreate reads the target id
 * and conversation type from intent extras, lets URI query parameters override them, saves them,
 * and sets up the title bar before initViewModel wires the view models for that type. For groups,
 * each home page response updates membership, owner and member count, then redraws the title.
 * Typing status swaps the title for a typing label. Lifecycle callbacks send page view in and out
 * tracking events and refresh the do-not-disturb indicator, and share builds share data from
 * cached or freshly fetched group info.
 */
package io.rong.imkit.conversation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.gyf.barlibrary.ImmersionBar;
import com.hello.pet.R;
import com.hello.pet.support.alert.AlertPreloader;
import com.hello.pet.support.alert.IPetAlertCallback;
import com.hello.pet.support.alert.petchat.PetChatDisturbBottomDialog;
import com.hello.pet.support.alert.wukong.SocialChatShareAlert;
import com.hello.pet.support.alert.wukong.model.ChatShareData;
import com.hello.pet.support.alert.wukong.model.DynamicShareData;
import com.hello.pet.support.ubt.PetUbt;
import com.hello.pet.support.ubt.event.PetClickEvent;
import com.hello.pet.support.utils.ImageUrls;
import com.hello.pet.support.utils.LoadingDialogHelper;
import com.cytavel.ads.utils.DpUtils;
import com.cytavel.android.component.logger.core.HLog;
import com.cytavel.publicbundle.logger.EasyBikeLog;
import com.cytavel.router.HelloRequest;
import com.cytavel.router.HelloRouter;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.business.versionupdate.store.SkippedVersionStore;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import io.rong.business.utils.ToastUtils;
import io.rong.imkit.IMManager;
import io.rong.imkit.activity.RongBaseActivity;
import io.rong.imkit.model.TypingInfo;
import io.rong.imkit.picture.tools.DoubleUtils;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imkit.utils.ChatUbtUtils;
import io.rong.imkit.utils.StatusBarUtil;
import io.rong.imkit.widget.adapter.ChatPopupItemEntity;
import io.rong.imkit.widget.dialog.PetChatPopupDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;
import io.rong.pet.net.entity.ErrorResp;
import io.rong.pet.net.entity.ShareInfo;
import io.rong.pet.net.entity.response.GroupInfo;
import io.rong.pet.net.entity.response.IMGroupHomeResponse;
import io.rong.pet.net.entity.response.IMGroupSystemResponse;
import io.rong.pet.task.PetChatTask;
import io.rong.pet.util.PetImUtil;
import io.rong.pet.vm.GroupHomePageViewModel;
import io.rong.pet.vm.GroupInfoDetailModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class RongConversationActivity extends RongBaseActivity {
    /**
     * Item ids for the chat popup menu; showChatMoreDialog builds its items with the same literal
     * ids 0, 1 and 2 and switches on them.
     */
    private static final int CHAT_DISTURB = 0;
    private static final int CHAT_QUIT_GROUP = 2;
    private static final int CHAT_SHARE = 1;
    /**
     * Preference keys under which onCreate saves the current target id and the lower-cased
     * conversation type name whenever both are known.
     */
    public static final String CHAT_GROUP_ID = "chat_group_id";
    public static final String CHAT_GROUP_TYPE = "chat_group_type";

    private ConversationViewModel conversationViewModel;
    private GroupHomePageViewModel mGrouHomePageVm;
    protected ConversationFragment mConversationFragment;
    protected String mTargetId;
    /**
     * Zero means no home page response has arrived yet: setTitle then hides the member count, and
     * onResume and onPause skip the group view tracking events.
     */
    private Integer mGroupMemberNum = 0;
    private String mGroupName = "";
    /**
     * mOwnerId and mUserId start as different strings, so isGroupOwner returns false until a home
     * page response sets the owner and onCreate resolves the user id.
     */
    private String mOwnerId = "-1";
    private String mUserId = "0";
    private String mSystemFrom;
    private String mBusinessScene;
    private GroupInfoDetailModel homePageViewModel;
    /**
     * Created on first use in showChatMoreDialog and reused afterwards; each call replaces its
     * anchor, items and click listener.
     */
    PetChatPopupDialog mPopupWindowList;
    /**
     * Last status read in setDisturbStatus, or NOTIFY when that read fails; stays null for
     * conversation types other than group and private.
     */
    private Conversation.ConversationNotificationStatus mCurrentNotificationStatus;
    /**
     * The value "1" in APPLY_CAT_MAN and GROUP_OWNER is also compared as a literal below, against
     * the business scene and the current user's extra field.
     */
    public static final String SOURCE_FROM_MPASS = "createGroup";
    public static final String APPLY_CAT_MAN = "1";
    public static final String GROUP_OWNER = "1";
    private boolean mIsGroupOwner;
    /**
     * Set by the group home page observer from the response's inGroup flag; onStop uses it to
     * choose between the group and private type codes.
     */
    private boolean mInGroup;
    private String mSourceFrom = "";

    PetChatTask petChatTask;
    /**
     * Default used when neither the intent extras nor the URI give a conversation type.
     */
    protected Conversation.ConversationType mConversationType = Conversation.ConversationType.GROUP;

    /**
     * Receives every user and group update but acts only on the one whose id matches mTargetId.
     * setTitle touches views, so it is posted with runOnUiThread, which runs it at once if already
     * on the UI thread. The observer is added in observeUserInfoChange and removed in onDestroy
     * under the same non-empty target id check, so adds and removes stay paired.
     */
    private final RongUserInfoManager.UserDataObserver mUserDataObserver = new RongUserInfoManager.UserDataObserver() {
        @Override
        public void onUserUpdate(final UserInfo userInfo) {
            if (TextUtils.equals(RongConversationActivity.this.mTargetId, userInfo.getUserId())) {
                RongConversationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RongConversationActivity.this.setTitle();
                    }
                });
            }
        }

        @Override
        public void onGroupUpdate(final Group group) {
            if (TextUtils.equals(RongConversationActivity.this.mTargetId, group.getId())) {
                RongConversationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RongConversationActivity.this.setTitle();
                    }
                });
            }
        }

        // Group member info changes do not affect the title, so they are ignored.
        @Override
        public void onGroupUserInfoUpdate(GroupUserInfo info) {
        }
    };

    /**
     * Type codes sent to the tracking calls: "1" for private chats and "3" for groups.
     */
    public enum ChatConversationType {
        Private("1"),
        Group("3");
        
        private final String typeValue;

        ChatConversationType(String typeValue) {
            this.typeValue = typeValue;
        }

        public String getTypeValue() {
            return this.typeValue;
        }
    }

    public String getSystemFrom() {
        return this.mSystemFrom;
    }

    public String getBusinessScene() {
        return this.mBusinessScene;
    }

    public String getSourceFrom() {
        return this.mSourceFrom;
    }

    /**
     * Parsing happens inside one try block. A failure there, such as valueOf meeting an unknown
     * type name, is printed and leaves the remaining fields at whatever they held so far. Layout,
     * title, listeners and view models are set up afterwards in either case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getIntent() != null) {
                this.mTargetId = getIntent().getStringExtra("targetId");
                String conversationType = getIntent().getStringExtra("ConversationType");
                this.mSystemFrom = getIntent().getStringExtra("systemFrom");
                if (!TextUtils.isEmpty(conversationType)) {
                    // The extra is upper-cased to match the enum constant names, so "group"
                    // becomes GROUP; an unknown name throws and skips the rest of this block,
                    // including sourceFrom and the URI.
                    this.mConversationType = Conversation.ConversationType.valueOf(conversationType.toUpperCase(Locale.US));
                }
                this.mSourceFrom = getIntent().getStringExtra("sourceFrom");
                HLog.debug("getIntent ", "this.mConversationType = " + this.mConversationType + ",mGroupName = " + this.mGroupName + "mSystemFrom = " + this.mSystemFrom + "mSourceFrom = " + this.mSourceFrom);
            }
            // Values from the URI override the intent extras, because they are read second.
            Uri uri = getIntent().getData();
            if (uri != null) {
                if (!TextUtils.isEmpty(uri.getQueryParameter("groupId"))) {
                    this.mTargetId = uri.getQueryParameter("groupId");
                }
                // targetId is checked after groupId, so when a URI carries both, for example
                // groupId=a and targetId=b, the target id ends up as b.
                if (!TextUtils.isEmpty(uri.getQueryParameter("targetId"))) {
                    this.mTargetId = uri.getQueryParameter("targetId");
                }
                String uriConversationType = uri.getQueryParameter("ConversationType");
                if (!TextUtils.isEmpty(uriConversationType)) {
                    this.mConversationType = Conversation.ConversationType.valueOf(uriConversationType.toUpperCase(Locale.US));
                }
                // This local variable shadows the field; only a non-empty value is copied into the
                // field.
                String mGroupName = uri.getQueryParameter("groupName");
                if (!TextUtils.isEmpty(mGroupName)) {
                    this.mGroupName = mGroupName;
                }
                String query = uri.getQueryParameter("sourceFrom");
                if (!TextUtils.isEmpty(query)) {
                    this.mSourceFrom = query;
                }
                HLog.debug("uri data data ", "mTargetId = " + this.mTargetId + ",mGroupName = " + this.mGroupName + "mSourceFrom = " + this.mSourceFrom + "mConversationType = " + this.mConversationType);
            }
            // The user id is resolved last, so an exception earlier in the block leaves mUserId at
            // its default "0".
            this.mUserId = PetImUtil.INSTANCE.userId(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.rc_conversation_activity);
        if (!TextUtils.isEmpty(this.mTargetId) && this.mConversationType != null) {
            SkippedVersionStore.save(this, CHAT_GROUP_ID, this.mTargetId);
            SkippedVersionStore.save(this, CHAT_GROUP_TYPE, this.mConversationType.getName().toLowerCase());
        }
        // The first title uses only the launch data: the member count is still zero, so the number
        // is hidden until a home page response arrives.
        setTitle();
        // The fragment must be found before initViewModel, because the group observers call into
        // it directly.
        this.mConversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        // Both back buttons give the fragment the first chance and finish only when it does not
        // consume the press; with no fragment found, nothing happens.
        this.mTitleBar.setOnBackClickListener(() -> {
            if (this.mConversationFragment != null && !this.mConversationFragment.onBackPressed()) {
                finish();
            }
        });
        this.mSystemBack.setOnClickListener(v -> {
            if (this.mConversationFragment != null && !this.mConversationFragment.onBackPressed()) {
                finish();
            }
        });
        this.mTitleBar.getRightView().setVisibility(View.GONE);
        setChatMoreVisibility(View.VISIBLE);
        // Runs after the layout and fragment are in place; the order of the calls that follow does
        // not depend on any data loaded here.
        initViewModel();
        observeUserInfoChange();
        initNavigation();
        // The status bar is drawn over (fitsSystemWindows is false in initNavigation), so the top
        // placeholder is sized to the status bar height to keep content below it.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        this.mTopPlaceholder.getLayoutParams().height = statusBarHeight;
        this.mTitleBar.getChatHome().setOnClickListener(v -> {
            EasyBikeLog.warn("------------RongConversationActivity mTitleBar----------------> " + this.mTargetId);
            HelloRouter.buildPathRequest(this, "/pet/groupHome").putExtra("groupId", this.mTargetId).putExtra("source", "conversation").start();
        });
        setDisturbStatus();
        // The fast double-click guard keeps a quick second tap from opening the detail screen
        // twice; request code 100 is matched in onActivityResult.
        this.mTitleBar.getChatMore().setOnClickListener(v -> {
            if (!DoubleUtils.isFastDoubleClick()) {
                HelloRouter.buildPathRequest(this, "/pet/chat/detail").putExtra("groupId", this.mTargetId).putExtra("GROUP_IS_OWNER", isGroupOwner()).activityRequestCode(100).start();
            }
        });
        // System conversations skip the lockdown check.
        if (!this.mConversationType.equals(Conversation.ConversationType.SYSTEM)) {
            checkShowForbidDialog();
        }
    }

    private void checkShowForbidDialog() {
        PetChatTask chatTask = new PetChatTask();
        // Both callbacks ignore their argument and return null, which serves as the Unit result
        // the Kotlin function types expect; nothing here reacts to the outcome.
        chatTask.checkIMLockDown(this.mConversationType, this, this.mUserId, this.mTargetId, response -> null, s -> null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen as well when the detail screen opened with request code 100 returns
        // result code 10.
        if (requestCode == 100 && resultCode == 10) {
            finish();
        }
    }

    /**
     * Only group and private conversations are queried; for other types the indicator and
     * mCurrentNotificationStatus are left as they were. The two branches differ only in the
     * conversation type passed. The indicator shows only for DO_NOT_DISTURB, and a failed read is
     * treated as NOTIFY with the indicator hidden. Called from onCreate and again on every resume
     * of a group or private chat.
     */
    final void setDisturbStatus() {
        if (this.mConversationType.equals(Conversation.ConversationType.GROUP)) {
            RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, this.mTargetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    RongConversationActivity.this.mCurrentNotificationStatus = conversationNotificationStatus;
                    if (RongConversationActivity.this.mCurrentNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                        RongConversationActivity.this.mTitleBar.getDisturbView().setVisibility(View.VISIBLE);
                    } else {
                        RongConversationActivity.this.mTitleBar.getDisturbView().setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    RongConversationActivity.this.mCurrentNotificationStatus = Conversation.ConversationNotificationStatus.NOTIFY;
                    RongConversationActivity.this.mTitleBar.getDisturbView().setVisibility(View.GONE);
                }
            });
        } else if (this.mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
            RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, this.mTargetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    RongConversationActivity.this.mCurrentNotificationStatus = conversationNotificationStatus;
                    if (RongConversationActivity.this.mCurrentNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                        RongConversationActivity.this.mTitleBar.getDisturbView().setVisibility(View.VISIBLE);
                    } else {
                        RongConversationActivity.this.mTitleBar.getDisturbView().setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    RongConversationActivity.this.mCurrentNotificationStatus = Conversation.ConversationNotificationStatus.NOTIFY;
                    RongConversationActivity.this.mTitleBar.getDisturbView().setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Only View.GONE hides the more button. Hiding it also gives the home button a 13dp right margin to
     * take up the gap. Any other value just shows the button.
     */
    private void setChatMoreVisibility(int visibility) {
        if (visibility == View.GONE) {
            this.mTitleBar.getChatMore().setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.mTitleBar.getChatHome().getLayoutParams();
            params.rightMargin = DpUtils.dip2px(13.0f);
            this.mTitleBar.getChatHome().setLayoutParams(params);
            return;
        }
        this.mTitleBar.getChatMore().setVisibility(View.VISIBLE);
    }

    /**
     * The dark status bar font is requested only from API 23 up; below that only the color and
     * fitsSystemWindows are set. Any exception from the bar library is printed and ignored.
     */
    private void initNavigation() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                ImmersionBar.with(this).statusBarColor(17170445).statusBarDarkFont(true).fitsSystemWindows(false).init();
            } else {
                ImmersionBar.with(this).statusBarColor(17170445).fitsSystemWindows(false).init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registration is skipped when there is no target id; onDestroy checks the same condition so
     * it removes only an observer that was added.
     */
    private void observeUserInfoChange() {
        if (!TextUtils.isEmpty(this.mTargetId)) {
            RongUserInfoManager.getInstance().addUserDataObserver(this.mUserDataObserver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(this.mTargetId)) {
            RongUserInfoManager.getInstance().removeUserDataObserver(this.mUserDataObserver);
        }
    }

    /**
     * Each return from the stopped state requests the group home page again, so membership, owner
     * and member count are refreshed through the observer set in initViewModel.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.homePageViewModel != null) {
            this.homePageViewModel.getHomePageInfo(this, this.mTargetId, this.mUserId, false, false);
        }
    }

    /**
     * For groups, the view-in event waits for a non-zero member count; the home page observer also
     * sends one for every response. Private chats always track, with a count of "0" since no
     * response sets it for them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.mConversationType.equals(Conversation.ConversationType.SYSTEM)) {
            ChatUbtUtils.trackPageViewSystemPageEvent(getSystemFrom());
        } else if (this.mConversationType.equals(Conversation.ConversationType.GROUP)) {
            if (this.mGroupMemberNum.intValue() != 0) {
                ChatUbtUtils.trackPageGroupViewInEvent(String.valueOf(this.mGroupMemberNum), this.mTargetId, ChatConversationType.Group.getTypeValue());
            }
            setDisturbStatus();
        } else if (this.mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
            ChatUbtUtils.trackPageGroupViewInEvent(String.valueOf(this.mGroupMemberNum), this.mTargetId, ChatConversationType.Private.getTypeValue());
            setDisturbStatus();
        }
    }

    /**
     * Mirrors onResume: the same type checks and the same zero-count guard decide which view-out
     * event is sent.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (this.mConversationType.equals(Conversation.ConversationType.SYSTEM)) {
            ChatUbtUtils.trackPageOutViewSystemPageEvent(getSystemFrom());
        } else if (this.mConversationType.equals(Conversation.ConversationType.GROUP)) {
            if (this.mGroupMemberNum.intValue() != 0) {
                ChatUbtUtils.trackPageGroupViewOutEvent(String.valueOf(this.mGroupMemberNum), this.mTargetId, ChatConversationType.Group.getTypeValue());
            }
        } else if (this.mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
            ChatUbtUtils.trackPageGroupViewOutEvent(String.valueOf(this.mGroupMemberNum), this.mTargetId, ChatConversationType.Private.getTypeValue());
        }
    }

    /**
     * Group titles use the cached group name, or the raw target id when none is cached. A
     * non-empty groupName from the launch URI then replaces it. With 12 members the number view
     * shows "（12）"; with 0 it is hidden. System conversations hide the normal title bar and
     * background and show the system bar instead. All other types use the cached user name, again
     * falling back to the target id.
     */
    private void setTitle() {
        if (!TextUtils.isEmpty(this.mTargetId) && Conversation.ConversationType.GROUP.equals(this.mConversationType)) {
            Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(this.mTargetId);
            if (this.mGroupMemberNum.intValue() > 0) {
                this.mTitleBar.setTitle(groupInfo == null ? this.mTargetId : groupInfo.getName());
                this.mTitleBar.getNumberView().setText("（" + this.mGroupMemberNum + "）");
                this.mTitleBar.getNumberView().setVisibility(View.VISIBLE);
            } else {
                this.mTitleBar.setTitle(groupInfo == null ? this.mTargetId : groupInfo.getName());
                this.mTitleBar.getNumberView().setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(this.mGroupName)) {
                this.mTitleBar.setTitle(this.mGroupName);
            }
            this.mTitleBar.setAvatarVisible(false);
        } else if (!TextUtils.isEmpty(this.mTargetId) && Conversation.ConversationType.SYSTEM.equals(this.mConversationType)) {
            Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(this.mTargetId);
            this.mTitleBar.setVisibility(View.GONE);
            this.mTopBg.setVisibility(View.GONE);
            this.mSystemBar.setVisibility(View.VISIBLE);
            this.mSystemTitle.setText(groupInfo == null ? this.mTargetId : groupInfo.getName());
            this.mTitleBar.setAvatarVisible(false);
        } else {
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(this.mTargetId);
            this.mTitleBar.setTitle(userInfo == null ? this.mTargetId : userInfo.getName());
        }
        // Applies on top of whichever branch ran above: customer service and chat room
        // conversations hide the right side of the title bar.
        if (Conversation.ConversationType.CUSTOMER_SERVICE.equals(this.mConversationType) || Conversation.ConversationType.CHATROOM.equals(this.mConversationType)) {
            this.mTitleBar.setRightVisible(false);
        }
    }

    /**
     * Used only for private chats, from the private avatar response. If a group with the same id
     * is cached, its portrait replaces the one passed in. The avatar is drawn center-cropped into
     * a circle, and a null name falls back to the target id.
     */
    private void setTitle(String portraitUri, String name, String pendantUrl) {
        if (!TextUtils.isEmpty(this.mTargetId) && Conversation.ConversationType.PRIVATE.equals(this.mConversationType)) {
            Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(this.mTargetId);
            if (groupInfo != null) {
                portraitUri = groupInfo.getPortraitUri().toString();
            }
            ((RequestBuilder) Glide.with(this).load(portraitUri).centerCrop())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(this.mTitleBar.getAvatarView().getAvatarImageView());
            this.mTitleBar.getAvatarView().setPendant(pendantUrl);
            this.mTitleBar.setTitle(name == null ? this.mTargetId : name);
            this.mTitleBar.getNumberView().setVisibility(View.GONE);
        }
    }

    /**
     * Plain string equality between the owner id from the latest home page response and the
     * current user id.
     */
    public boolean isGroupOwner() {
        if (this.mOwnerId.equals(this.mUserId)) {
            return true;
        }
        return false;
    }

    /**
     * Requests a home page refresh; it does nothing before initViewModel has created the model,
     * and for non-group chats the model is never created.
     */
    public void getHomePage() {
        EasyBikeLog.warn("RongConversationActivity ---> getHomePage ---> () ");
        if (this.homePageViewModel != null && this.mTargetId != null && this.mUserId != null) {
            this.homePageViewModel.getHomePageInfo(this, this.mTargetId, this.mUserId, false, false);
        }
    }

    public GroupInfoDetailModel getHomePageViewModel() {
        EasyBikeLog.warn("RongConversationActivity ---> getHomePageViewModel ---> () ");
        return this.homePageViewModel;
    }

    /**
     * Group chats get three view models and two home page requests: GroupHomePageViewModel reports
     * error codes, and GroupInfoDetailModel delivers the response that drives membership and the
     * title. System chats only hide the more button. Private chats hide it too and load the peer's
     * avatar and name. Other types only create petChatTask. Observers are bound to this activity's
     * lifecycle, so LiveData removes them when it is destroyed.
     */
    protected void initViewModel() {
        this.petChatTask = new PetChatTask(this);
        if (this.mConversationType.equals(Conversation.ConversationType.GROUP)) {
            this.conversationViewModel = new ViewModelProvider(this).get(ConversationViewModel.class);
            this.homePageViewModel = new ViewModelProvider(this).get(GroupInfoDetailModel.class);
            this.mGrouHomePageVm = new ViewModelProvider(this).get(GroupHomePageViewModel.class);
            this.mGrouHomePageVm.getHomePageInfo(this, this.mTargetId, this.mUserId, false);
            this.mGrouHomePageVm.getErrorCodeLiveData().observe(this, new Observer<ErrorResp>() {
                @Override
                public void onChanged(ErrorResp response) {
                    // This single server error code hides the more button; any other error code
                    // leaves the button as it is.
                    if (response.getErrorCode().intValue() == 102101108) {
                        RongConversationActivity.this.mTitleBar.getChatMore().setVisibility(View.GONE);
                    }
                }
            });
            this.homePageViewModel.getHomePageLiveData().observe(this, new Observer<IMGroupHomeResponse>() {
                @Override
                public void onChanged(IMGroupHomeResponse response) {
                    EasyBikeLog.warn("RongConversationActivity ---> initViewModel ---> homePageViewModel.onChanged" + response.getAnnouncementInfo());
                    // An inGroup value of 1 marks the user as a member; the fragment gets the new
                    // status and, for members only, the response for the group notice, and the
                    // more button follows membership.
                    if (response.getInGroup().intValue() == 1) {
                        RongConversationActivity.this.mInGroup = true;
                        RongConversationActivity.this.mConversationFragment.updateGroupStatus(true);
                        RongConversationActivity.this.mConversationFragment.updataGroupNotice(response);
                        RongConversationActivity.this.mTitleBar.getChatMore().setVisibility(View.VISIBLE);
                    } else {
                        RongConversationActivity.this.mInGroup = false;
                        RongConversationActivity.this.mConversationFragment.updateGroupStatus(false);
                        RongConversationActivity.this.mTitleBar.getChatMore().setVisibility(View.GONE);
                    }
                    RongConversationActivity.this.mBusinessScene = response.getBusinessScene();
                    // Business scene "1" triggers the fragment's follow-up for that scene on every
                    // response.
                    if ("1".equals(RongConversationActivity.this.mBusinessScene)) {
                        RongConversationActivity.this.mConversationFragment.onApplyCatManCreateGroup();
                    }
                    // Count and owner are stored before setTitle so the redrawn title shows the
                    // new count; the view-in event is sent on every response, including refreshes
                    // from onRestart and getHomePage.
                    RongConversationActivity.this.mGroupMemberNum = response.getGroupMemberCount();
                    RongConversationActivity.this.mOwnerId = response.getOwnerId();
                    RongConversationActivity.this.setTitle();
                    ChatUbtUtils.trackPageGroupViewInEvent(String.valueOf(RongConversationActivity.this.mGroupMemberNum), RongConversationActivity.this.mTargetId, ChatConversationType.Group.getTypeValue());
                }
            });
            this.homePageViewModel.getHomePageInfo(this, this.mTargetId, this.mUserId, false, false);
            // Only events for this conversation's type and target id are used. A null typing list
            // means typing stopped, so the title is restored. Otherwise the last entry in the list
            // picks the label: text or voice. Any other type keeps the previous label visible.
            this.conversationViewModel.getTypingStatusInfo().observe(this, new Observer<TypingInfo>() {
                @Override
                public void onChanged(TypingInfo typingInfo) {
                    if (typingInfo == null) {
                        return;
                    }
                    if (typingInfo.conversationType == RongConversationActivity.this.mConversationType && RongConversationActivity.this.mTargetId.equals(typingInfo.targetId)) {
                        if (typingInfo.typingList == null) {
                            RongConversationActivity.this.mTitleBar.getMiddleView().setVisibility(View.VISIBLE);
                            RongConversationActivity.this.mTitleBar.getTypingView().setVisibility(View.GONE);
                            return;
                        }
                        RongConversationActivity.this.mTitleBar.getMiddleView().setVisibility(View.GONE);
                        RongConversationActivity.this.mTitleBar.getTypingView().setVisibility(View.VISIBLE);
                        TypingInfo.TypingUserInfo typingUserInfo = typingInfo.typingList.get(typingInfo.typingList.size() - 1);
                        if (typingUserInfo.type == TypingInfo.TypingUserInfo.Type.text) {
                            RongConversationActivity.this.mTitleBar.setTyping(R.string.rc_conversation_remote_side_is_typing);
                        } else if (typingUserInfo.type == TypingInfo.TypingUserInfo.Type.voice) {
                            RongConversationActivity.this.mTitleBar.setTyping(R.string.rc_conversation_remote_side_speaking);
                        }
                    }
                }
            });
        } else if (this.mConversationType.equals(Conversation.ConversationType.SYSTEM)) {
            this.mTitleBar.getChatMore().setVisibility(View.GONE);
        } else if (this.mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
            this.mTitleBar.getChatMore().setVisibility(View.GONE);
            this.mGrouHomePageVm = new ViewModelProvider(this).get(GroupHomePageViewModel.class);
            this.mGrouHomePageVm.getPrivateAvatarRequest(this.mTargetId);
            this.mGrouHomePageVm.getPrivateAvatarLiveData().observe(this, new Observer<IMGroupSystemResponse>() {
                @Override
                public void onChanged(IMGroupSystemResponse response) {
                    RongConversationActivity.this.setTitle(response.getPortraitUri(), response.getName(), response.getPendantUrl());
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handed to the fragment first, as for the title bar back button.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && this.mConversationFragment != null && !this.mConversationFragment.onBackPressed()) {
            finish();
        }
        // false is returned for every key, including back after the fragment or finish has handled
        // it.
        return false;
    }

    /**
     * The current user counts as isCatMan when their extra field is "1" or they own the group, and
     * such users get no quit item. For example, an ordinary member sees three items and the owner
     * sees two. The disturb item's label and icon depend on the status passed in. The popup is
     * anchored to the chat home button and shown at the point IMManager supplies.
     */
    private void showChatMoreDialog(final Conversation.ConversationNotificationStatus conversationNotificationStatus) {
        boolean isCatMan = false;
        UserInfo mCurrentUserInfo = RongUserInfoManager.getInstance().getCurrentUserInfo();
        if (mCurrentUserInfo != null && ("1".equals(mCurrentUserInfo.getExtra()) || this.mOwnerId.equals(mCurrentUserInfo.getUserId()))) {
            isCatMan = true;
        }
        ArrayList<ChatPopupItemEntity> itemData = new ArrayList<>();
        ChatPopupItemEntity chatDisturb = conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB ? new ChatPopupItemEntity(R.drawable.ic_notify, "关闭免打扰", 0) : new ChatPopupItemEntity(R.drawable.ic_do_not_disturb, "开启免打扰", 0);
        ChatPopupItemEntity chatShare = new ChatPopupItemEntity(R.drawable.ic_chat_share, "分享群聊", 1);
        ChatPopupItemEntity quitChat = new ChatPopupItemEntity(R.drawable.ic_chat_quit, "退出群聊", 2);
        itemData.add(chatDisturb);
        itemData.add(chatShare);
        if (!isCatMan) {
            itemData.add(quitChat);
        }
        if (this.mPopupWindowList == null) {
            this.mPopupWindowList = new PetChatPopupDialog(this);
        }
        this.mPopupWindowList.setAnchorView(this.mTitleBar.getChatHome());
        this.mPopupWindowList.setItemData(itemData);
        this.mPopupWindowList.setModal(true);
        this.mPopupWindowList.setOnItemClickListener(new PetChatPopupDialog.PetListPopupWindowListener() {
            @Override
            public void onItemClick(int position) {
                // Guards against a position outside the list built above before reading the item.
                if (position >= itemData.size()) {
                    return;
                }
                // The switch uses the item id rather than the position, so leaving out the quit
                // item cannot shift another action.
                int itemId = itemData.get(position).getItemId();
                switch (itemId) {
                    case 0:
                        // The toggle goes the opposite way from the status passed in: from
                        // DO_NOT_DISTURB it asks for NOTIFY, and from any other status it asks for
                        // DO_NOT_DISTURB.
                        if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                            RongConversationActivity.this.setConversationNotifyStatus("开启消息通知", "消息通知已开启，你将收到新消息提示", Conversation.ConversationNotificationStatus.NOTIFY);
                        } else {
                            RongConversationActivity.this.setConversationNotifyStatus("开启免打扰模式", "开启免打扰模式后，你将不再收到新消息提示音", Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
                        }
                        return;
                    case 1:
                        RongConversationActivity.this.share("1");
                        return;
                    case 2:
                        // Quitting asks for confirmation first. On success it shows a toast, hides
                        // the loading dialog and closes the screen. On failure it hides the
                        // loading dialog and shows the server message, or a fallback text when the
                        // message is empty.
                        new AlertDialog.Builder(RongConversationActivity.this)
                                .setTitle("确认退出群聊")
                                .setMessage("退出群聊后你将不再出现在群成员列表和消息列表中，仍然可以在发现页找到该群并重新加入。")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确认", (dialogInterface, which) -> {
                                    RongConversationActivity.this.showLoading(RongConversationActivity.this.getString(R.string.pet_chat_message_handle_progress_dialog_tip));
                                    RongConversationActivity.this.petChatTask.exitGroup(RongConversationActivity.this.mTargetId, () -> {
                                        ToastUtils.showToast("退出成功");
                                        RongConversationActivity.this.hideLoading();
                                        RongConversationActivity.this.finish();
                                        return null;
                                    }, (code, msg) -> {
                                        RongConversationActivity.this.hideLoading();
                                        if (TextUtils.isEmpty(msg)) {
                                            msg = "请重试";
                                        }
                                        ToastUtils.showToast(msg);
                                        return null;
                                    }, null);
                                })
                                .show();
                        return;
                    default:
                        return;
                }
            }
        });
        this.mPopupWindowList.show(IMManager.getInstance().getPoint());
    }

    /**
     * cancel is true for any requested status other than NOTIFY, and that single flag chooses both
     * the status sent and the indicator state after success. The bottom dialog shows the given tip
     * and button text, and its confirm handler does the update. Loading changes are skipped once
     * the activity is destroyed. Success also deletes the sub-conversation for a non-empty target
     * id, and both outcomes dismiss the dialog.
     */
    final void setConversationNotifyStatus(final String tip, String btnString, final Conversation.ConversationNotificationStatus conversationNotification) {
        final Boolean cancel = conversationNotification != Conversation.ConversationNotificationStatus.NOTIFY;
        PetChatDisturbBottomDialog dialog = new PetChatDisturbBottomDialog();
        dialog.setDistrubTip(tip);
        dialog.setDistrubBtnStr(btnString);
        dialog.setOnClickListener(new PetChatDisturbBottomDialog.PetChatDisturbBtnInfoBottomListener() {
            @Override
            public void onCancelClick(View view) {
                if (!RongConversationActivity.this.isDestroyed()) {
                    RongConversationActivity.this.hideLoading();
                }
            }

            @Override
            public boolean onSearchClick(View view, Dialog md) {
                if (!RongConversationActivity.this.isDestroyed()) {
                    RongConversationActivity.this.showLoading();
                }
                // The conversation type's name is upper-cased to match the RongIMClient enum
                // constant of the same name, so the lookup depends on the two enums sharing names.
                RongIMClient.ConversationType conversationType = RongIMClient.ConversationType.valueOf(RongConversationActivity.this.mConversationType.getName().toUpperCase());
                // the requested status follows from whether do-not-disturb is being switched on
                Conversation.ConversationNotificationStatus targetStatus = cancel.booleanValue()
                        ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                        : Conversation.ConversationNotificationStatus.NOTIFY;
                IMManager.getInstance().setConversationNotifyStatus(conversationType, RongConversationActivity.this.mTargetId, targetStatus, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        if (!RongConversationActivity.this.isDestroyed()) {
                            RongConversationActivity.this.hideLoading();
                        }
                        if (cancel.booleanValue()) {
                            RongConversationActivity.this.mTitleBar.getDisturbView().setVisibility(View.VISIBLE);
                        } else {
                            RongConversationActivity.this.mTitleBar.getDisturbView().setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(RongConversationActivity.this.mTargetId)) {
                            IMManager.getInstance().deleteSubConversationByGroupId(RongConversationActivity.this.mTargetId);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (!RongConversationActivity.this.isDestroyed()) {
                            RongConversationActivity.this.hideLoading();
                        }
                        ToastUtils.showToast("已经" + RongConversationActivity.this.getResources().getString(R.string.rc_notification_switch_failed));
                        dialog.dismiss();
                    }
                });
                return true;
            }
        });
        dialog.show(getSupportFragmentManager(), "PetChatDisturbBottomDialog");
    }

    /**
     * Uses the group info already held in petChatTask's LiveData when present. Otherwise it shows
     * a loading dialog, fetches the info, and returns to the UI thread, where a finishing activity
     * is left alone. A fetched result is shared with source code "2"; a failure shows the error
     * text as a toast.
     */
    public void share(final String from) {
        GroupInfo info = this.petChatTask.getGroupInfoLiveData().getValue();
        if (info == null) {
            LoadingDialogHelper.Companion.show(this);
            this.petChatTask.getGroupInfo(this.mTargetId, groupInfo -> {
                runOnUiThread(() -> {
                    if (!isFinishing()) {
                        LoadingDialogHelper.Companion.dismiss(this);
                        shareReal(groupInfo, "2");
                    }
                });
                return null;
            }, s -> {
                runOnUiThread(() -> {
                    if (!isFinishing()) {
                        HMUIToast.toast(this, s);
                        LoadingDialogHelper.Companion.dismiss(this);
                    }
                });
                return null;
            });
            return;
        }
        shareReal(info, from);
    }

    /**
     * The user id and share title, subtitle and image are set only when present. The image prefers
     * the group avatar, resized to an 80 by 80 jpg URL, over the share info's image URL, and is
     * set only when share info exists. The alert's callback handles only the "doShareCatCircle"
     * action: it loads the home page info and opens the publish screen with it, or shows a toast
     * on error, dismissing the alert either way. The click event records the from value as
     * source_code.
     */
    private void shareReal(GroupInfo groupInfo, String from) {
        DynamicShareData dynamicShareData = new DynamicShareData();
        String userId = PetImUtil.INSTANCE.userId(this);
        if (userId != null) {
            dynamicShareData.setShareUserId(userId);
        }
        dynamicShareData.setGroupChatId(this.mTargetId);
        ShareInfo petShareInfo = groupInfo.getShareInfo();
        if (petShareInfo != null) {
            if (petShareInfo.getShareTitle() != null) {
                dynamicShareData.setTitle(petShareInfo.getShareTitle());
            }
            if (petShareInfo.getShareSubTitle() != null) {
                dynamicShareData.setDesc(petShareInfo.getShareSubTitle());
            }
            String avatarUrl = groupInfo.getAvatar();
            if (avatarUrl != null && !avatarUrl.isEmpty()) {
                dynamicShareData.setImgPath(ImageUrls.Companion.buildOssUrl(avatarUrl, 80, 80, "jpg"));
            } else if (petShareInfo.getImgUrl() != null) {
                dynamicShareData.setImgPath(petShareInfo.getImgUrl());
            }
        }
        dynamicShareData.setShareUrl(AlertPreloader.Companion.getInstance().formatUrl("domainFormat"));
        dynamicShareData.setShareType("4");
        dynamicShareData.setShareForm("group_chat_conversation_share");
        SocialChatShareAlert petIMChatShareAlert = new SocialChatShareAlert(this, dynamicShareData, "social_chat_share_dialog_1_9_5");
        petIMChatShareAlert.onAlertClickCallback(new IPetAlertCallback() {
            @Override
            public boolean doAction(String action, Map<String, ?> map) {
                if (action.equals("doShareCatCircle")) {
                    String currentUserId = PetImUtil.INSTANCE.userId(RongConversationActivity.this);
                    PetChatTask chatTask = new PetChatTask();
                    chatTask.getHomePageInfo(RongConversationActivity.this, RongConversationActivity.this.mTargetId, currentUserId, false, new Function1<HashMap<String, Object>, Unit>() {
                        @Override
                        public Unit invoke(HashMap<String, Object> homePageInfo) {
                            RongConversationActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    HelloRequest request = HelloRouter.buildPathRequest(RongConversationActivity.this, "/pet/publish");
                                    request.putExtra("group_share_circle_key", RongConversationActivity.this.getChatShareData(homePageInfo));
                                    request.putExtra("from", "4");
                                    request.putExtra("ChatGroup_id", RongConversationActivity.this.mTargetId);
                                    request.putExtra("sceneSource", "4");
                                    request.start();
                                    petIMChatShareAlert.dismiss();
                                }
                            });
                            return null;
                        }
                    }, new Function1<String, Unit>() {
                        @Override
                        public Unit invoke(final String errorMessage) {
                            RongConversationActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(errorMessage);
                                    petIMChatShareAlert.dismiss();
                                }
                            });
                            return null;
                        }
                    });
                    return false;
                }
                return false;
            }
        });
        petIMChatShareAlert.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("source_code", from);
        PetUbt.INSTANCE.trackClickHash(new PetClickEvent("App_miaowa_grouphome_share_cli", "App_miaowa_grouphome", "miaowa"), map);
    }

    /**
     * Requires "shareInfo" to be present as a HashMap; missing plain keys just leave null fields,
     * while values of the wrong type throw ClassCastException.
     */
    private ChatShareData getChatShareData(HashMap<String, Object> homePageInfo) {
        ChatShareData chatShareData = new ChatShareData();
        chatShareData.setGroupId((String) homePageInfo.get("groupId"));
        chatShareData.setGroupName((String) homePageInfo.get("groupName"));
        chatShareData.setDesc((String) homePageInfo.get("desc"));
        chatShareData.setAvatar((String) homePageInfo.get("avatar"));
        chatShareData.setLabels((ArrayList) homePageInfo.get("labels"));
        chatShareData.setShareContent((String) ((HashMap) homePageInfo.get("shareInfo")).get("shareContent"));
        return chatShareData;
    }

    public boolean isInGroup() {
        return this.mInGroup;
    }

    /**
     * The type code depends only on mInGroup, so a group chat whose home page said the user is not
     * a member is reported with the private code "1".
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (this.mInGroup) {
            ChatUbtUtils.trackPageGroupViewOutEvent(String.valueOf(this.mGroupMemberNum), this.mTargetId, ChatConversationType.Group.typeValue);
        } else {
            ChatUbtUtils.trackPageGroupViewOutEvent(String.valueOf(this.mGroupMemberNum), this.mTargetId, ChatConversationType.Private.typeValue);
        }
    }

    public String getTargetId() {
        return this.mTargetId;
    }
}
