// Stand-in for RongCloud IMKit's conversation list model (io.rong.imkit.conversationlist.viewmodel.
// ConversationListViewModel), not served: the conversations of the IM client as list items (the
// app's private and system items, the kit's group item), reloaded when a message comes or goes or a
// conversation changes, and updated when user, group or member info comes in. It also keeps
// whether a share was sent to a chat since the list was last refreshed.
package io.rong.imkit.conversationlist.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.model.GroupConversation;
import io.rong.imkit.conversationlist.model.PrivateConversation;
import io.rong.imkit.conversationlist.model.SystemConversation;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ConversationListViewModel extends AndroidViewModel
        implements RongIMClient.MessageEventListener, RongUserInfoManager.UserDataObserver {
    private static volatile boolean hasShare;

    private final MutableLiveData<List<BaseUiConversation>> conversationList = new MutableLiveData<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private List<BaseUiConversation> items = new ArrayList<>();

    public ConversationListViewModel(@NonNull Application application) {
        super(application);
        RongIMClient.getInstance().addMessageEventListener(this);
        RongUserInfoManager.getInstance().addUserDataObserver(this);
    }

    /** Whether a share was sent to a chat since the list was last refreshed. */
    public static boolean isHasShare() {
        return hasShare;
    }

    public static void setShareMessage(boolean share) {
        hasShare = share;
    }

    public LiveData<List<BaseUiConversation>> getConversationListLiveData() {
        return conversationList;
    }

    /** Loads the conversations (private, group and system) again. */
    public void getConversationList() {
        // This stub loads every private, group and system conversation in one call, unlike the
        // kit's model, which loads the list in pages through getConversationListByPage.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                runOnMain(() -> {
                    List<BaseUiConversation> list = new ArrayList<>();
                    for (Conversation conversation : conversations) {
                        list.add(create(getApplication(), conversation));
                    }
                    items = list;
                    conversationList.setValue(list);
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode code) {
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP, Conversation.ConversationType.SYSTEM);
    }

    private static BaseUiConversation create(Context context, Conversation conversation) {
        switch (conversation.getConversationType()) {
            case PRIVATE:
                return new PrivateConversation(context, conversation);
            case SYSTEM:
                return new SystemConversation(context, conversation);
            default:
                return new GroupConversation(context, conversation);
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            main.post(runnable);
        }
    }

    @Override
    public void onMessage(Message message) {
        getConversationList();
    }

    @Override
    public void onConversationChanged(Conversation conversation) {
        getConversationList();
    }

    @Override
    public void onConversationRemoved(Conversation.ConversationType type, String targetId) {
        getConversationList();
    }

    @Override
    public void onUserUpdate(UserInfo info) {
        runOnMain(() -> {
            for (BaseUiConversation item : items) {
                item.onUserInfoUpdate(info);
            }
            conversationList.setValue(items);
        });
    }

    @Override
    public void onGroupUpdate(Group group) {
        runOnMain(() -> {
            for (BaseUiConversation item : items) {
                item.onGroupInfoUpdate(group);
            }
            conversationList.setValue(items);
        });
    }

    @Override
    public void onGroupUserInfoUpdate(GroupUserInfo info) {
        runOnMain(() -> {
            for (BaseUiConversation item : items) {
                item.onGroupMemberUpdate(info);
            }
            conversationList.setValue(items);
        });
    }

    @Override
    protected void onCleared() {
        RongIMClient.getInstance().removeMessageEventListener(this);
        RongUserInfoManager.getInstance().removeUserDataObserver(this);
    }
}
