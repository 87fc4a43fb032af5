/*
 * Connects the IM kit's user, group and group-member lookup callbacks to chat tasks, and offers
 * helpers that refresh or edit stored group data. init must run first. It builds the tasks,
 * registers the callbacks and then sets the database manager. Each lookup callback starts a
 * background refresh through the chat task and returns null, so the kit gets no immediate answer.
 * LiveData requests are attached as sources to one shared mediator, which a no-op forever observer
 * keeps active. Each source is detached once it reaches success or error.
 */
package io.rong.business.im;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.hello.pet.R;
import com.cytavel.android.component.logger.core.HLog;
import com.cytavel.publicbundle.logger.EasyBikeLog;
import com.cytavel.userbundle.business.versionupdate.store.SkippedVersionStore;

import io.rong.business.common.ThreadManager;
import io.rong.business.db.DBManager;
import io.rong.business.db.dao.GroupDao;
import io.rong.business.db.dao.GroupMemberDao;
import io.rong.business.db.model.GroupEntity;
import io.rong.business.model.GroupMember;
import io.rong.business.model.Resource;
import io.rong.business.model.Status;
import io.rong.business.task.GroupTask;
import io.rong.business.task.UserTask;
import io.rong.imkit.IMManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.feature.mention.RongMentionManager;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.CharacterParser;
import io.rong.imkit.utils.RongUtils;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.pet.task.PetChatTask;

import java.util.ArrayList;
import java.util.List;

public class IMInfoProvider {

    private GroupTask groupTask;
    private UserTask userTask;
    private DBManager dbManager;
    /**
     * Shared mediator that the LiveData requests below are added to as sources; a source only
     * emits while the mediator is active, which emptyObserver ensures.
     */
    private final MediatorLiveData<Resource> triggerLiveData = new MediatorLiveData<>();
    /**
     * Guards against overlapping group-member requests: set on the UI thread before a request
     * starts and cleared only when that request ends in success or error.
     */
    private volatile boolean groupMemberIsRequest;


    /**
     * No-op observer attached with observeForever in initTask, so triggerLiveData stays active
     * without a lifecycle owner; nothing here removes it.
     */
    private volatile Observer<Resource> emptyObserver;

    private PetChatTask petChatTask;

    /**
     * Must run before any other method: dbManager is assigned last, so updateGroupNameInDb,
     * deleteGroupInfoInDb and getGroupMemberUserInfo depend on init having finished.
     */
    public void init(Context context) {

        initTask(context);
        initInfoProvider(context);
        initData();
        dbManager = DBManager.getInstance(context);

    }

    /**
     * The tasks get the application context, so they hold no reference to whatever context is
     * passed to init.
     */
    private void initTask(Context context) {

        groupTask = new GroupTask(context.getApplicationContext());
        userTask = new UserTask(context.getApplicationContext());
        petChatTask = new PetChatTask(context.getApplicationContext());
        emptyObserver = resource -> {
        };
        triggerLiveData.observeForever(emptyObserver);
    }

    private void initInfoProvider(Context context) {
        RongUserInfoManager.getInstance().setUserInfoProvider(
                (RongUserInfoManager.UserInfoProvider) userId -> {
                    // The fixed id __group_apply__ is answered locally with a resource string and
                    // drawable, with no request; any other id starts a private-chat request and
                    // gets null back.
                    if (userId.equals("__group_apply__")) {
                        return new UserInfo(
                                "__group_apply__",
                                context
                                        .getResources()
                                        .getString(R.string.seal_conversation_notification_group),
                                RongUtils.getUriFromDrawableRes(
                                        context, R.drawable.seal_group_notice_portrait));
                    }
                    // Debug log only; it reads the stored value under chat_group_id, defaulting to
                    // "0", and does not affect the result.
                    HLog.debug("IMInfoProvider", "getUserInfo groupId = " + SkippedVersionStore.get(context, "chat_group_id", "0"));
                    petChatTask.doPrivateRequest(userId);
                    return null;
                },
                true);
        RongUserInfoManager.getInstance().setGroupInfoProvider(
                (groupId, type) -> {
                    // Group lookups only trigger a conversation refresh; the null return gives the
                    // kit no synchronous group info.
                    updateGroupInfo(groupId,type);
                    EasyBikeLog.warn("IMInfoProvider --- > initInfoProvider() ---> setGroupInfoProvider --> 调用刷新群列表");
                    return null;
                },
                true);
        RongUserInfoManager.getInstance().setGroupUserInfoProvider((groupId, userId) -> {
            // 获取群备注以及群成员信息
            HLog.debug("IMInfoProvider","getGroupUserInfo groupId = "+groupId+" userId = "+userId);
            // Member lookups are also fire-and-forget: the chat task refreshes the group's user
            // list and null is returned.
            updateGroupListUserInfo(groupId, userId);
            return null;
        }, true);

        RongIM.getInstance().setGroupMembersProvider(new RongIM.IGroupMembersProvider() {
            @Override
            public void getGroupMembers(String groupId, RongMentionManager.IGroupMemberCallback callback) {
            }
        });

    }

    /**
     * Also callable directly; it asks the chat task to refresh the conversation entry for this
     * group id and conversation type.
     */
    public void updateGroupInfo(String groupId, Conversation.ConversationType type) {
        EasyBikeLog.warn("IMInfoProvider ---> updateGroupInfo ---> () ---> 刷新群组信息 petChatTask.refreshGroupList(groupId)");
        petChatTask.updateConversationList(groupId,type);
    }

    public void updateGroupListUserInfo(String groupId, String userId) {
        petChatTask.refreshGroupUserList(groupId, userId);
    }

