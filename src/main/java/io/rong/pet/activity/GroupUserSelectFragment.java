/*
 * Shows a group's members as a checkable list for picking users, sorted and grouped under letter
 * titles. After initView registers an observer and asks the view model for the group, each
 * non-empty response is turned by convertGroupMember into title rows and checkable member rows,
 * which are handed to the adapter. Side-bar touches scroll to the matching title row. Each click
 * gathers every CHECKED member and passes them to the listener set through
 * setOnSelectUserInfosChange. groupMode controls both the side bar and whether titles and the
 * owner section are built.
 */
package io.rong.pet.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.hello.pet.R;
import com.cytavel.publicbundle.logger.EasyBikeLog;

import io.rong.imkit.utils.CharacterParser;
import io.rong.pet.activity.adapter.SelectContactAdapter;
import io.rong.pet.model.CharacterTitleInfo;
import io.rong.pet.net.entity.response.IMGroupUserListResponse;
import io.rong.pet.net.entity.response.UserInfo;
import io.rong.pet.select.CheckType;
import io.rong.pet.select.CheckableContactModel;
import io.rong.pet.select.ContactModel;
import io.rong.pet.vm.GroupUserListViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupUserSelectFragment extends BaseSelectFragment implements OnCheckContactClickListener {
    private static final String TAG = "SelectBaseFragment";
    private static final String KEY_GROUP_ID = "groupId";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_GROUP_MODE = "groupMode";
    private SelectContactAdapter adapter;
    private String mUserId;
    private GroupUserListViewModel viewModel;
    /**
     * Mode 0 builds title rows, the owner section and shows the side bar; mode 1 hides the side
     * bar, and convertGroupMember builds titles only in mode 0.
     */
    private int groupMode;

    /** Used when the system re-creates the fragment; it reads its group from the arguments. */
    public GroupUserSelectFragment() {
    }

    /**
     * Values go into the arguments bundle, not fields, so a fragment re-created through the
     * no-argument constructor gets them back in onCreate.
     */
    public GroupUserSelectFragment(String aGroupId, String aUserId, int aGroupMode) {
        Bundle args = new Bundle();
        args.putString(KEY_GROUP_ID, aGroupId);
        args.putString(KEY_USER_ID, aUserId);
        args.putInt(KEY_GROUP_MODE, aGroupMode);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when no bundle was set; a missing mode key
        // reads as 0.
        Bundle args = requireArguments();
        mGroupId = args.getString(KEY_GROUP_ID);
        mUserId = args.getString(KEY_USER_ID);
        groupMode = args.getInt(KEY_GROUP_MODE);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        adapter = getAdapter();
        recyclerView.setAdapter(adapter);
        viewModel = getViewModel();
        // The observer is tied to this fragment's lifecycle and is registered before the request,
        // so the response reaches it.
        viewModel.getGroupUserLiveData().observe(this,observable);
        viewModel.getGroupUserInfo(mGroupId);
        if (groupMode == 1) {
            sideBar.setVisibility(View.GONE);
        } else {
            sideBar.setVisibility(View.VISIBLE);
        }
    }


    private GroupUserListViewModel getViewModel() {
        // Scoped to this fragment, so the same view model comes back while the fragment is
        // re-created.
        return new ViewModelProvider(this).get(GroupUserListViewModel.class);
    }

    /**
     * Rows last given to the adapter; null until the first non-empty response, and searched by
     * getLetterIndex.
     */
    private List<ContactModel> currentContactModels;

    private Observer<IMGroupUserListResponse> observable = new Observer<IMGroupUserListResponse>() {
        @Override
        public void onChanged(IMGroupUserListResponse response) {
            List<UserInfo> userInfoList  = response.getList();
            EasyBikeLog.warn("----------------observable 主态删除群成员信息列表数据 ------------->" + userInfoList);
            // A null or empty member list is ignored and the adapter keeps its previous rows.
            if (userInfoList != null && userInfoList.size() > 0) {
                currentContactModels = convertGroupMember(userInfoList);
                adapter.setData(currentContactModels, groupMode);
            }
        }
    };

    @Override
    public void onTouchingLetterChanged(String letter) {
        super.onTouchingLetterChanged(letter);
        int letterIndex = getLetterIndex(letter);
        recyclerView.scrollToPosition(letterIndex);
    }

    /**
     * Linear scan for the title row whose character equals the letter; returns 0, the top, when no
     * title matches or no data has arrived yet.
     */
    private int getLetterIndex(String letter) {
        if (currentContactModels != null) {
            for (int i = 0; i < currentContactModels.size(); i++) {
                ContactModel contactModel = currentContactModels.get(i);
                if (contactModel.getBean() instanceof CharacterTitleInfo) {
                    CharacterTitleInfo titleInfo = (CharacterTitleInfo) contactModel.getBean();
                    if (letter.equals(titleInfo.getCharacter())) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }


    protected SelectContactAdapter getAdapter() {
        return new SelectContactAdapter(this);
    }

    @Override
    public void onContactContactClick(CheckableContactModel checkableContactModel) {
        // The adapter is refreshed first, then every row is rescanned; title rows fail the
        // instanceof test, and each checked row's bean is cast to UserInfo.
        adapter.notifyDataSetChanged();
        ArrayList data = (ArrayList) adapter.getData();
        List<UserInfo> userInfos = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            Object row = data.get(i);
            if (row instanceof CheckableContactModel) {
                CheckableContactModel checkableModel = (CheckableContactModel) row;
                if (checkableModel.getCheckType() == CheckType.CHECKED) {
                    UserInfo userInfo = (UserInfo) checkableModel.getBean();
                    userInfos.add(userInfo);

                }
            }

        }
        // Not null-checked, so the listener must be set before the user can click a contact.
        onSelectUserInfosChange.userInfoChange(userInfos);

    }

    private OnSelectUserInfosChange onSelectUserInfosChange;

    public void setOnSelectUserInfosChange(OnSelectUserInfosChange onListener) {
        this.onSelectUserInfosChange = onListener;
    }

    interface OnSelectUserInfosChange {
        void userInfoChange(List<UserInfo> userInfoList);
    }

    /**
     * The mode is also written back into the arguments so a re-created fragment keeps it; sideBar,
     * textView and adapter must already exist, so call this only after initView. textView is
     * hidden in either mode.
     */
    public void setGroupMode(int aGroupMode) {
        groupMode = aGroupMode;
        requireArguments().putInt(KEY_GROUP_MODE, groupMode);
        if (groupMode == 1) {
            sideBar.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            sideBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        }
        adapter.setGroupMode(groupMode);
    }

    public void updatePageData() {
        // The new member list arrives through the observer registered in initView, which must
        // already have run.
        viewModel.getGroupUserInfo(mGroupId);
    }

    /**
     * Example in mode 0: owner Ann plus members keyed "B", "A" and "ZZ" gives owner title, Ann,
     * title A, its member, title B, its member, title #, the member with key "ZZ".
     */
    private List<ContactModel> convertGroupMember(List<UserInfo> groupMembers) {
        if (null == groupMembers) {
            return null;
        }
        List<ContactModel> list = new ArrayList<>();
        String letter = "";
        //找出群主
        for (int i = 0; i < groupMembers.size(); i++) {
            // Only the first member with role 1 is handled. It is removed from the caller's list
            // in place, so in a mode other than 0 the owner does not appear at all.
            if (groupMembers.get(i).getRoleType() == 1) {
                if (groupMode == 0) {
                    ContactModel<CharacterTitleInfo> titleModel = new ContactModel<>(new CharacterTitleInfo("群主"), R.layout.contact_contact_title);
                    CheckableContactModel<UserInfo> checkableContactModel = new CheckableContactModel<>(groupMembers.get(i), R.layout.select_fragment_contact_item);
                    list.add(titleModel);
                    list.add(checkableContactModel);
                    letter = "群主";
                }
                groupMembers.remove(i);
                break;
            }
        }

        //对列表进行排序
        sortGroupMemberByFirstChar(groupMembers);

        // letter starts as "" or the owner title, so the first sorted member always gets a title
        // row; later titles appear only when the key changes.
        for (UserInfo gm : groupMembers) {
            if (groupMode == 0) {
                String currentLetter = getFirstChar(gm);
                if (!letter.equals(currentLetter)) {
                    // A "ZZ" key is shown as "#", but letter keeps "ZZ" so the next member is
                    // compared with the raw key.
                    if ("ZZ".equals(currentLetter)) {
                        currentLetter = "#";
                        ContactModel<CharacterTitleInfo> titleModel = new ContactModel<>(new CharacterTitleInfo(currentLetter), R.layout.contact_contact_title);
                        list.add(titleModel);
                        letter = "ZZ";
                    } else {
                        ContactModel<CharacterTitleInfo> titleModel = new ContactModel<>(new CharacterTitleInfo(currentLetter), R.layout.contact_contact_title);
                        list.add(titleModel);
                        letter = currentLetter;
                    }
                }
            }
            CheckableContactModel<UserInfo> checkableContactModel = new CheckableContactModel<>(gm, R.layout.select_fragment_contact_item);
            list.add(checkableContactModel);

        }
        return list;
    }
    /**
     * Matches only a whole string of exactly one uppercase ASCII letter, so "ZZ" or a lowercase
     * letter fails.
     */
    public boolean regexLetter(String letterStr){
        String regex = "[A-Z]";
        return letterStr.matches(regex);
    }

    private void sortGroupMemberByFirstChar(List<UserInfo> groupMembers) {


        // Collections.sort is stable, so members with the same key keep their order from the
        // response. "ZZ" sorts after "Z" because "Z" is its prefix.
        Collections.sort(groupMembers, new Comparator<UserInfo>() {
            @Override
            public int compare(UserInfo o1, UserInfo o2) {
                String firstChar1 = getFirstChar(o1);
                String firstChar2 = getFirstChar(o2);
                return firstChar1.compareTo(firstChar2);
            }
        });
    }

    /**
     * The key is the upper-cased first character of CharacterParser's spelling of the nickname, or
     * "ZZ" when the nickname is empty or that character is not A–Z.
     */
    private String getFirstChar(UserInfo user) {
        String nickName = user.getNickName();
        String sortString ="ZZ";
        if (!TextUtils.isEmpty(nickName)) {
            sortString =CharacterParser.getInstance().getSpelling(nickName).substring(0, 1).toUpperCase();
            if (!regexLetter(sortString)){
                sortString="ZZ";
            }
        }
        if (!TextUtils.isEmpty(sortString)) {
            return sortString;
        } else {
         return "ZZ";
        }

    }
}
