package io.rong.business.task;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.rong.business.common.ThreadManager;
import io.rong.business.db.DBManager;
import io.rong.business.model.Resource;

/**
 * Loads the stored groups and group members from the chat's database.
 */
public class GroupTask {
    private final DBManager dbManager;

    public GroupTask(Context context) {
        dbManager = DBManager.getInstance(context);
    }

    /** A group's members (as {@code List<GroupMember>}), loaded in the background. */
    public LiveData<Resource> getGroupMemberInfoList(String groupId) {
        MutableLiveData<Resource> result = new MutableLiveData<>(Resource.loading(null));
        ThreadManager.getInstance().runOnWorkThread(() ->
                result.postValue(Resource.success(dbManager.getGroupMemberDao().getGroupMemberListSync(groupId))));
        return result;
    }

    /** The stored groups (as {@code List<GroupEntity>}), loaded in the background. */
    public LiveData<Resource> getGroupNoticeInfo() {
        MutableLiveData<Resource> result = new MutableLiveData<>(Resource.loading(null));
        ThreadManager.getInstance().runOnWorkThread(() ->
                result.postValue(Resource.success(dbManager.getGroupDao().getAllGroupInfoSync())));
        return result;
    }
}
