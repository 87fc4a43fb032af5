package io.rong.imkit;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.platform.service.bottomtab.BottomDotStyle;
import com.cytavel.platform.service.bottomtab.IBottomTabService;
import com.cytavel.router.HelloRouter;
import com.hello.pet.support.servicemanager.IPetRequestCallback;
import com.hello.pet.support.servicemanager.PetImServiceManager;
import com.hello.pet.support.servicemanager.PetServiceResult;

import java.util.Map;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;
import io.rong.pet.task.PetChatTask;
import io.rong.pet.util.PetImUtil;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The app's face of the IM: the result of its automatic sign-in, the unread count on the chat tab,
 * the last touch point (where chat popups open), the user and group info the IM shows, and the
 * conversations' notification settings. Registered as the pet IM data service.
 */
public class IMManager implements PetImServiceManager {
    /** The action of {@link #routerInService} that answers the unread count. */
    public static final String ACTION_TOTAL_UNREAD_COUNT = "getTotalUnReadCount";

    private static final IMManager INSTANCE = new IMManager();

    private final MutableLiveData<Boolean> autologinResult = new MutableLiveData<>();
    private final Point point = new Point();
    private IAccountService.Observer accountObserver;

    public static IMManager getInstance() {
        return INSTANCE;
    }

    public MutableLiveData<Boolean> getAutologinResult() {
        return autologinResult;
    }

    public Point getPoint() {
        return point;
    }

    /**
     * Connects the IM as the signed-in user, with the token the app's server gives; autologinResult
     * tells whether it connected. From then on a sign-in connects again and a sign-out disconnects.
     */
    public void connect(Context context) {
        Context app = context.getApplicationContext();
        observeAccount(app);
        String userId = PetImUtil.INSTANCE.userId(app);
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        new PetChatTask(app).getIMToken(userId, token -> {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String id) {
                    autologinResult.setValue(true);
                    getTotalUnReadCount();
                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode code) {
                    autologinResult.setValue(false);
                }
            });
            return Unit.INSTANCE;
        }, code -> {
            autologinResult.setValue(false);
            return Unit.INSTANCE;
        });
    }

    private synchronized void observeAccount(Context app) {
        IAccountService accountService = HelloRouter.getService(IAccountService.class);
        if (accountObserver != null || accountService == null) {
            return;
        }
        accountObserver = new IAccountService.Observer() {
            @Override
            public void onLoginSuccess() {
                connect(app);
            }

            @Override
            public void onLoginFailure() {
            }

            @Override
            public void onLoginCancel() {
            }

            @Override
            public void onLogout() {
                RongIMClient.getInstance().logout();
            }
        };
        accountService.registerObserver(accountObserver);
    }

    /** Fetches the unread count of all conversations and shows it on the chat tab when any. */
    public void getTotalUnReadCount() {
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                IBottomTabService tabService = HelloRouter.getService(IBottomTabService.class);
                if (tabService != null && count != null && count > 0) {
                    tabService.showMsgNumberByTag("petChat", count, BottomDotStyle.NUMBER);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode code) {
            }
        });
    }

    /** Answers the unread count of all conversations; null when the IM can't tell. */
    @Override
    public void getTotalUnReadCount(Function1<? super Integer, Unit> callback) {
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                callback.invoke(count);
            }

            @Override
            public void onError(RongIMClient.ErrorCode code) {
                callback.invoke(null);
            }
        });
    }

    /** Answers {@link #ACTION_TOTAL_UNREAD_COUNT}; other actions fail. */
    @Override
    public void routerInService(String action, Map<String, ?> params, IPetRequestCallback callback) {
        if (ACTION_TOTAL_UNREAD_COUNT.equals(action)) {
            getTotalUnReadCount(count -> {
                if (callback != null) {
                    callback.requestCallback(action, count != null ? PetServiceResult.SUCCESS : PetServiceResult.FAILED, count);
                }
                return Unit.INSTANCE;
            });
        } else if (callback != null) {
            callback.requestCallback(action, PetServiceResult.FAILED, null);
        }
    }

    /** The IM's info of a user (name, portrait, the remark name and the extra shown with them). */
    public void updateUserInfoCache(String userId, String name, Uri portraitUri, String alias, String extra) {
        UserInfo info = new UserInfo(userId, name, portraitUri);
        info.setAlias(alias);
        info.setExtra(extra);
        RongUserInfoManager.getInstance().refreshUserInfoCache(info);
    }

    /** The IM's info of a group, or of the user a private or system conversation is with. */
    public void updateGroupInfoCache(String groupId, String name, Uri portraitUri, String extra) {
        RongUserInfoManager.getInstance().refreshGroupInfoCache(new Group(groupId, name, portraitUri, extra));
    }

    /** The IM's info of a group member (the nickname in the group and the extra). */
    public void updateGroupMemberInfoCache(String groupId, String userId, String nickname, String extra) {
        GroupUserInfo info = new GroupUserInfo(groupId, userId, nickname);
        info.setExtra(extra);
        RongUserInfoManager.getInstance().refreshGroupUserInfoCache(info);
    }

    /** Sets a conversation's notification status (do not disturb or notify). */
    public void setConversationNotifyStatus(RongIMClient.ConversationType type, String targetId,
                                            Conversation.ConversationNotificationStatus status,
                                            RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(
                Conversation.ConversationType.valueOf(type.name()), targetId, status, callback);
    }

    /**
     * Drops the group's entry from the folded (sub) conversations; this build folds no
     * conversations, so the list shows the group itself, with its new status.
     */
    public void deleteSubConversationByGroupId(String groupId) {
    }

    /** Deletes a conversation's messages and removes it from the list. */
    public void clearConversationAndMessage(String targetId, Conversation.ConversationType type) {
        RongIMClient.getInstance().deleteMessages(type, targetId, null);
        RongIMClient.getInstance().removeConversation(type, targetId, null);
    }
}
