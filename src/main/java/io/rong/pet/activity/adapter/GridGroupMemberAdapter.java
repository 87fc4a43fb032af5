/*
 * Feeds a grid of group members built from the list given to updateListView, optionally capped at
 * showMemberLimit. For a group owner, getCount adds one extra trailing cell that getView renders
 * as a delete-member button. Every other cell shows the member's name, an owner flag and either a
 * remote avatar or a text avatar. Cell clicks are forwarded to the OnItemClickedListener, if one
 * is set.
 */
package io.rong.pet.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hello.pet.R;
import com.hello.pet.support.utils.ImageUrls;
import com.hello.pet.support.widget.PetRoundedPendantView;
import com.pet.chat.utils.GroupUtil;
import com.bumptech.glide.Glide;

import io.rong.pet.net.entity.response.UserInfo;

import java.util.List;

public class GridGroupMemberAdapter extends BaseAdapter {
    private Context context;
    private boolean isGroupOwner;
    private List<UserInfo> list;
    /**
     * A value of 0 or below means no cap on the members shown.
     */
    private int showMemberLimit;
    private OnItemClickedListener onItemClickedListener;


    public GridGroupMemberAdapter(Context context, int showLimit, boolean isGroupOwner) {
        this.context = context;
        this.showMemberLimit = showLimit;
        this.isGroupOwner = isGroupOwner;
    }

    @Override
    public UserInfo getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public int getCount() {
        // Member count plus one delete cell for an owner; a null list counts as 0 members, so an
        // owner still gets the delete cell alone.
        int deleteItemSize = 0;
        if (isGroupOwner) {
            deleteItemSize++;
            if (list != null) {
                deleteItemSize += list.size();
            }
        } else {
            if (list != null) {
                deleteItemSize = list.size();
            }
        }
        return deleteItemSize;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridGroupMemberAdapter.ViewHolder viewHolder = null;
        // Recycled cells keep their ViewHolder in the tag, so each view is looked up only once.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.profile_item_grid_group_member, parent, false);
            viewHolder = new GridGroupMemberAdapter.ViewHolder();
            viewHolder.avatarView = convertView.findViewById(R.id.profile_iv_grid_member_avatar);
            viewHolder.usernameTv = convertView.findViewById(R.id.profile_iv_grid_tv_username);
            viewHolder.tvAvatar = convertView.findViewById(R.id.profile_tv_avatar);
            viewHolder.groupOwnerFlag = convertView.findViewById(R.id.group_owner_flag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GridGroupMemberAdapter.ViewHolder) convertView.getTag();
        }

        PetRoundedPendantView avatarView = viewHolder.avatarView;
        TextView usernameTv = viewHolder.usernameTv;
        TextView tvAvatar = viewHolder.tvAvatar;
        TextView groupOwnerFlag = viewHolder.groupOwnerFlag;

