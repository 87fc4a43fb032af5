/*
 * Binds a mixed list of letter-title rows and member rows, each inflated from the layout whose id
 * is the model's type. setData copies the models, stores the mode and redraws everything;
 * setGroupMode redraws the same rows under a new mode. In mode 1, a member row backed by a
 * CheckableContactModel flips its own check state on tap and then hands the model to the listener.
 * In any other mode, or for any other model, the box is hidden and the tap handler cleared.
 */
package io.rong.pet.activity.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.hello.pet.R;

import java.util.ArrayList;
import java.util.List;

import io.rong.pet.activity.OnCheckContactClickListener;
import io.rong.pet.model.CharacterTitleInfo;
import io.rong.pet.net.entity.response.UserInfo;
import io.rong.pet.select.CheckType;
import io.rong.pet.select.CheckableContactModel;
import io.rong.pet.select.ContactModel;

/**
 * The rows of a group member list: letter titles and members. In mode 1 (picking) a tap ticks or
 * unticks a member and tells the listener; in mode 0 the rows only show.
 */
public class SelectContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final OnCheckContactClickListener listener;
    /**
     * The adapter's own copy; setData replaces its contents, never the list object.
     */
    private final ArrayList<ContactModel> data = new ArrayList<>();
    private int groupMode;

    public SelectContactAdapter(OnCheckContactClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<ContactModel> models, int groupMode) {
        data.clear();
        data.addAll(models);
        this.groupMode = groupMode;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changes made through it show only after a notify call.
     */
    public List<ContactModel> getData() {
        return data;
    }

    public void setGroupMode(int groupMode) {
        this.groupMode = groupMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type doubles as a layout resource id, which onCreateViewHolder inflates directly, so
        // every model's getType must return one.
        return data.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContactModel model = data.get(position);
        View item = holder.itemView;
        // Title rows need only their text; returning here skips the avatar, check box and click
        // setup.
        if (model.getBean() instanceof CharacterTitleInfo) {
            ((TextView) item.findViewById(R.id.tv_contact_title)).setText(((CharacterTitleInfo) model.getBean()).getCharacter());
            return;
        }
        // Any bean that is not a title is taken to be a UserInfo.
        UserInfo user = (UserInfo) model.getBean();
        ((TextView) item.findViewById(R.id.tv_contact_name)).setText(user.getNickName());
        ImageView avatar = item.findViewById(R.id.iv_contact_avatar);
        // A null or empty avatar url skips the Glide load.
        if (!TextUtils.isEmpty(user.getAvatar())) {
            Glide.with(avatar).load(user.getAvatar()).into(avatar);
        }
        CheckBox check = item.findViewById(R.id.cb_contact_check);
        if (groupMode == 1 && model instanceof CheckableContactModel) {
            CheckableContactModel checkable = (CheckableContactModel) model;
            check.setVisibility(View.VISIBLE);
            check.setChecked(checkable.getCheckType() == CheckType.CHECKED);
            item.setOnClickListener(v -> {
                // Any state other than CHECKED becomes CHECKED, and CHECKED becomes NONE; the
                // listener then receives the model already holding its new state.
                checkable.setCheckType(checkable.getCheckType() == CheckType.CHECKED ? CheckType.NONE : CheckType.CHECKED);
                listener.onContactContactClick(checkable);
            });
        } else {
            // A recycled view may still carry a mode-1 box and click listener, so both are reset
            // here.
            check.setVisibility(View.GONE);
            item.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
