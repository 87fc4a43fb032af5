// Stand-in for RongCloud IMKit's entry (io.rong.imkit.RongIM), not served: sets the client up,
// connects it and keeps the group member provider that mentions ask.
package io.rong.imkit;

import android.app.Application;

import io.rong.imkit.feature.mention.RongMentionManager;
import io.rong.imlib.RongIMClient;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    private IGroupMembersProvider groupMembersProvider;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Sets the IM client up with the app's key. */
    public static void init(Application application, String appKey) {
        RongIMClient.init(application, appKey);
    }

    /** Connects the IM client with the token the app's server gave. */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, callback);
    }

    public void setGroupMembersProvider(IGroupMembersProvider provider) {
        this.groupMembersProvider = provider;
    }

    public IGroupMembersProvider getGroupMembersProvider() {
        return groupMembersProvider;
    }

    /** Gives the members of a group (for mentioning one). */
    public interface IGroupMembersProvider {
        void getGroupMembers(String groupId, RongMentionManager.IGroupMemberCallback callback);
    }
}