    /**
     * Loads a group's members on the UI thread and passes them to the mention callback as UserInfo
     * objects. If a request is already in flight the call returns and the callback is never
     * invoked.
     */
    private void updateIMGroupMember(String groupId, RongMentionManager.IGroupMemberCallback callback) {

        ThreadManager.getInstance()
                .runOnUIThread(
                        () -> {
                            if (groupMemberIsRequest) {
                                return;
                            }
                            groupMemberIsRequest = true;
                            LiveData<Resource> groupMemberLiveDataInfoList =
                                    groupTask.getGroupMemberInfoList(groupId);
                            triggerLiveData.addSource(
                                    groupMemberLiveDataInfoList,
                                    resource -> {
                                        // Only terminal states detach the source and release the
                                        // guard, so loading updates keep the source attached until
                                        // the final result arrives.
                                        if (resource.status == Status.SUCCESS
                                                || resource.status == Status.ERROR) {
                                            triggerLiveData.removeSource(groupMemberLiveDataInfoList);
                                            groupMemberIsRequest = false;
                                        }

                                        // Only a successful, non-null result reaches the callback;
                                        // an error just clears the guard.
                                        if (resource.status == Status.SUCCESS
                                                && resource.data != null) {
                                            List<GroupMember> exitedGroupMemberList =
                                                    (List<GroupMember>) resource.data;
                                            List<UserInfo> imGroupMembers = new ArrayList<>();
                                            for (GroupMember groupMember : exitedGroupMemberList) {
                                                // The group nickname wins; an empty or null one
                                                // falls back to the account name. Example: nickname
                                                // "" and name "Tom" give UserInfo(userId, "Tom",
                                                // portrait).
                                                String groupNickName = groupMember.getGroupNickName();
                                                if (TextUtils.isEmpty(groupNickName)) {
                                                    groupNickName = groupMember.getName();
                                                }
                                                imGroupMembers.add(new UserInfo(
                                                        groupMember.getUserId(),
                                                        groupNickName,
                                                        Uri.parse(groupMember.getPortraitUri())));
                                            }
                                            callback.onGetGroupMembersResult(imGroupMembers);
                                        }
                                    });
                        });
    }

    /**
     * Starts the group notice request and keeps it attached to the mediator until it finishes; the
     * result is not read here.
     */
    public void refreshGroupNotideInfo() {
        ThreadManager.getInstance()
                .runOnUIThread(
                        () -> {
                            LiveData<Resource> groupNoticeLiveData = groupTask.getGroupNoticeInfo();
                            triggerLiveData.addSource(
                                    groupNoticeLiveData,
                                    resource -> {
                                        if (resource.status == Status.SUCCESS
                                                || resource.status == Status.ERROR) {
                                            triggerLiveData.removeSource(groupNoticeLiveData);
                                        }
                                    });
                        });
    }

    /**
     * Runs on a worker thread, storing the new name together with the value
     * CharacterParser.getSelling derives from it.
     */
    public void updateGroupNameInDb(
            String groupId, String groupName, Conversation.ConversationType type) {
        ThreadManager.getInstance()
                .runOnWorkThread(
                        () -> {
                            GroupDao groupDao = dbManager.getGroupDao();
                            if (groupDao != null) {
                                int result = groupDao.updateGroupName(groupId, groupName,
                                        CharacterParser.getInstance().getSelling(groupName));
                                // The kit's group cache is refreshed only when a row was actually
                                // updated, reusing the stored portrait; a group absent from the
                                // database is left untouched.
                                if (result > 0) {
                                    GroupEntity groupEntity = groupDao.getGroupInfoSync(groupId);
                                    if (groupEntity != null) {
                                        IMManager.getInstance()
                                                .updateGroupInfoCache(
                                                        groupId,
                                                        groupName,
                                                        Uri.parse(groupEntity.getPortraitUri()),
                                                        "");
                                    }
                                }
                            }
                        });
    }

    public void refreshGroupExitedInfo(String groupId) {

    }

    public void updateGroupMember(String groupId) {
    }

    /**
     * Deletes the group row and its member rows on a worker thread; each DAO is checked for null
     * separately, so one missing DAO does not stop the other delete.
     */
    public void deleteGroupInfoInDb(String groupId) {
        ThreadManager.getInstance()
                .runOnWorkThread(
                        () -> {
                            GroupDao groupDao = dbManager.getGroupDao();
                            if (groupDao != null) {
                                groupDao.deleteGroup(groupId);
                            }
                            GroupMemberDao groupMemberDao = dbManager.getGroupMemberDao();
                            if (groupMemberDao != null) {
                                groupMemberDao.deleteGroupMember(groupId);
                            }
                        });
    }

    /**
     * Synchronous database read on the caller's thread; returns null when the member is not
     * stored, otherwise applies the same nickname-over-name rule as updateIMGroupMember.
     */
    public UserInfo getGroupMemberUserInfo(String groupId, String userId) {
        GroupMemberDao groupMemberDao = dbManager.getGroupMemberDao();
        GroupMember groupMember = groupMemberDao.getGroupMemberInfoSync(groupId, userId);
        UserInfo userInfo = null;
        if (groupMember != null) {
            String nickName;
            nickName =
                    TextUtils.isEmpty(groupMember.getGroupNickName())
                            ? groupMember.getName()
                            : groupMember.getGroupNickName();
            userInfo =
                    new UserInfo(
                            groupMember.getUserId(),
                            nickName,
                            Uri.parse(groupMember.getPortraitUri()));
        }

        return userInfo;
    }

    private void initData() {
    }
}
