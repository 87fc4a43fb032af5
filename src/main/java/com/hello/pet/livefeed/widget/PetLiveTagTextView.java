/*
 * Builds one chat line for a live room as a single SpannableString shown in this TextView.
 * setContentAndTag first appends plain placeholder text to content_buffer in a fixed order: an
 * optional "wish" marker, the tag names, the nickname, then either brand text, crowdfunding text
 * or the message content, and two trailing spaces. It then lays image, color and clickable spans
 * over those exact character ranges, so every offset depends on that append order. SponsorIndex
 * and CrowMsgIndex record offsets while the buffer grows, and setBrandStyle and setCrowMsgStyle
 * read them afterwards. Glide loads arrive later and swap placeholder image spans on the Spannable
 * the view displays. Clicks report through TagClickListener using the blockRoomData field, so
 * setBlockRoomData and setTagClickListener should be called for the same message.
 */
package com.hello.pet.livefeed.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hello.pet.R;
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData;
import com.hello.pet.livefeed.fragment.block.livetv.orientation.OrientationHelper;
import com.hello.pet.livefeed.fragment.block.msg.PendingMessageManager;
import com.hello.pet.livefeed.repo.model.MsgMediaInfo;
import com.hello.pet.support.alert.wukong.ReportDialog;
import com.hello.pet.support.ubt.PetUbt;
import com.hello.pet.support.ubt.event.PetExposeEvent;
import com.hello.pet.support.utils.ActivityUtils;
import com.hello.pet.support.utils.ImageUrls;
import com.hello.pet.support.widget.RoundedDrawable;
import com.cytavel.ads.utils.DpUtils;
import com.cytavel.publicbundle.logger.EasyBikeLog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.List;

/**
 * Fields below outlive a single setContentAndTag call, so a recycled view reuses the index holders
 * and the wish placeholder span for the next message it shows.
 */
public class PetLiveTagTextView extends AppCompatTextView {
    /**
     * Read only when a span is clicked; while it is null, every click handler returns without
     * doing anything.
     */
    private TagClickListener tagClickListener;
    /**
     * iv_tag_icon is reassigned twice: to the icon inside each inflated tag layout, and then to
     * the offscreen ImageView that Glide uses as the target for the chat picture.
     */
    private ImageView iv_tag_icon, iv_logo;
    private TextView tv_tag;
    private ImageView iv_place;
    private View view;
    /**
     * The long-press report dialog opens only when this is non-null.
     */
    public Activity parentActivity;
    /**
     * Sizes in dp, converted with dip2px both for the thumbnail request size and for the bounds of
     * the picture span.
     */
    private float chatMsgPicWidth = 24, chatMsgPicHeight = 14;
    /**
     * Created lazily on the first brand message and reset with initIndex for each one, so offsets
     * never carry over between messages.
     */
    private SponsorIndex sponsorIndex;
    private CrowMsgIndex mCrowMsgIndex;
    /**
     * The value "TV_live_chat_type" switches the colors, the report fields and the exposure "type"
     * value.
     */
    private String belongModuleType = "";
    /**
     * Rebuilt on each call; getBrandInfo reads its current length, so it must run after the
     * nickname is appended.
     */
    private StringBuffer content_buffer;
    /**
     * Click handlers read this field, not the argument passed to setContentAndTag, so a click
     * reports whatever setBlockRoomData stored last.
     */
    private BlockChatMessageItemData blockRoomData;

    /**
     * These hold color resource ids, not color values; they are resolved through Resources when
     * spans are created or drawn.
     */
    private int nickNameColor = R.color.pet_live_ff82acff; // 直播，视频直播的昵称颜色
    /**
     * Overwritten in every branch of setContentAndTag, so a value set here or in
     * setBelongModuleType never reaches the text.
     */
    private int msgTextColor = R.color.pet_live_ffebebeb; // 直播，视频直播的msg颜色
    private int msgLineHeight = 0;

    /**
     * Inflated again for each message that has a nameplate; the async wish loaders fill its images
     * and then render it to a bitmap.
     */
    private View mWishView;
    private RoundedImageView ivWishAvatar;
    private ImageView ivWishBg;
    private Context mContext;
    /**
     * Placeholder shown over the "wish" range until both wish images load. setWishView removes it
     * by identity, so the same instance must be the one placed on the text.
     */
    private PetCenterImageSpan mWishImageSpanTemp;

    /**
     * Compares the stored module type with the TV constant; the comparison is null-safe because it
     * is called on the literal.
     */
    boolean isTVLiveRoom(){
        return "TV_live_chat_type".equals(belongModuleType);
    }
    /**
     * Codes passed to tagClick that say which part of the line was tapped; the data argument is
     * always the blockRoomData field.
     */
    public interface TagClickListener {
        int TAG_FOOD = 0;
        int TAG_CAT = 1;
        int TAG_CALENDAR = 2;
        int TAG_PICTURE = 3;
        int TAG_NICKNAME = 4;
        int TAG_VIDEO_UPLOAD = 5;
        int TAG_JOIN_FEED = 6;
        int TAG_CROW_MSG = 7;
        int TAG_WISH_MSG = 8;

        void tagClick(BlockChatMessageItemData blockRoomData, int tag);
    }