        // The last cell of an owner's grid is the delete button, not a member.
        if (position == getCount() - 1 && isGroupOwner) {
            avatarView.setVisibility(View.VISIBLE);
            tvAvatar.setVisibility(View.GONE);
            usernameTv.setText("");

            // The cell may be recycled from a member, so the pending Glide load, image and pendant
            // are cleared before the delete icon is set as background.
            if (avatarView.getAvatarImageView() != null) {
                Glide.with(context).clear(avatarView.getAvatarImageView());
                avatarView.getAvatarImageView().setImageDrawable(null);
            }
            avatarView.setPendant(null);
            avatarView.setBackgroundResource(R.drawable.ic_group_delete_member);
            // The button is hidden while at most one member is listed; for example, owner with one
            // member gives a count of 2.
            if (getCount() <= 2) {
                avatarView.setVisibility(View.GONE);
            } else {
                avatarView.setVisibility(View.VISIBLE);
            }
            // This adapter always reports false to onDeleteMemberClicked.
            avatarView.setOnClickListener(view -> {
                if (onItemClickedListener != null) {
                    onItemClickedListener.onDeleteMemberClicked(false);
                }
            });
            viewHolder.groupOwnerFlag.setVisibility(View.GONE);
        } else {
            final UserInfo userInfo = list.get(position);
            // INVISIBLE, not GONE, keeps the flag's space so cells stay aligned.
            if (userInfo.getRoleType() == 1) {
                groupOwnerFlag.setVisibility(View.VISIBLE);
            } else {
                groupOwnerFlag.setVisibility(View.INVISIBLE);
            }
            // Names over four characters are cut, for example "Charlotte" becomes "Char...".
            if (userInfo != null && userInfo.getNickName() != null && userInfo.getNickName().length() > 4) {
                usernameTv.setText(userInfo.getNickName().substring(0, 4)+"...");
            } else {
                usernameTv.setText(userInfo.getNickName());
            }
            // Undoes the delete icon background a recycled cell may carry.
            avatarView.setBackgroundResource(android.R.color.transparent);

            String avatarUrl = userInfo.getAvatar();
            if (avatarUrl != null) {
                avatarView.setVisibility(View.VISIBLE);
                tvAvatar.setVisibility(View.GONE);
                // Requests an 80 by 80 variant of the avatar URL.
                String url = ImageUrls.Companion.buildImageUrl(avatarUrl, 80, 80, false);
                if (viewHolder.avatarView.getAvatarImageView() != null) {
                    Glide.with(context)
                            .load(url)
                            .centerCrop()
                            .into(viewHolder.avatarView.getAvatarImageView());
                }
                viewHolder.avatarView.setPendant(userInfo.getPendantUrl());
            } else {
                avatarView.setVisibility(View.GONE);
                tvAvatar.setVisibility(View.VISIBLE);
                // Text avatar: the first two characters when GroupUtil reports an emoji first,
                // otherwise the first character; empty for an empty nickname or a one-character
                // emoji name.
                boolean firstCharEmoji = true;
                if (!TextUtils.isEmpty(userInfo.getNickName())) {
                    firstCharEmoji = GroupUtil.INSTANCE.isFirstCharEmoji(userInfo.getNickName());
                    if (firstCharEmoji) {
                        if (userInfo.getNickName() != null && userInfo.getNickName().length() > 1) {
                            tvAvatar.setText(userInfo.getNickName().substring(0, 2));
                        } else {
                            tvAvatar.setText("");
                        }
                    } else {
                        tvAvatar.setText(userInfo.getNickName().substring(0, 1));
                    }
                } else {
                    tvAvatar.setText("");
                }
            }

            // Both the image avatar and the text avatar report the same member.
            avatarView.setOnClickListener(view -> {
                if (onItemClickedListener != null) {
                    onItemClickedListener.onMemberClicked(userInfo);
                }

            });
            tvAvatar.setOnClickListener(view -> {
                if (onItemClickedListener != null) {
                    onItemClickedListener.onMemberClicked(userInfo);
                }
            });
        }
        return convertView;
    }

    public void updateListView(List<UserInfo> listData) {
        // Example: limit 10 with 15 members keeps the first 10; subList is a view backed by the
        // caller's list.
        if (showMemberLimit > 0 && listData != null && listData.size() > showMemberLimit) {
            listData = listData.subList(0, showMemberLimit);
        }
        this.list = listData;
        notifyDataSetChanged();
    }

    public void setOnItemClickedListener(GridGroupMemberAdapter.OnItemClickedListener aOnItemClickedListener) {
        onItemClickedListener = aOnItemClickedListener;
    }

    private class ViewHolder {
        PetRoundedPendantView avatarView;
        TextView usernameTv;
        TextView tvAvatar;
        TextView groupOwnerFlag;
    }


    /**
     * Receives the delete-button click and member clicks from the grid.
     */
    public interface OnItemClickedListener {
        void onDeleteMemberClicked(boolean isMemberDeleted);

        void onMemberClicked(UserInfo aGroupMember);
    }
}
