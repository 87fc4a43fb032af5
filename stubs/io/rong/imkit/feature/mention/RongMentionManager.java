// Stand-in for RongCloud IMKit's mention manager (io.rong.imkit.feature.mention), not served: the
// callback that hands over a group's members.
package io.rong.imkit.feature.mention;

import java.util.List;

import io.rong.imlib.model.UserInfo;

public class RongMentionManager {

    public interface IGroupMemberCallback {
        void onGetGroupMembersResult(List<UserInfo> members);
    }
}