    /**
     * Call this before setContentAndTag. Only the TV type changes anything, and setting a
     * different value later does not restore the default nickname color.
     */
    public void setBelongModuleType(String belongModuleType) {
        this.belongModuleType = belongModuleType;
        if("TV_live_chat_type".equals(belongModuleType)){
            nickNameColor = R.color.pet_live_FFE9BA; // 直播，视频直播的昵称颜色
            msgTextColor = R.color.pet_live_CECFCE;
        }
    }

    /**
     * Each constructor keeps the Context for inflating layouts and building image spans, including
     * inside async Glide callbacks.
     */
    public PetLiveTagTextView(Context context) {
        super(context);
        mContext = context;
    }

    public PetLiveTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public PetLiveTagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * tagNames and resId are parallel lists: resId.get(i) is read for each non-nameplate tag and
     * again on every tag click. nickName and content must be non-null, because their lengths bound
     * the spans. The parameter blockRoomData hides the field of the same name, so inside this
     * method it refers to the argument.
     */
    public void setContentAndTag(final BlockChatMessageItemData blockRoomData,
                                 final List<String> tagNames,
                                 String nickName, final String content, final String pictureUrl,
                                 List<Integer> resId, String petid) {

        final MsgMediaInfo mediaInfo = blockRoomData.getMediaInfo();
        boolean showRecordIcon = false;
        boolean showUploadIcon = false;
        // A media type of 2 marks a recording and draws a record badge on the picture. The
        // upload-failed icon is considered only when the media has no URL yet and
        // PendingMessageManager reports that the upload for the message's uuid failed.
        if (mediaInfo != null && mediaInfo.getType() == 2) {
            showRecordIcon = true;
            if (TextUtils.isEmpty(mediaInfo.getUrl())) {
                String clientId = blockRoomData.getUuid();
                if (!TextUtils.isEmpty(clientId)) {
                    showUploadIcon = PendingMessageManager.Companion.getInstance().isUploadFailed(clientId);
                }
            }
        }

        // 代表是图片
        String url = pictureUrl;
        // The thumbnail is requested at the same pixel size as the span it fills (24 by 14 dp). An
        // empty pictureUrl is passed through unchanged and later means no picture.
        if (!TextUtils.isEmpty(pictureUrl)) {
            url = ImageUrls.Companion.buildImageUrl(pictureUrl, DpUtils.dip2px(chatMsgPicWidth), DpUtils.dip2px(chatMsgPicHeight),false);
        }

        // 16 is Gravity.CENTER_VERTICAL.
        setGravity(16);
        setLineHeight(DpUtils.dip2px(20));

        content_buffer = new StringBuffer();

        // "wish" is four characters that only reserve positions 0 to 4 for the nameplate image
        // span. The same nameplate check is repeated later to place that span.
        if (blockRoomData.getPendantNameplate() != null && !TextUtils.isEmpty(blockRoomData.getPendantNameplate().getNameplateImage())) {
            content_buffer.append("wish");
        }

        // Each tag name is appended exactly as given and later covered by an image span of the
        // same length, so the text length of the tags, not the rendered width, decides every later
        // offset.
        for (String content_temp : tagNames) {
            content_buffer.append(content_temp);
        }

        if (!TextUtils.isEmpty(nickName)) {
            // The limit is 6 characters plus "...". For example "abcdefgh" (8) becomes "abcdef..."
            // (9), and the nickname spans use the truncated length.
            if (nickName.length() > 6) {
                nickName = nickName.substring(0, 6) + "...";
            }
        }

        content_buffer.append(nickName);

        // Message types 1 and 10 that carry sponsor info are brand messages. The optional action
        // segment is "  " plus the action text plus "icon". Starting at buffer length 20 with
        // action "Join", that gives joinStart 20, joinIconStart 26, and joinIconEnd and joinEnd
        // both 30, so the clickable join range also covers the icon.
        if (blockRoomData.getSponsorInfo() != null && (blockRoomData.getMessageType() == 1 || blockRoomData.getMessageType() == 10)) { // 代表品牌消息
            msgTextColor = R.color.pet_live_FFE9BA;
            this.setTextColor(ContextCompat.getColor(getContext(), R.color.pet_live_FFE9BA));
            if (sponsorIndex == null) {
                sponsorIndex = new SponsorIndex();
            }
            sponsorIndex.initIndex();
            // getBrandInfo returns "" when the sponsor name or message is empty. The text is still
            // appended, so later offsets stay consistent.
            String brandInfo = getBrandInfo(blockRoomData);
            content_buffer.append(brandInfo);

            if (!TextUtils.isEmpty(blockRoomData.getSponsorInfo().getActionText())) {
                String space = "  ";
                String joinInfo = blockRoomData.getSponsorInfo().getActionText();
                sponsorIndex.joinStartIndex = content_buffer.length();
                content_buffer.append(space);
                content_buffer.append(joinInfo);
                sponsorIndex.joinIconStartIndex = content_buffer.length();
                content_buffer.append("icon");
                sponsorIndex.joinIconEndIndex = content_buffer.length();
                sponsorIndex.joinEndIndex = content_buffer.length();
            }
        } else if (blockRoomData.getMessageType() == 20 || blockRoomData.getMessageType() == 21) {
            if (mCrowMsgIndex == null) {
                mCrowMsgIndex = new CrowMsgIndex();
            }
            mCrowMsgIndex.initIndex();
            msgTextColor = R.color.pet_live_FFE9BA;
            this.setTextColor(ContextCompat.getColor(getContext(), R.color.pet_live_FFE9BA));

            content_buffer.append(content);
            if (!TextUtils.isEmpty(blockRoomData.getMessageSuffix())) {
                String space = "  ";
                mCrowMsgIndex.joinStartIndex = content_buffer.length();
                content_buffer.append(space);
                content_buffer.append(blockRoomData.getMessageSuffix());
                mCrowMsgIndex.joinEndIndex = content_buffer.length();
                mCrowMsgIndex.joinIconStartIndex = content_buffer.length();
                content_buffer.append("icon");
                mCrowMsgIndex.joinIconEndIndex = content_buffer.length();
            }
        } else {
            msgTextColor = R.color.pet_live_ffebebeb;
            this.setTextColor(ContextCompat.getColor(getContext(), R.color.pet_live_ffebebeb));
            content_buffer.append(content);
        }

        // 末尾追加两个空格
        content_buffer.append("  ");

        // From here on the characters never change; every later step only adds or removes spans at
        // offsets computed from the buffer.
        SpannableString spanString = new SpannableString(content_buffer);
        int totalCount = 0;
        if (blockRoomData.getPendantNameplate() != null && !TextUtils.isEmpty(blockRoomData.getPendantNameplate().getNameplateImage())) {

            // Inflated without a parent; it is never attached and only serves as a source for a
            // bitmap once the async loads finish.
            mWishView = LayoutInflater.from(mContext).inflate(R.layout.pet_live_msg_wish_tag_layout, null);
            if (mWishImageSpanTemp == null) {
                Resources res = getContext().getResources();
                Drawable icon = ResourcesCompat.getDrawable(res, R.drawable.pet_wish_msg_default_bg, null);
                // The placeholder is fixed at 63 by 14 dp. It is created once per view and reused
                // for later messages.
                icon.setBounds(0, 0, DpUtils.dip2px(63), DpUtils.dip2px(14));
                PetCenterImageSpan span = new PetCenterImageSpan(mContext, icon);
                mWishImageSpanTemp = span;
            }
            spanString.setSpan(mWishImageSpanTemp, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    if (tagClickListener == null) {
                        return;
                    }
                    tagClickListener.tagClick(PetLiveTagTextView.this.blockRoomData, TagClickListener.TAG_WISH_MSG);
                }
            }, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Every later offset is shifted by the four "wish" characters.
            totalCount = 4 + totalCount;
        }
        // Ends as the end of the last tag span, which already includes totalCount, or as
        // totalCount alone when there are no tags.
        int nickNameStart;
        if (tagNames.size() > 0) {
            nickNameStart = 0;
            for (int i = 0; i < tagNames.size(); i++) {
                // 1. 初始化布局
                View tagView = null;
                String tagContent = tagNames.get(i);
                // Only a first tag equal to the cat name becomes a nameplate. The name shown is
                // cut to 4 characters plus "...", but the span still covers the full tag text
                // length. Intimacy levels 1 to 3 pick matching images, and any other level uses
                // the default right icon with the level-4 left image.
                if (i == 0 && tagNames.get(i).equals(blockRoomData.getCatName())) {
                    tagView = LayoutInflater.from(mContext).inflate(R.layout.pet_live_msg_nameplate_tag_layout, null);
                    TextView petNameTxt = tagView.findViewById(R.id.petNameTxt);
                    ImageView ivRight = tagView.findViewById(R.id.pet_grade_live_r);
                    ImageView ivLeft = tagView.findViewById(R.id.pet_grade_live_l);
                    String petTagName = blockRoomData.getCatName();
                    if (petTagName.length() > 4) {
                        petTagName = petTagName.substring(0, 4) + "...";
                        petNameTxt.setText(petTagName);
                    }else {
                        petNameTxt.setText(petTagName);
                    }
                    if (blockRoomData.getIntimacyLevelNum() == 1) {
                        ivRight.setImageResource(R.drawable.pet_live_nameplate_r1_icon);
                        ivLeft.setImageResource(R.drawable.pet_live_nameplate_l_lever1);
                    } else if (blockRoomData.getIntimacyLevelNum() == 2) {
                        ivRight.setImageResource(R.drawable.pet_live_nameplate_r2_icon);
                        ivLeft.setImageResource(R.drawable.pet_live_nameplate_l_lever2);
                    } else if (blockRoomData.getIntimacyLevelNum() == 3) {
                        ivRight.setImageResource(R.drawable.pet_live_nameplate_r3_icon);
                        ivLeft.setImageResource(R.drawable.pet_live_nameplate_l_lever3);
                    }else{
                        ivRight.setImageResource(R.drawable.pet_live_nameplate_r_icon);
                        ivLeft.setImageResource(R.drawable.pet_live_nameplate_l_lever4);
                    }
                } else {
                    // Ordinary tag: the icon comes from resId, and the background is yellow for
                    // the food icon, green for the calendar icon, and purple for anything else.
                    tagView = LayoutInflater.from(mContext).inflate(R.layout.pet_live_msg_tag_layout, null);
                    tv_tag = tagView.findViewById(R.id.tv_tag);
                    tv_tag.setText(tagContent);

                    iv_tag_icon = tagView.findViewById(R.id.iv_tag_icon);
                    iv_tag_icon.setImageResource(resId.get(i));

                    LinearLayout ll_tag = tagView.findViewById(R.id.ll_tag);
                    if (resId.get(i) == R.drawable.pet_live_chat_food_icon) {
                        ll_tag.setBackgroundResource(R.drawable.pet_live_message_tag_yellow_linear_bg);
                    } else if (resId.get(i) == R.drawable.pet_live_chat_calendar_icon) {
                        ll_tag.setBackgroundResource(R.drawable.pet_live_message_tag_green_linear_bg);
                    } else {
                        ll_tag.setBackgroundResource(R.drawable.pet_live_message_tag_purle_linear_bg);
                    }
                }

                // 2. 把布局变成一个Bitmap
                Bitmap bitmap = convertViewToBitmap(tagView);
                // The bounds use the view's laid-out size, which convertViewToBitmap has just set
                // by measuring and laying the view out.
                Drawable dr = new BitmapDrawable(bitmap);
                dr.setBounds(0, 0, tagView.getWidth(), tagView.getHeight());
                PetCenterImageSpan span = new PetCenterImageSpan(mContext, dr);

                // 3. 把图片替换掉原来的文字
                int start = getLastLength(tagNames, i) + totalCount;
                int end = tagContent.length() + start;
                nickNameStart = end;
                spanString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // 4. 给图片添加一个可以点击的能力
                final int finalI = i;
                // The click type comes from the icon resource: food gives TAG_FOOD, calendar gives
                // TAG_CALENDAR, and everything else gives TAG_CAT. The nameplate tag at index 0
                // also reads resId.get(0) here.
                spanString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (tagClickListener == null) {
                            return;
                        }
                        if (resId.get(finalI) == R.drawable.pet_live_chat_food_icon) {
                            tagClickListener.tagClick(PetLiveTagTextView.this.blockRoomData, TagClickListener.TAG_FOOD);
                        } else if (resId.get(finalI) == R.drawable.pet_live_chat_calendar_icon) {
                            tagClickListener.tagClick(PetLiveTagTextView.this.blockRoomData, TagClickListener.TAG_CALENDAR);
                        } else {
                            tagClickListener.tagClick(PetLiveTagTextView.this.blockRoomData, TagClickListener.TAG_CAT);
                        }
                    }

                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            nickNameStart = 0 + totalCount;
        }

