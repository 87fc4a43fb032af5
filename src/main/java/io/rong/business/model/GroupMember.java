/*
 * Holds one row of GroupMemberDao's joined member query. Values are set only in the constructor
 * and there are no setters, so an instance keeps what was read. name and portraitUri come from the
 * user table and are null when no user row matches; groupNickName and role come from the member
 * row.
 */
package io.rong.business.model;

/**
 * A member of a group with the user's own name and portrait and the nickname in the group.
 */
public class GroupMember {
    private String groupId;
    private String userId;
    private String name;
    private String portraitUri;
    private String groupNickName;
    private int role;

    /**
     * Arguments follow the field order, which differs from MEMBER_QUERY's column order;
     * GroupMemberDao.read reorders them.
     */
    public GroupMember(String groupId, String userId, String name, String portraitUri, String groupNickName, int role) {
        this.groupId = groupId;
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
        this.groupNickName = groupNickName;
        this.role = role;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public int getRole() {
        return role;
    }
}
