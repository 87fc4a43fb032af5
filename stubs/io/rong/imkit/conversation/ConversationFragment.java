// Stand-in for the IM kit's conversation page (io.rong.imkit.conversation.ConversationFragment), as
// the app's build of the kit has it, not served: the group's announcement bar, the messages (each
// drawn by the provider of its kind) and the input bar, which only members of a group see.
package io.rong.imkit.conversation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import io.rong.pet.net.entity.response.AnnouncementInfo;
import io.rong.pet.net.entity.response.IMGroupHomeResponse;

public class ConversationFragment extends Fragment {
    private ConversationViewModel viewModel;
    private ConversationRequestViewModel requestViewModel;
    private TextView noticeBar;
    private TextView notInGroup;
    private LinearLayout inputBar;
    private EditText input;
    private RecyclerView list;
    private final MessageAdapter adapter = new MessageAdapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        noticeBar = new TextView(context);
        noticeBar.setBackgroundColor(Color.parseColor("#FFF7E0"));
        noticeBar.setTextColor(Color.parseColor("#8A5A00"));
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        noticeBar.setPadding(pad, pad, pad, pad);
        noticeBar.setVisibility(View.GONE);
        noticeBar.setOnClickListener(v -> v.setVisibility(View.GONE));
        root.addView(noticeBar);
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        notInGroup = new TextView(context);
        notInGroup.setText("你已不在该群聊中");
        notInGroup.setGravity(Gravity.CENTER);
        notInGroup.setPadding(pad, pad, pad, pad);
        notInGroup.setVisibility(View.GONE);
        root.addView(notInGroup);
        inputBar = new LinearLayout(context);
        inputBar.setBackgroundColor(Color.WHITE);
        input = new EditText(context);
        input.setHint("说点什么");
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> sendText());
        inputBar.addView(send);
        root.addView(inputBar);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(ConversationViewModel.class);
        requestViewModel = new ViewModelProvider(this).get(ConversationRequestViewModel.class);
        requestViewModel.isRead().observe(getViewLifecycleOwner(), read -> {
            if (Boolean.TRUE.equals(read)) {
                noticeBar.setVisibility(View.GONE);
            }
        });
        viewModel.getUiMessageLiveData().observe(getViewLifecycleOwner(), messages -> {
            adapter.items = messages;
            adapter.notifyDataSetChanged();
            if (!messages.isEmpty()) {
                list.scrollToPosition(messages.size() - 1);
            }
        });
        viewModel.getSendErrorLiveData().observe(getViewLifecycleOwner(), code ->
                Toast.makeText(requireContext(), "发送失败", Toast.LENGTH_SHORT).show());
        bindConversation(requireActivity().getIntent());
    }

    /** The conversation of the page: from the extras, overridden by the link's query. */
    private void bindConversation(Intent intent) {
        String targetId = intent.getStringExtra("targetId");
        String type = intent.getStringExtra("ConversationType");
        Uri uri = intent.getData();
        if (uri != null && !uri.isOpaque()) {
            if (!TextUtils.isEmpty(uri.getQueryParameter("groupId"))) {
                targetId = uri.getQueryParameter("groupId");
            }
            if (!TextUtils.isEmpty(uri.getQueryParameter("targetId"))) {
                targetId = uri.getQueryParameter("targetId");
            }
            if (!TextUtils.isEmpty(uri.getQueryParameter("ConversationType"))) {
                type = uri.getQueryParameter("ConversationType");
            }
        }
        Conversation.ConversationType conversationType = TextUtils.isEmpty(type)
                ? Conversation.ConversationType.GROUP
                : Conversation.ConversationType.valueOf(type.toUpperCase(Locale.US));
        if (!TextUtils.isEmpty(targetId)) {
            viewModel.bindConversation(conversationType, targetId);
        }
    }

    private void sendText() {
        String text = input.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        viewModel.sendMessage(TextMessage.obtain(text));
        input.setText("");
    }

    /** Handles back itself (nothing to close here); false lets the page finish. */
    public boolean onBackPressed() {
        return false;
    }

    /** Only members of the group may write in it. */
    public void updateGroupStatus(boolean inGroup) {
        inputBar.setVisibility(inGroup ? View.VISIBLE : View.GONE);
        notInGroup.setVisibility(inGroup ? View.GONE : View.VISIBLE);
    }

    /** Shows the group's announcement, unless the user has read it. */
    public void updataGroupNotice(IMGroupHomeResponse response) {
        AnnouncementInfo info = response.getAnnouncementInfo();
        if (info == null || TextUtils.isEmpty(info.getContent())) {
            noticeBar.setVisibility(View.GONE);
            return;
        }
        noticeBar.setText("群公告：" + info.getContent());
        noticeBar.setVisibility(View.VISIBLE);
        String userId = RongIMClient.getInstance().getCurrentUserId();
        requestViewModel.getGroupNoticeInfo(info.getAnnouncementId() == null ? "" : info.getAnnouncementId(),
                userId == null ? "" : userId);
    }

    /** A group that a cat man applied for was just created: the input is ready for the first words. */
    public void onApplyCatManCreateGroup() {
        input.requestFocus();
    }

    private static final class MessageAdapter extends RecyclerView.Adapter<ViewHolder> {
        List<UiMessage> items = new ArrayList<>();
        private final List<BaseMessageItemProvider<?>> providers = new ArrayList<>();

        @Override
        public int getItemViewType(int position) {
            BaseMessageItemProvider<?> provider = RongConfigCenter.conversationConfig().findProvider(items.get(position).getContent());
            int index = providers.indexOf(provider);
            if (index < 0) {
                providers.add(provider);
                index = providers.size() - 1;
            }
            return index;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseMessageItemProvider<?> provider = providers.get(viewType);
            if (provider == null) {
                TextView unknown = new TextView(parent.getContext());
                unknown.setText("[暂不支持的消息]");
                unknown.setGravity(Gravity.CENTER);
                return new ViewHolder(parent.getContext(), unknown);
            }
            return provider.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            BaseMessageItemProvider<?> provider = providers.get(getItemViewType(position));
            if (provider != null) {
                provider.bindViewHolder(holder, items.get(position), position, items, null);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
