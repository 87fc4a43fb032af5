// Stand-in for RongCloud IMKit's user info manager (io.rong.imkit.userinfo.RongUserInfoManager),
// not served: caches users, groups and group members; asks the app's providers for what is not
// cached (a provider answers at once, or later through the refresh methods) and tells the observers
// of every change, on the thread that made it.
package io.rong.imkit.userinfo;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    private final Map<String, GroupUserInfo> groupUsers = new ConcurrentHashMap<>();
    private final List<UserDataObserver> observers = new CopyOnWriteArrayList<>();
    private UserInfoProvider userInfoProvider;
    private GroupInfoProvider groupInfoProvider;
    private GroupUserInfoProvider groupUserInfoProvider;
    private boolean cacheUsers = true;
    private boolean cacheGroups = true;
    private boolean cacheGroupUsers = true;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        this.userInfoProvider = provider;
        this.cacheUsers = isCacheUserInfo;
    }

    public void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        this.groupInfoProvider = provider;
        this.cacheGroups = isCacheGroupInfo;
    }

    public void setGroupUserInfoProvider(GroupUserInfoProvider provider, boolean isCacheGroupUserInfo) {
        this.groupUserInfoProvider = provider;
        this.cacheGroupUsers = isCacheGroupUserInfo;
    }

    /** The cached user, else what the provider answers (null while it fetches). */
    public UserInfo getUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        UserInfo info = users.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null && cacheUsers) {
                refreshUserInfoCache(info);
            }
        }
        return info;
    }

    /** The connected user's info. */
    public UserInfo getCurrentUserInfo() {
        return getUserInfo(RongIMClient.getInstance().getCurrentUserId());
    }

    public Group getGroupInfo(String groupId) {
        return getGroupInfo(groupId, Conversation.ConversationType.GROUP);
    }

    /** The cached info of a group (or of the user a private or system conversation is with), else the provider's. */
    public Group getGroupInfo(String groupId, Conversation.ConversationType type) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        Group group = groups.get(groupId);
        if (group == null && groupInfoProvider != null) {
            group = groupInfoProvider.getGroupInfo(groupId, type);
            if (group != null && cacheGroups) {
                refreshGroupInfoCache(group);
            }
        }
        return group;
    }

    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        GroupUserInfo info = groupUsers.get(groupId + ":" + userId);
        if (info == null && groupUserInfoProvider != null) {
            info = groupUserInfoProvider.getGroupUserInfo(groupId, userId);
            if (info != null && cacheGroupUsers) {
                refreshGroupUserInfoCache(info);
            }
        }
        return info;
    }

    /** The name to show for a user: the remark name when set. */
    public String getUserDisplayName(UserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        return TextUtils.isEmpty(userInfo.getAlias()) ? userInfo.getName() : userInfo.getAlias();
    }

    public void refreshUserInfoCache(UserInfo info) {
        users.put(info.getUserId(), info);
        for (UserDataObserver observer : observers) {
            observer.onUserUpdate(info);
        }
    }

    public void refreshGroupInfoCache(Group group) {
        groups.put(group.getId(), group);
        for (UserDataObserver observer : observers) {
            observer.onGroupUpdate(group);
        }
    }

    public void refreshGroupUserInfoCache(GroupUserInfo info) {
        groupUsers.put(info.getGroupId() + ":" + info.getUserId(), info);
        for (UserDataObserver observer : observers) {
            observer.onGroupUserInfoUpdate(info);
        }
    }

    public void addUserDataObserver(UserDataObserver observer) {
        observers.add(observer);
    }

    public void removeUserDataObserver(UserDataObserver observer) {
        observers.remove(observer);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId, Conversation.ConversationType type);
    }

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String groupId, String userId);
    }

    public interface UserDataObserver {
        void onUserUpdate(UserInfo info);

        void onGroupUpdate(Group group);

        void onGroupUserInfoUpdate(GroupUserInfo info);
    }
}
