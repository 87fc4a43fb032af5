/*
 * Builds a two-line "who liked this" text: a row of overlapping round avatars drawn as one image
 * at the start, then nicknames joined by a separator, then a closing phrase that counts the
 * remaining users. setLikeInfo stores the lists and posts the build. Avatars load one at a time
 * through Glide, and only when that chain ends does a listener append the names. Names are first
 * fitted against twice the content width; 50 ms later the real line count is read, and while it is
 * over the limit the whole text is rebuilt with one name fewer.
 */
package com.pet.circle.main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hello.pet.R;
import com.hello.pet.support.utils.ImageUrls;
import com.cytavel.ads.utils.DpUtils;
import com.cytavel.publicbundle.logger.EasyBikeLog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class LikeTextViewV2 extends AppCompatTextView {

    private List<String> nickNameList;
    private List<String> avatarList;
    private Context mContext ;
    private TextPaint textPaint;
    /**
     * The line cap is used both by setMaxLines and by the line-count check in likeTextViewHandle;
     * name fitting also assumes two lines of width.
     */
    private final int MAX_Line=2;

    private String tempCharName="";
    private String bankStr=" ";
    private String splitStr ="、";
    private String spaceStr ="  ";
    private int line=1;
    /**
     * Pixel width of the avatar row, summed as avatars are laid out and added to every name-width
     * test. It is zero when there are no avatars.
     */
    private int mImageWidth = 0;
    private String feedId ;
    private String adSource;
    private String andText ="和";
    private String otherText ="其他%d位用户";
    private String starText ="点赞了";

    private float strokeWidth = 0.7f;

    private int mItemType = 0;
    public LikeTextViewV2(Context context) {
        super(context);
        this.mContext = context;
    }

    public LikeTextViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public LikeTextViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setFeedId(String id) {
        this.feedId = id;
    }

    /**
     * The lists are stored by reference and read later, when the posted build runs, not at this
     * call.
     */
    public void setLikeInfo(List<String> nameList, List<String> imageList, long likeCount, int itemType) {
        this.nickNameList = nameList;
        this.avatarList = imageList;
        this.mItemType = itemType;

        textPaint = getPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        // Makes the highlight transparent, so tapping text under LinkMovementMethod shows no
        // highlight colour.
        setHighlightColor(Color.TRANSPARENT);
        setDisplayText(likeCount);

        // These run at once, before the build that setDisplayText posts.
        this.setMaxLines(MAX_Line);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 拼装头像
     * @param builder
     * @param listener
     */
    private void applyStarPhotos(SpannableStringBuilder builder, DrawAvatarListener listener) {
        //姓名前先添加两个空格，给头像占位
        if (avatarList == null || avatarList.isEmpty()) {
            // Without avatars the names follow at once, with no avatar width to leave room for.
            mImageWidth = 0;
            // The listener still fires, so the name text is built even when there are no avatars.
            if (listener != null) {
                listener.success();
            }
            return;
        }
        if (avatarList.size() > 0) {
            // Two placeholder spaces: setTextBuild puts the avatar image span over the first one
            // (range 0..1), and the second leaves a gap before the first name.
            builder.append(bankStr);
            builder.append(bankStr);

            // An early return here means the listener never fires, so no text is set.
            if (isDestroyActivity()) return;
            final LinearLayout linearLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(linearLayoutParams);
            // Reset on every build, because each rebuild from likeTextViewHandle adds all the
            // avatar widths again.
            mImageWidth = 0;
            showStarImgView(0, linearLayout, builder, 0, listener);
        }
    }

    /**
     * True for a null context or a destroyed AppCompatActivity; any other context counts as alive.
     */
    private boolean isDestroyActivity() {
        if (mContext == null) {
            return true;
        }
        if (mContext instanceof AppCompatActivity && ((AppCompatActivity) mContext).isDestroyed()) {
            return true;
        }
        return false;
    }

    /**
     * Loads run in sequence, and each Glide callback starts the next one, so avatars join the
     * LinearLayout in list order. Once index passes the end, the row is drawn into the text.
     */
    private void showStarImgView(final int index, final LinearLayout linearLayout, final SpannableStringBuilder builder, final int reCount, final DrawAvatarListener listener) {
        //索引超出数组范围，显示文本
        if (index > avatarList.size() - 1) {
            setTextBuild(linearLayout, builder, listener);
            return;
        }
        final String url = avatarList.get(index);
        // A null or empty URL is skipped without adding any width or view.
        if (url == null || url.isEmpty()) {
            showStarImgView(index + 1, linearLayout, builder, 0, listener);
            return;
        }

        //重试超过3次仍失败直接跳过
        if (reCount > 3) {
            // A URL is tried at reCount 0 to 3, so four loads in all. After the fourth failure,
            // the call with reCount 4 lands here and moves on without that avatar.
            showStarImgView(index + 1, linearLayout, builder, 0, listener);
            return ;
        }
        // Stopping here ends the chain, so the listener is never called.
        if (isDestroyActivity()) {
            return;
        }

        final int showWidth = DpUtils.dp2px(16f);
        final int interval = DpUtils.dp2px(5f);
        final RoundedImageView imageView = new RoundedImageView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(showWidth, showWidth);
        imageView.setLayoutParams(layoutParams);
        // The negative left margin overlaps the previous avatar, so each avatar after the first
        // adds 16 - 5 = 11dp. Example: three avatars give 16 + 11 + 11 = 38dp, in pixels.
        if (index != 0) {
            layoutParams.leftMargin = -interval;
            mImageWidth += (showWidth - interval);
        } else {
            mImageWidth += showWidth;
        }
        imageView.setBorderColor(0xFFFFFFFF);
        imageView.setBorderWidth(3f);
        imageView.setCornerRadius(showWidth);
        // A lower Z for each later avatar keeps every avatar above the one after it where they
        // overlap.
        imageView.setTranslationZ(-index);

        final String newUrl = ImageUrls.Companion.buildImageUrl(url, 80, 80, false);
        if (isDestroyActivity()) return;
        Glide.with(mContext).load(newUrl).dontAnimate().placeholder(R.drawable.pet_circle_default_photo)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        EasyBikeLog.debug("like---> Exception = " + e + " url = " + newUrl);
                        // Retries the same index with one more attempt counted; the failed
                        // ImageView is never added to the row.
                        showStarImgView(index, linearLayout, builder, reCount + 1, listener);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        EasyBikeLog.debug("like---> onResourceReady url = " + newUrl);
                        // The drawable is set directly so the view holds its image before the row
                        // is measured and drawn. Returning false still lets Glide deliver the
                        // image to the target.
                        imageView.setImageDrawable(resource);
                        linearLayout.addView(imageView);
                        // The last index ends the chain by rendering the row; any other index
                        // starts the next avatar with a fresh retry count.
                        if (index >= avatarList.size() - 1) {
                            setTextBuild(linearLayout, builder, listener);
                        } else {
                            showStarImgView(index + 1, linearLayout, builder, 0, listener);
                        }
                        return false;
                    }
                }).into(imageView);
    }

    private void setTextBuild(final LinearLayout linearLayout, final SpannableStringBuilder builder, final DrawAvatarListener listener) {
        if (isDestroyActivity()) return;
        Bitmap bitmap = convertViewToBitmap(linearLayout);

        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        // The bounds use the size from convertViewToBitmap's measure and layout pass, so the span
        // takes exactly the row's width and height.
        drawable.setBounds(0, 0, linearLayout.getWidth(), linearLayout.getHeight());

        //通过setSpan把头像图片放到文本开头
        VerticalAlignImageSpan imageSpan = new VerticalAlignImageSpan(drawable);
        builder.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);
        if (listener != null) {
            listener.success();
        }
    }

    /**
     * The view is not attached to a window, so it is measured with UNSPECIFIED specs (its wrap
     * size), laid out at the origin and then rendered through the drawing cache.
     */
    private static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    private void setDisplayText(final long count) {
        // The build runs later from the view's queue, not inside setLikeInfo. setRealDisplayText
        // reads getWidth() at that later time.
        post(() -> {
            final SpannableStringBuilder builder = new SpannableStringBuilder();

            applyStarPhotos(builder, new DrawAvatarListener() {
                @Override
                public void success() {
                    setRealDisplayText(builder, count);
                }
            });
        });
    }

    final void setRealDisplayText(SpannableStringBuilder builder, long count) {
        // start marks where the next coloured range begins: 2 after the avatar spaces, or 0
        // without avatars.
        int start = builder.length();
        // Width budget for two lines. Example: a width of 300 with 10px padding on each side gives
        // (300 - 20) * 2 = 560px.
        int maxWidth = (getWidth() - getPaddingStart() - getPaddingEnd()) * 2;
        // The worst-case closing phrase, measured with the full like count. The phrase that is
        // finally appended uses a smaller number.
        String othSt = andText + String.format(otherText, count) + starText;
        tempCharName = "";
        line = 1;
        List<String> appendNameList = new ArrayList<>();

        final int size = nickNameList.size();
        String temp = "";
        for (int i = 0; i < size; i++) {
            String nickName = nickNameList.get(i);
            // temp holds every name so far, with separators between them, so each test measures
            // the whole run of names and not just the new one.
            temp = temp + nickName;
            if (i < size - 1) {
                temp = temp + splitStr;
            }
            float textNameWidth = textPaint.measureText(bankStr + temp + othSt);
            // On the first overflow the names already appended stay, the closing phrase covers the
            // rest, and the method returns without calling checkEndStr.
            if (mImageWidth + textNameWidth > maxWidth) {
                builder = setAfterText(builder, start, count, appendNameList.size());

                setText(builder);

                likeTextViewHandle(appendNameList, count);
                return;
            }
            // Only names that passed the fit test are counted; setAfterText subtracts this count
            // from the total.
            appendNameList.add(nickName);
            builder.append(nickName);

            // A separator is added only if the next name still fits after this one. Example: with
            // a 560px budget and a current measure of 500, a next name of 70 gives 570, so no
            // separator is added.
            if (i < size - 1 && i + 1 < size) {
                String tempStr = nickNameList.get(i + 1);
                textNameWidth += textPaint.measureText(tempStr);
                if (mImageWidth + textNameWidth < maxWidth) {
                    builder.append(splitStr);
                    tempCharName += splitStr;
                }
            }
            int end = builder.length();
            // The colour and stroke spans cover this name plus any separator just appended, from
            // start to end; start then moves to end, so the ranges never overlap.
            if (mItemType == 1) {
                //设置好友姓名部分前景色
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#CCFFFFFF")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new StrokeSpan(strokeWidth), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else {
                //设置好友姓名部分前景色
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new StrokeSpan(strokeWidth), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start = end;
        }

        // Without avatars and names the builder is empty here; checkEndStr leaves it so.
        builder = setAfterText(checkEndStr(builder), start, count, appendNameList.size());

        setText(builder);
        EasyBikeLog.debug("setText----> " + builder.toString());
        likeTextViewHandle(appendNameList, count);
    }

    /**
     * Appends the closing phrase and returns the same builder. When count is above the names
     * shown, it appends the conjunction, the "other N users" text with N = count - nickNameCount,
     * and "liked"; otherwise it appends only "liked". Example: count 10 with 3 names gives N = 7.
     * The stroke is set only on the count text.
     */
    private SpannableStringBuilder setAfterText(SpannableStringBuilder builder, int start, long count, int nickNameCount) {
        //最后的文本
        if (count > nickNameCount) {
            if (mItemType == 1) {
                builder.append(andText);
                int middleLength =  builder.length();
                //设置和着色
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#CCFFFFFF")), start, middleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                builder.append(String.format(otherText, count - nickNameCount));
                int otherTextLength =  builder.length();
                //设置其他着色
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#CCFFFFFF")), middleLength, otherTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new StrokeSpan(strokeWidth), middleLength, otherTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                builder.append(starText);
                int lastLength =  builder.length();
                //设置点赞了着色
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#CCFFFFFF")), otherTextLength, lastLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else {
                builder.append(andText);
                int middleLength =  builder.length();
                //设置和着色
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), start, middleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                builder.append(String.format(otherText, count - nickNameCount));
                int otherTextLength =  builder.length();
                //设置其他着色
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), middleLength, otherTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new StrokeSpan(strokeWidth), middleLength, otherTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                builder.append(starText);
                int lastLength =  builder.length();
                //设置点赞了着色
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), otherTextLength, lastLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        } else {
            if (mItemType == 1) {
                builder.append(starText);
                int middleLength =  builder.length();
                //设置点赞了着色
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#CCFFFFFF")), start, middleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.append(starText);
                int middleLength =  builder.length();
                //设置点赞了着色
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), start, middleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return builder;
    }

    /**
     * Drops one trailing comma. An empty builder is returned as it is, so subSequence is never
     * given a negative index.
     */
    private SpannableStringBuilder checkEndStr(SpannableStringBuilder builder) {
        if (builder.length() == 0) return builder;
        String lastStr = builder.subSequence(builder.length() - 1, builder.length()).toString();
        if (lastStr.equals(",")) {
            builder = builder.delete(builder.length() - 1, builder.length());
        }
        return builder;
    }

    private void likeTextViewHandle(List<String> appendNameList, long count) {
        // After 50 ms the line count of the text that was set is read; nothing happens while it is
        // within the limit or once the name list is empty.
        postDelayed(() -> {
            int lineNumber = getLineCount();
            // Over the line limit, the whole text is rebuilt, avatars included, with one name
            // fewer. This repeats until the line count fits or no name is left to drop.
            if (lineNumber > MAX_Line && !appendNameList.isEmpty()) {
                final SpannableStringBuilder builder = new SpannableStringBuilder();

                applyStarPhotos(builder, new DrawAvatarListener() {
                    @Override
                    public void success() {
                        setRealRetryHandle(builder, appendNameList, count);
                    }
                });
            }
        }, 50);
    }

    /**
     * Rebuilds with the first size - 1 names, taken by index from nickNameList, then adds the
     * closing phrase and another line-count check. Example: 4 names on three lines gives a retry
     * with names 0 to 2 and a count of count - 3.
     */
    final void setRealRetryHandle(SpannableStringBuilder builder, List<String> appendNameList, long count) {
        int start = builder.length();
        tempCharName = "";
        line = 1;

        List<String> appendLastArray = new ArrayList<>();

        // With one name shown this is 0, so only the closing phrase is built and the next check
        // gets an empty list, which ends the retries.
        int lastNameCount = appendNameList.size() - 1;
        int end = 0;
        for (int i = 0; i < lastNameCount; i++) {
            // Returning here keeps the previous text and schedules no further check.
            if (i >= nickNameList.size()) {
                return;
            }
            String nickName = nickNameList.get(i);
            appendLastArray.add(nickName);
            builder.append(nickName);
            if (i < lastNameCount - 1) {
                builder.append(splitStr);
                tempCharName += splitStr;
            }
            end = builder.length();
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(mItemType == 1 ? "#ffffff" : "#666666")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StrokeSpan(strokeWidth), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            start = end;
        }

        builder = setAfterText(checkEndStr(builder), start, count, appendLastArray.size());

        setText(builder);

        // Passes the shorter list, so each pass drops one more name.
        likeTextViewHandle(appendLastArray, count);
    }

    /**
     * Fired once the avatar part is in the builder, or at once when there are no avatars.
     */
    interface DrawAvatarListener {
        void success();
    }
}
