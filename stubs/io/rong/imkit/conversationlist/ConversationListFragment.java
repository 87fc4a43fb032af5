// Stand-in for RongCloud IMKit's conversation list page (io.rong.imkit.conversationlist.
// ConversationListFragment), not served: a header the app may fill, then the conversations with
// portrait, title, summary, unread count and do-not-disturb mark; a tap opens the conversation.
package io.rong.imkit.conversationlist;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.viewmodel.ConversationListViewModel;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment {
    protected ConversationListViewModel mConversationListViewModel;
    protected LinearLayout mHeaderContainer;
    protected RecyclerView mList;
    private final Adapter adapter = new Adapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new LinearLayout(context);
        mHeaderContainer.setOrientation(LinearLayout.VERTICAL);
        root.addView(mHeaderContainer);
        mList = new RecyclerView(context);
        mList.setLayoutManager(new LinearLayoutManager(context));
        mList.setAdapter(adapter);
        root.addView(mList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mConversationListViewModel = new ViewModelProvider(this).get(ConversationListViewModel.class);
        mConversationListViewModel.getConversationListLiveData().observe(getViewLifecycleOwner(), list -> {
            adapter.items = new ArrayList<>(list);
            adapter.notifyDataSetChanged();
            onConversationListLoaded(list);
        });
        mConversationListViewModel.getConversationList();
    }

    /** Called each time the list has (re)loaded. */
    protected void onConversationListLoaded(List<BaseUiConversation> list) {
    }

    private static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    private static final class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<BaseUiConversation> items = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = dp(context, 12);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView portrait = new ImageView(context);
            portrait.setBackgroundColor(Color.parseColor("#DDDDDD"));
            row.addView(portrait, new LinearLayout.LayoutParams(dp(context, 44), dp(context, 44)));
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setPadding(pad, 0, pad, 0);
            TextView title = new TextView(context);
            title.setTextColor(Color.parseColor("#222222"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            column.addView(title);
            TextView content = new TextView(context);
            content.setTextColor(Color.parseColor("#888888"));
            content.setSingleLine(true);
            column.addView(content);
            row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView unread = new TextView(context);
            unread.setTextColor(Color.WHITE);
            unread.setBackgroundColor(Color.parseColor("#FF4D4F"));
            unread.setPadding(dp(context, 6), 0, dp(context, 6), 0);
            row.addView(unread);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BaseUiConversation item = items.get(position);
            Conversation core = item.mCore;
            LinearLayout row = (LinearLayout) holder.itemView;
            ImageView portrait = (ImageView) row.getChildAt(0);
            LinearLayout column = (LinearLayout) row.getChildAt(1);
            TextView title = (TextView) column.getChildAt(0);
            TextView content = (TextView) column.getChildAt(1);
            TextView unread = (TextView) row.getChildAt(2);
            boolean quiet = core.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
            // Do-not-disturb is shown as a text suffix on the title in this stub, where IMKit's
            // list draws a mark icon in the row instead.
            title.setText(quiet ? core.getConversationTitle() + " (免打扰)" : core.getConversationTitle());
            content.setText(item.mConversationContent);
            int count = core.getUnreadMessageCount();
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            unread.setText(String.valueOf(count));
            if (!TextUtils.isEmpty(core.getPortraitUrl())) {
                Glide.with(portrait).load(core.getPortraitUrl()).into(portrait);
            }
            // Only a tap is handled in this stub, while IMKit's list also opens a long-press menu
            // for pinning or removing the conversation.
            row.setOnClickListener(v -> RouteUtils.routeToConversationActivity(v.getContext(), core.getConversationType(), core.getTargetId()));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
