/*
 * Renders share-link chat messages as a card with text, an avatar, a round icon and a source
 * label, and routes taps on the card. A tap parses the link's query parameters. A liveRoomId opens
 * the link through the router. A cathouseId fetches the live room status when the link's user is
 * the current IM user, then opens either a live stream page or a second-flow page, and otherwise
 * opens second flow at once. Long presses go to the parent view. Sent cards align right and
 * received cards align left, each with its own background. The list summary is the text flattened
 * to one line and cut to 100 characters.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hello.pet.R;
import com.hello.pet.support.utils.ImageUrls;
import com.cytavel.bundlelibrary.util.RouterBuilder;
import com.cytavel.router.HelloRequest;
import com.cytavel.router.HelloRouter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import io.rong.common.RLog;
import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.share.message.ShareLinkMessage;
import io.rong.imkit.utils.ChatUbtUtils;
import io.rong.imkit.utils.RongUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.pet.net.entity.response.IMLiveRoomDetailResponse;
import io.rong.pet.task.PetChatTask;
import io.rong.pet.util.PetImUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ShareMessageItemProvider extends BaseMessageItemProvider<ShareLinkMessage> {
    public static final String SOURCE_LIVE = "1";
    public static final String SOURCE_CIRCLE = "2";

    /**
     * Turns on read-state display in the inherited config for every message this provider renders.
     */
    public ShareMessageItemProvider() {
        mConfig.showReadState = true;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup viewGroup, int viewType) {
        View view =
                LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.rc_share_message_item, viewGroup, false);
        return new ViewHolder(viewGroup.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(
            ViewHolder contentHolder,
            ViewHolder parentHolder,
            ShareLinkMessage content,
            UiMessage message,
            int position,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> listener) {
        // The container is looked up along with the other views; if any of the four checked views
        // is missing, the error is logged with the message's object name and the item stays
        // unbound.
        ConstraintLayout container = contentHolder.getView(R.id.rc_container);
        TextView content_layout = contentHolder.getView(R.id.rc_content);
        RoundedImageView avatar = contentHolder.getView(R.id.rc_avatar);
        ImageView icon = contentHolder.getView(R.id.rc_icon);
        TextView from_layout = contentHolder.getView(R.id.rc_from);
        if (!checkViewsValid(content_layout, avatar, icon, from_layout)) {
            RLog.e("BaseMessageItemProvider", "checkViewsValid error," + message.getObjectName());
            return;
        }

        content_layout.setText(content.getContent());
        // Views are recycled, so the empty branch clears any pending Glide load and the old
        // drawable; without it a previous message's avatar could remain.
        if (!TextUtils.isEmpty(content.getAvatar())) {
            String resizeUrl =
                    ImageUrls.Companion.buildImageUrl(content.getAvatar(), 160, 160, false);
            Glide.with(contentHolder.getContext())
                    .load(content.getAvatar())
                    .into(avatar);
        } else {
            Glide.with(contentHolder.getContext()).clear(avatar);
            avatar.setImageDrawable(null);
        }

        // The icon is circle-cropped by Glide; an empty icon URL is cleared for the same recycling
        // reason as the avatar.
        if (!TextUtils.isEmpty(content.getIcon())) {
            Glide.with(contentHolder.getContext())
                    .load(content.getIcon())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(icon);
        } else {
            Glide.with(contentHolder.getContext()).clear(icon);
            icon.setImageDrawable(null);
        }
        from_layout.setText(content.getFrom());
        contentHolder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("BaseMessageItemProvider", " message.getLinkUrl() = " + content.getLinkUrl());
                        // Set to true only in the room-detail success callback, just before the
                        // live page starts.
                        AtomicBoolean isFinish = new AtomicBoolean(false);

                        // If the parameter map is null, or holds neither liveRoomId nor
                        // cathouseId, both branches are skipped and the tap does nothing.
                        HashMap<String, String> rongUrlParams =
                                RongUtils.analysisParams(content.getLinkUrl());
                        // A live-room link is opened as-is through the router and takes priority
                        // over a cathouseId in the same link.
                        if (rongUrlParams != null && rongUrlParams.get("liveRoomId") != null) {
                            RouterBuilder.with(container.getContext())
                                    .url(content.getLinkUrl())
                                    .open();
                            return;
                        }

                        if (rongUrlParams != null && rongUrlParams.get("cathouseId") != null) {
                            String cathouseId = rongUrlParams.get("cathouseId");
                            String blockType = rongUrlParams.get("blockType");
                            String sourceCode = rongUrlParams.get("sourceCode");
                            String roomId = rongUrlParams.get("roomId");
                            String userId = rongUrlParams.get("userId");

                            String imUserId =
                                    PetImUtil.INSTANCE.userId(contentHolder.getContext());

                            // The room status is fetched only when roomId and userId are both
                            // present and userId equals the current IM user. Example: roomId "r1",
                            // userId "u1", current user "u1" leads to a fetch; current user "u2"
                            // opens second flow directly.
                            if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(userId) && userId.equals(imUserId)) {
                                PetChatTask task =
                                        new PetChatTask();
                                // The request is asynchronous: the handler returns right after
                                // issuing it, and one of the two callbacks chooses the page.
                                task.getLiveRoomDetailInfo(
                                        roomId,
                                        userId,
                                        new Function1<IMLiveRoomDetailResponse, Unit>() {
                                            @Override
                                            public Unit invoke(IMLiveRoomDetailResponse response) {

                                                // Status 1 or 2 opens the live page with the room
                                                // id, the returned stream link and source
                                                // "liveShare". Any other status opens second flow,
                                                // and so does the error callback.
                                                if (response.getStatus() == 1
                                                        || response.getStatus() == 2) {
                                                    HelloRequest request =
                                                            HelloRouter
                                                                    .buildPathRequest(
                                                                            container.getContext(),
                                                                            "/pet/startLive");
                                                    request.putExtra("id", roomId);
                                                    request.putExtra("streamLink", response.getStreamLink());
                                                    request.putExtra("source", "liveShare");
                                                    isFinish.set(true);
                                                    request.start();
                                                } else {
                                                    openSecondFlow(container.getContext(), cathouseId, blockType, sourceCode);
                                                }
                                                return null;
                                            }
                                        },
                                        new Function1<String, Unit>() {
                                            @Override
                                            public Unit invoke(String s) {
                                                openSecondFlow(container.getContext(), cathouseId, blockType, sourceCode);
                                                return null;
                                            }
                                        });
                                return;
                            }

                            if (isFinish.get()) {
                                return;
                            }
                            openSecondFlow(container.getContext(), cathouseId, blockType, sourceCode);
                        }
                    }
                });
        // Forwards the long press to the parent view so the list's long-press handling still runs;
        // returns false when the parent is not a View.
        contentHolder.itemView.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ViewParent parent = v.getParent();
                        boolean res = false;
                        if (parent instanceof View) {
                            View pView = (View) parent;
                            res = pView.performLongClick();
                        }
                        return res;
                    }
                });
        // Direction sets both the background drawable and the anchoring side; both are set on
        // every bind because item views are recycled.
        boolean send = message.getMessage().getMessageDirection().equals(Message.MessageDirection.SEND);
        if (send) {
            container.setBackgroundResource(R.drawable.bg_share_message);
        } else {
            container.setBackgroundResource(R.drawable.bg_left_share);
        }

        setDirection(container, send);
    }

    /**
     * Builds the second-flow request. With blockType "1", the id is sent as cathouseId. With "2"
     * or "3", it is sent as businessId. In both cases blockType is also added and a share event is
     * tracked with the id in the matching slot. Example: blockType "3" and id "77" give
     * businessId=77 and an event of ("3", "", sourceCode, "77"). A null or other blockType starts
     * the page with no extras and no event.
     */
    private void openSecondFlow(Context context, String cathouseId, String blockType, String sourceCode) {
        HelloRequest request =
                HelloRouter.buildPathRequest(
                        context, "/pet/secondflow");
        if (blockType != null) {
            switch (blockType) {
                case "1":
                    request.putExtra(
                            "cathouseId", cathouseId);
                    request.putExtra("blockType", blockType);
                    ChatUbtUtils.trackButtonShareConversationEvent(
                            blockType, cathouseId, sourceCode, "");
                    break;
                case "2":
                case "3":
                    request.putExtra(
                            "businessId", cathouseId);
                    request.putExtra("blockType", blockType);
                    ChatUbtUtils.trackButtonShareConversationEvent(
                            blockType, "", sourceCode, cathouseId);
                    break;
            }
        }

        request.start();
    }

    /**
     * Sent cards anchor their end to the parent and drop the start constraint; received cards do
     * the reverse. The params are set again so the layout applies the change. The cast requires
     * the container to sit in a ConstraintLayout.
     */
    private void setDirection(View container, boolean send) {
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) container.getLayoutParams();
        if (send) {
            layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        } else {
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
        }

        container.setLayoutParams(layoutParams);
    }

    /**
     * Destruct (burn-after-read) share messages are not matched by this provider.
     */
    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof ShareLinkMessage && !messageContent.isDestruct();
    }

    /**
     * Null or empty content gives an empty summary. Otherwise newlines become spaces, text over
     * 100 characters keeps its first 100, and AndroidEmoji.ensure processes the result. Example:
     * 130 characters with one newline give a single line of 100 characters.
     */
    @Override
    public Spannable getSummarySpannable(Context context, ShareLinkMessage message) {

        return message == null || TextUtils.isEmpty(message.getContent())
                ? new SpannableString("")
                : new SpannableString(
                AndroidEmoji.ensure(
                        (!TextUtils.isEmpty(message.getContent()))
                                ? (message.getContent().replace("\n", " ").length() > 100) ? message.getContent().replace("\n", " ").substring(0, 100) : message.getContent().replace("\n", " ")
                                : message.getContent().replace("\n", " ")));
    }

    /**
     * Taps are handled by the listener set on itemView during bind, so this hook does nothing and
     * returns false.
     */
    @Override
    protected boolean onItemClick(
            ViewHolder holder,
            ShareLinkMessage message,
            UiMessage uiMessage,
            int position,
            List<UiMessage> uiMessages,
            IViewProviderListener<UiMessage> listener) {
        return false;
    }

    /**
     * No standard bubble is requested; bind sets the container's background for each direction
     * instead.
     */
    @Override
    public boolean showBubble() {
        return false;
    }
}