        // 1. 给昵称添加一个颜色进去
        ForegroundColorSpan span = new ForegroundColorSpan(ResourcesCompat.getColor(getContext().getResources(), nickNameColor, null));
        // The color span and the clickable span cover the same nickname range. updateDrawState
        // reapplies the color without an underline, because a ClickableSpan otherwise draws in
        // link style.
        spanString.setSpan(span, nickNameStart, nickName.length() + nickNameStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (tagClickListener != null) {
                    tagClickListener.tagClick(PetLiveTagTextView.this.blockRoomData, TagClickListener.TAG_NICKNAME);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(nickNameColor));
                ds.setUnderlineText(false);
            }

        }, nickNameStart, nickName.length() + nickNameStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // s is where the text after the nickname begins: the content, or the brand or crowdfunding
        // text.
        int s = nickName.length() + nickNameStart;

        // 2. 给内容添加一个颜色进去
        ForegroundColorSpan span2 = new ForegroundColorSpan(ResourcesCompat.getColor(getContext().getResources(), msgTextColor, null));
        final String finalPictureUrl = url;
        // The whole content range is clickable, but a tap is reported only when a picture URL
        // exists. The URL is read before the landscape check, so a tap still reports TAG_PICTURE
        // in landscape.
        spanString.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(msgTextColor));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                if (tagClickListener != null && !TextUtils.isEmpty(finalPictureUrl)) {
                    tagClickListener.tagClick(PetLiveTagTextView.this.blockRoomData, TagClickListener.TAG_PICTURE);
                }
            }
        }, s, content.length() + s, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(span2, s, content.length() + s, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The listener is replaced on every call and captures this call's argument data. In
        // landscape it consumes the long press without showing anything. It always returns true,
        // so no other long-click handling runs.
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (getContext() != null
                        && getContext().getResources() != null
                        && getContext().getResources().getConfiguration() != null
                        && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return true;
                }

                if (parentActivity != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("reportedId", blockRoomData.getUserId());
                    map.put("catHouseId", blockRoomData.getCatHouseId());
                    map.put("message", blockRoomData.getMessage());
                    map.put("reportType", "1");
                    map.put("reportSourceId", blockRoomData.getId());

                    // TV rooms report with type "6" and a blank catHouseId, replacing the values
                    // put above.
                    if(isTVLiveRoom()){
                        map.put("reportType", "6");
                        map.put("catHouseId", "");
                    }
                    EasyBikeLog.warn("PetLiveTagTextView ---> setContentAndTag ---> () " + map);
                    new ReportDialog(parentActivity, map, "user_feedback").show();
                }
                return true;
            }
        });
        // k is the position of the picture placeholder. For brand messages with an action segment
        // it moves past that segment to the first trailing space.
        int k = s + content.length();

        if (blockRoomData.getSponsorInfo() != null && (blockRoomData.getMessageType() == 1 || blockRoomData.getMessageType() == 10)) {
            // Brand and crowdfunding spans are added to spanString before setText, so they are
            // copied into the displayed text.
            setBrandStyle(blockRoomData, spanString);
            if (sponsorIndex != null && sponsorIndex.joinEndIndex > 0) {
                k = sponsorIndex.joinEndIndex;
            }
        } else if (blockRoomData.getMessageType() == 20 || blockRoomData.getMessageType() == 21) {
            setCrowMsgStyle(blockRoomData, spanString);
        }

        String t_img = url;

        // 横屏的时候，默认把图片去掉
        if(OrientationHelper.Companion.isLandscape(getContext())){
            // In landscape the picture and its upload-failed icon are both skipped.
            t_img = null;
        }

        final Spannable sp;
        // 添加图片处理
        if (!TextUtils.isEmpty(t_img)) {
            Resources res = getContext().getResources();
            // The white background drawable is a placeholder sized like the thumbnail. It is
            // swapped for the loaded image by looking up this exact span object.
            Drawable icon = ResourcesCompat.getDrawable(res, R.drawable.pet_live_message_tag_whilte_linear_bg, null);
            icon.setBounds(0, 0, DpUtils.dip2px(chatMsgPicWidth), DpUtils.dip2px(chatMsgPicHeight));

            PetCenterImageSpan span2Tag = new PetCenterImageSpan(mContext, icon, 12, 0);
            spanString.setSpan(span2Tag, k, k + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (tagClickListener != null) {
                        tagClickListener.tagClick(PetLiveTagTextView.this.blockRoomData, TagClickListener.TAG_PICTURE);
                    }
                }
            }, k, k + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // The text is set before the Glide load starts, so the callback can edit the Spannable
            // the view already displays.
            setText(spanString, TextView.BufferType.SPANNABLE);

            sp = (Spannable) getText();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View picView = inflater.inflate(R.layout.pet_live_chat_msg_pic_layout, null, false);
            // picView is never attached; its ImageView only serves as the Glide target, and the
            // loaded drawable is moved into the text by hand.
            iv_tag_icon = picView.findViewById(R.id.iv_chat_msg_picture);
            final PetCenterImageSpan imageSpan = span2Tag;
            final String picUrl = t_img;
            final boolean finalShowRecordIcon = showRecordIcon;
            final boolean finalShowUploadIcon = showUploadIcon;
            Glide.with(getContext())
                    .load(t_img)
                    .into(new DrawableImageViewTarget(iv_tag_icon) {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            EasyBikeLog.debug("tag图", "错误onLoadFailed" + picUrl);
                        }

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            super.onResourceReady(resource, transition);
                            // Positions are read before removeSpan. Once a span is removed,
                            // lookups return -1, and both the new span and the upload icon are
                            // then skipped.
                            int start = sp.getSpanStart(imageSpan);
                            int end = sp.getSpanEnd(imageSpan);
                            Bitmap bitmap = convertDrawableToBitmap(resource);
                            // The loaded image is converted to a bitmap, given 2 dp rounded
                            // corners, and forced to the placeholder size.
                            RoundedDrawable drawable = new RoundedDrawable(bitmap, DpUtils.dip2px(2));
                            drawable.setBounds(0, 0, DpUtils.dip2px(chatMsgPicWidth), DpUtils.dip2px(chatMsgPicHeight));
                            sp.removeSpan(imageSpan);
                            PetCenterImageSpan span = new PetCenterImageSpan(mContext, drawable, 12, 0);
                            if (finalShowRecordIcon) {
                                span.showRecordIcon();
                            }
                            if (start >= 0 && end >= 0) {
                                sp.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            if (finalShowUploadIcon) {
                                // The upload-failed icon goes at end, the character right after
                                // the picture. It is added only after the picture loads, so a
                                // failed load shows no upload icon.
                                addUploadFailedSpannable(sp, end);
                            }
                        }

                    });

        } else {
            setText(spanString, TextView.BufferType.SPANNABLE);

            sp = (Spannable) getText();
        }

        if (blockRoomData.getPendantNameplate() != null && !TextUtils.isEmpty(blockRoomData.getPendantNameplate().getNameplateImage())) {
            // "wish" is passed in so that its length, 4, becomes the end of the final nameplate
            // span.
            syncLoadWishView(sp, blockRoomData, mWishView, spanString, "wish");
        }
        setMovementMethod(LinkMovementClickMethod.getInstance());//使span能够点击
        setHighlightColor(getResources().getColor(android.R.color.transparent));//去掉点击时 的背景色

    }

    /**
     * 异步加载愿望头像标签
     *
     * @param data 消息数据
     */
    private void syncLoadWishView(final Spannable sp, final BlockChatMessageItemData data, View wishView,SpannableString spanString,String petid) {
        // This is the first step of a sequential chain: load the nameplate background, then the
        // avatar (setWishAvatarView), then render the view into the text (setWishView). Each step
        // runs only from the previous step's success callback, and the chain stops if
        // ActivityUtils reports the context's activity destroyed.
        if (data.getPendantNameplate() != null && !TextUtils.isEmpty(data.getPendantNameplate().getNameplateImage())) {
            SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (ActivityUtils.isActivityDestroyed(mContext)) {
                        return;
                    }
                    ivWishBg = wishView.findViewById(R.id.iv_wish_bg);
                    ivWishBg.setImageBitmap(resource);
                    setWishAvatarView(sp, data, wishView, spanString, petid);
                }
            };
            Glide.with(getContext())
                    .asBitmap()
                    .load(data.getPendantNameplate().getNameplateImage())
                    .into(simpleTarget);
        }
    }

    /**
     * 背景加载完成后，加载愿望头像
     */
    private void setWishAvatarView(final Spannable sp, final BlockChatMessageItemData data, View wishView,SpannableString spanString,String petid) {

        // Runs only after the background is set, so the view already holds the background when it
        // is rendered. The avatar comes from data.getAvatar().
        SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> animation) {
                if (ActivityUtils.isActivityDestroyed(mContext)) {
                    return;
                }
                ivWishAvatar = wishView.findViewById(R.id.iv_wish_avatar);
                ivWishAvatar.setImageBitmap(bitmap);
                setWishView(sp, wishView, spanString, petid);
            }
        };
        Glide.with(getContext())
                .asBitmap()
                .load(data.getAvatar())
                .into(simpleTarget);
    }

    /**
     * Renders the filled wish layout and replaces the placeholder over 0 to petid.length(). It
     * works on the displayed Spannable, and the returned spanString is the argument unchanged.
     */
    private SpannableString setWishView(Spannable spannable, View wishView, SpannableString spanString, String petid) {
        Bitmap bitmap = convertViewToBitmap(wishView);
        Drawable dr = new BitmapDrawable(bitmap);
        dr.setBounds(0, 0, wishView.getWidth(), wishView.getHeight());
        spannable.removeSpan(mWishImageSpanTemp);
        spannable.setSpan(new PetCenterImageSpan(mContext, dr), 0, petid.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is drawn into a new ARGB_8888
     * bitmap at its intrinsic size, which also resets its bounds. A drawable with no intrinsic
     * size reports -1 and hits the exception.
     */
    private Bitmap convertDrawableToBitmap(Drawable d) {
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        } else {
            int w = d.getIntrinsicWidth();
            int h = d.getIntrinsicHeight();

            if (w <= 0 || h <= 0) {
                throw new IllegalArgumentException("Width and height must be greater than zero.");
            }

            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);
            return bitmap;
        }
    }

    /**
     * 品牌信息内容
     */
    private String getBrandInfo(BlockChatMessageItemData blockRoomData) {
        // Without a SponsorIndex no offsets can be recorded, so no brand text is produced.
        if (sponsorIndex == null) {
            return "";
        }
        String brandInfo = "";
        // Offsets are absolute in content_buffer because the brand text is appended right after
        // this length is read.
        int startIndex = content_buffer.length();
        if (blockRoomData.getSponsorInfo() != null) {
            String sponsorName = blockRoomData.getSponsorInfo().getSponsorName();
            String sponsorMessage = blockRoomData.getSponsorInfo().getSponsorMessage();
            if (sponsorName != null && sponsorMessage != null
                    && !TextUtils.isEmpty(sponsorName)
                    && !TextUtils.isEmpty(sponsorMessage)) {
                // Example: at buffer length 10, the message "[sponsorName]invites you" with name
                // "Acme" becomes "Acme invites you", giving brand offsets 10 to 14. The first
                // occurrence of the name in the replaced text is used.
                brandInfo = sponsorMessage.replace("[sponsorName]", sponsorName + " ");
                sponsorIndex.brandStartIndex = startIndex + brandInfo.indexOf(sponsorName);
                sponsorIndex.brandEndIndex = sponsorIndex.brandStartIndex + sponsorName.length();
            }

            if (!TextUtils.isEmpty(blockRoomData.getSponsorInfo().getSponsorLogo())) {
                // The "[sponsorLogo]" token stays in the text, and 13 is its length. setBrandStyle
                // covers those 13 characters with a single logo span.
                int sponsorLogoIndex = brandInfo.indexOf("[sponsorLogo]");
                if (sponsorLogoIndex >= 0) {
                    sponsorIndex.logoStartIndex = startIndex + sponsorLogoIndex;
                    sponsorIndex.logoEndIndex = sponsorIndex.logoStartIndex + 13;
                }
            }

        }
        return brandInfo;
    }

    /**
     * 生成众筹信息样式
     */
    private void setCrowMsgStyle(final BlockChatMessageItemData blockRoomData, SpannableString spanString) {
        // Each range is applied only when both ends lie between 0 and length - 1. The exposure
        // event is tracked every time a crowdfunding message is bound, whether or not a suffix
        // exists.
        if (mCrowMsgIndex == null) {
            return;
        }
        if (mCrowMsgIndex.joinStartIndex <= spanString.length() - 1 && mCrowMsgIndex.joinEndIndex <= spanString.length() - 1
                && mCrowMsgIndex.joinStartIndex >= 0 && mCrowMsgIndex.joinEndIndex >= 0) {
            // Uses mContext.getColor, which requires API 23 or higher.
            int joinColor = mContext.getColor(R.color.pet_live_FFE9BA);
            spanString.setSpan(new ForegroundColorSpan(joinColor),
                    mCrowMsgIndex.joinStartIndex, mCrowMsgIndex.joinEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.pet_live_FFE9BA));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    if (tagClickListener != null) {
                        tagClickListener.tagClick(PetLiveTagTextView.this.blockRoomData, TagClickListener.TAG_CROW_MSG);
                    }
                }
            }, mCrowMsgIndex.joinStartIndex, mCrowMsgIndex.joinEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The join icon is drawn at 12 dp and replaces the four "icon" characters.
        if (mCrowMsgIndex.joinIconStartIndex <= spanString.length() - 1 && mCrowMsgIndex.joinIconEndIndex <= spanString.length() - 1
                && mCrowMsgIndex.joinIconStartIndex >= 0 && mCrowMsgIndex.joinIconEndIndex >= 0) {
            Resources res = getContext().getResources();
            Drawable icon = ResourcesCompat.getDrawable(res, R.drawable.pet_activity_join_iocn, null);
            icon.setBounds(0, 0, DpUtils.dip2px(12), DpUtils.dip2px(12));

            PetCenterImageSpan jointSpan = new PetCenterImageSpan(mContext, icon, 0, 0);
            spanString.setSpan(jointSpan, mCrowMsgIndex.joinIconStartIndex, mCrowMsgIndex.joinIconEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        setCrowExposeTrack(blockRoomData);
    }

    private void setCrowExposeTrack(BlockChatMessageItemData blockRoomData) {
        // Sent on each bind of a crowdfunding message; wishID is included only when the message
        // has a wish order id.
        PetExposeEvent petExposeEvent = new PetExposeEvent("miaowa_homepage", "miaowa_app_home_wishes_message_show", "miaowa");
        {
            HashMap<String, String> map = new HashMap<>();
            if (blockRoomData.getWishOrderId() != null) {
                map.put("wishID", blockRoomData.getWishOrderId());
            }
            PetUbt.INSTANCE.trackExposeHash(petExposeEvent, map);
        }
    }

    /**
     * 生成品牌标签样式
     */
    private void setBrandStyle(final BlockChatMessageItemData blockRoomData, SpannableString spanString) {
        // Applies up to three independent parts, each guarded by the same range check: the brand
        // name color, the clickable action segment reporting TAG_JOIN_FEED, and the logo
        // placeholder plus its async load. The join icon is added after these.
        if (sponsorIndex == null) {
            return;
        }
        if (sponsorIndex.brandStartIndex <= spanString.length() - 1 && sponsorIndex.brandEndIndex <= spanString.length() - 1
                && sponsorIndex.brandStartIndex >= 0 && sponsorIndex.brandEndIndex >= 0) {
            int brandColor = mContext.getColor(R.color.pet_live_FFE9BA);
            spanString.setSpan(new ForegroundColorSpan(brandColor),
                    sponsorIndex.brandStartIndex, sponsorIndex.brandEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        if (sponsorIndex.joinStartIndex <= spanString.length() - 1 && sponsorIndex.joinEndIndex <= spanString.length() - 1
                && sponsorIndex.joinStartIndex >= 0 && sponsorIndex.joinEndIndex >= 0) {
            int joinColor = mContext.getColor(R.color.pet_live_FFE9BA);
            spanString.setSpan(new ForegroundColorSpan(joinColor),
                    sponsorIndex.joinStartIndex, sponsorIndex.joinEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.pet_live_FFE9BA));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    if (tagClickListener != null) {
                        tagClickListener.tagClick(PetLiveTagTextView.this.blockRoomData, TagClickListener.TAG_JOIN_FEED);
                    }
                }
            }, sponsorIndex.joinStartIndex, sponsorIndex.joinEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (sponsorIndex.logoStartIndex <= spanString.length() - 1 && sponsorIndex.logoEndIndex <= spanString.length() - 1
                && sponsorIndex.logoStartIndex >= 0 && sponsorIndex.logoEndIndex >= 0) {
            Resources res = getContext().getResources();
            // A 13 dp white placeholder covers the "[sponsorLogo]" characters until Glide delivers
            // the logo. The load callback finds this span object again to replace it.
            Drawable icon = ResourcesCompat.getDrawable(res, R.drawable.pet_live_message_tag_whilte_linear_bg, null);
            icon.setBounds(0, 0, DpUtils.dip2px(13), DpUtils.dip2px(13));

            PetCenterImageSpan span2Tag = new PetCenterImageSpan(mContext, icon, DpUtils.dip2px(2), DpUtils.dip2px(2));
            spanString.setSpan(span2Tag, sponsorIndex.logoStartIndex, sponsorIndex.logoEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View logoView = inflater.inflate(R.layout.pet_live_chat_msg_logo_layout, null, false);
            // logoView is never attached; iv_logo is only the Glide target.
            iv_logo = logoView.findViewById(R.id.iv_chat_msg_logo);

            String temp_url = "";
            if (blockRoomData.getSponsorInfo() != null) {
                temp_url = blockRoomData.getSponsorInfo().getSponsorLogo();
            }
            final String finalLogoUrl = temp_url;
            Glide.with(getContext())
                    .load(temp_url)
                    .transform(new GlideRoundImage(getContext(), 13))
                    .into(new DrawableImageViewTarget(iv_logo) {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            EasyBikeLog.debug("tag图", "错误onLoadFailed" + finalLogoUrl);
                        }

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            super.onResourceReady(resource, transition);
                            // Stops once the activity is finishing or destroyed, or if
                            // sponsorIndex was never created.
                            if (isFinishActivity(mContext) || sponsorIndex == null) {
                                return;
                            }
                            // The view holds its own copy of the text, so the logo is placed on that
                            // copy where its placeholder still is. A load served from memory can
                            // arrive before setContentAndTag sets the text; the logo then goes on
                            // spanString, which is set afterwards.
                            Spannable current = getText() instanceof Spannable ? (Spannable) getText() : null;
                            if (current == null || current.getSpanStart(span2Tag) < 0) {
                                current = spanString;
                            }
                            int start = current.getSpanStart(span2Tag);
                            int end = current.getSpanEnd(span2Tag);
                            if (start < 0 || end < 0) {
                                return;
                            }
                            // The logo keeps the placeholder's 13 dp size and its 2 dp padding
                            // values, so the layout does not shift when it is swapped in.
                            resource.setBounds(0, 0, DpUtils.dip2px(13), DpUtils.dip2px(13));
                            PetCenterImageSpan span = new PetCenterImageSpan(mContext, resource, DpUtils.dip2px(2), DpUtils.dip2px(2));
                            current.removeSpan(span2Tag);
                            current.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    });
        }

        if (sponsorIndex.joinIconStartIndex <= spanString.length() - 1 && sponsorIndex.joinIconEndIndex <= spanString.length() - 1
                && sponsorIndex.joinIconStartIndex >= 0 && sponsorIndex.joinIconEndIndex >= 0) {
            Resources res = getContext().getResources();
            Drawable icon = ResourcesCompat.getDrawable(res, R.drawable.pet_activity_join_iocn, null);
            icon.setBounds(0, 0, DpUtils.dip2px(12), DpUtils.dip2px(12));

            PetCenterImageSpan jointSpan = new PetCenterImageSpan(mContext, icon, 0, 0);
            // Same 12 dp join icon as in crowdfunding messages, placed over the "icon" characters.
            spanString.setSpan(jointSpan, sponsorIndex.joinIconStartIndex, sponsorIndex.joinIconEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        exposeTrack(blockRoomData);
    }


    private void exposeTrack(BlockChatMessageItemData blockRoomData) {
        // Sent on each bind of a brand message. brandName and activityId are included only with
        // sponsor info, and type is "1" in TV rooms and "0" otherwise.
        PetExposeEvent petExposeEvent = new PetExposeEvent("miaowa_homepage", "miaowa_app_liveroom_brand_message_show", "miaowa");
        {
            HashMap<String, String> map = new HashMap<>();
            if (blockRoomData.getSponsorInfo() != null) {
                map.put("brandName", blockRoomData.getSponsorInfo().getSponsorName());
                map.put("activityId", blockRoomData.getSponsorInfo().getActivityId());
            }
            map.put("type", isTVLiveRoom() ? "1" : "0");
            PetUbt.INSTANCE.trackExposeHash(petExposeEvent, map);
        }

    }

    /**
     * Called only from the picture callback, with the picture's end index; a negative index means
     * the picture span was gone.
     */
    private void addUploadFailedSpannable(Spannable sp, int insertIndex) {
        if (insertIndex < 0) {
            return;
        }
        Drawable dr = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.pet_record_upload_failed, null);
        // The icon is drawn at its intrinsic size, unlike the fixed-size spans elsewhere.
        dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
        PetCenterImageSpan span = new PetCenterImageSpan(mContext, dr, 12, 0);
        sp.setSpan(span, insertIndex, insertIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (tagClickListener != null) {
                    // Reports the blockRoomData field, not the data this line was built from.
                    tagClickListener.tagClick(blockRoomData, TagClickListener.TAG_VIDEO_UPLOAD);
                }
            }

        }, insertIndex, insertIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * 把一个view转换成Bitmap
     */
    public static Bitmap convertViewToBitmap(View view) {
        // Measuring with UNSPECIFIED lets the view take its natural size, and the layout call
        // applies that size. This makes getWidth and getHeight valid for the bounds callers set.
        // The returned bitmap is the view's drawing cache.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     *
     * @param list 所有的TAG集合标签
     * @param index 索引到当前 index
     * @return index之前 所有数据内容的长度之和
     */
    private int getLastLength(List<String> list, int index) {
        // Example: for ["Mimi","VIP","X"] and index 2 the result is 4 + 3 = 7; index 0 gives 0.
        int sum = 0;
        for (int i = 0; i < index; i++) {
            sum = list.get(i).length() + sum;
        }
        return sum;
    }

    /**
     * Every click handler reads this value when the click happens, so it should refer to the same
     * message last passed to setContentAndTag.
     */
    public void setBlockRoomData(BlockChatMessageItemData blockRoomData) {
        this.blockRoomData = blockRoomData;
    }


    /**
     * Read at click time, so it can be set before or after the content.
     */
    public void setTagClickListener(TagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

// ======================================= 数据类 ==========================================

    class SponsorIndex {
        /**
         * Half-open [start, end) offsets into content_buffer; every value is 0 until the matching
         * segment is appended.
         */
        private int logoStartIndex = 0;
        private int logoEndIndex = 0;
        private int brandStartIndex = 0;
        private int brandEndIndex = 0;
        private int joinStartIndex = 0;
        private int joinEndIndex = 0;
        private int joinIconStartIndex = 0;
        private int joinIconEndIndex = 0;

        /**
         * Called before each brand message is built, so offsets from an earlier message cannot
         * point into the new text.
         */
        public void initIndex() {
            logoStartIndex = 0;
            logoEndIndex = 0;
            brandStartIndex = 0;
            brandEndIndex = 0;
            joinStartIndex = 0;
            joinEndIndex = 0;
            joinIconStartIndex = 0;
            joinIconEndIndex = 0;
        }

    }

    /**
     * Offsets for the crowdfunding suffix and its icon, filled while the buffer is built and read
     * by setCrowMsgStyle.
     */
    class CrowMsgIndex {
        private int joinStartIndex = 0;
        private int joinEndIndex = 0;
        private int joinIconStartIndex = 0;
        private int joinIconEndIndex = 0;

        /**
         * Reset for each crowdfunding message before the suffix offsets are recorded.
         */
        public void initIndex() {
            joinStartIndex = 0;
            joinEndIndex = 0;
            joinIconStartIndex = 0;
            joinIconEndIndex = 0;
        }

    }

    /**
     * Expects an Activity context and casts it directly. A null context counts as finished, so
     * callers skip their work.
     */
    private boolean isFinishActivity(Context context) {
        if (context != null) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return false;
            }
        }
        return true;
    }

}
