package io.rong.business.db.model;

/**
 * A member of a group as the chat's database keeps it: the nickname in the group and the role
 * (1: owner).
 */
public class GroupMemberInfoEntity {
    private String groupId;
    private String userId;
    private String nickName;
    private String nickNameSpelling;
    private int role;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickNameSpelling() {
        return nickNameSpelling;
    }

    public void setNickNameSpelling(String nickNameSpelling) {
        this.nickNameSpelling = nickNameSpelling;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
