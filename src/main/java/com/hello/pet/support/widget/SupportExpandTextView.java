/*
 * Shows text collapsed to a few lines with a colored "... 更多" suffix, or expanded up to a line cap
 * with a " 收起" suffix, and toggles between the two on click. setContent stores the text and sends
 * it either to setExpandContent or to setCollapseText. The collapse pass runs in a posted task,
 * once the view has a width. It first estimates a cut point from per-character widths, then
 * retryTextView trims using real StaticLayout line counts until the text plus suffix fits. When a
 * topic list is set, topic spans come from TopicHighlighter, and the two listeners report collapse
 * completion and expand or collapse changes.
 */
package com.hello.pet.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.hello.pet.R;
import com.hello.pet.support.entity.HotTopicInfo;
import com.hello.pet.support.utils.TopicHighlighter;

import java.util.ArrayList;

public class SupportExpandTextView extends AppCompatTextView {

    /**
     * 最大折叠行数
     */
    private final int DEFAULT_MAX_COLLAPSE_LINE_NUM = 2;
    final int DEFAULT_TOPIC_TEXT_COLOR = R.color.color_A1B7FF;
    /**
     * The collapsed limit defaults to 2 lines and the expanded limit to 24 lines; init can
     * override both from XML attributes.
     */
    private int maxCollapseLine = DEFAULT_MAX_COLLAPSE_LINE_NUM;
    private int moreBtnColor = 0xff878c93;
    private int topicColor = DEFAULT_TOPIC_TEXT_COLOR;

    private ClickOptionListener clickOptionListener;
    private TextChangeListener textChangeListener;
    private String mContent;
    // 展开后展示最大行数
    private final int MAX_EXPAND_LINE = 24;
    private int maxExpandLineNum = MAX_EXPAND_LINE;
    /**
     * Both suffixes are appended to the visible text and colored with moreBtnColor.
     */
    String moreAfterText = "... 更多";
    String collapseAfterText = " 收起";
    private TextPaint textPaint;
    private ArrayList<HotTopicInfo> mTopicList;
    private String mFrom = "";

    public void setClickOptionListener(ClickOptionListener clickOptionListener) {
        this.clickOptionListener = clickOptionListener;
    }

    public void setTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public SupportExpandTextView(@NonNull Context context) {
        this(context, null);
    }

    public SupportExpandTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SupportExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private boolean mIsExpand = false;
    private String extraInfo = "";
    private String mAdSource = "";

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The attributes are read by index: 0 is the collapsed lines, 1 the expanded lines, 2
            // the suffix color and 3 the topic color. Any attribute that is absent keeps its field
            // default.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.SupportExpandTextView);
            if (typedArray.hasValue(0)) {
                maxCollapseLine = typedArray.getInt(0, DEFAULT_MAX_COLLAPSE_LINE_NUM);
            }
            if (typedArray.hasValue(1)) {
                maxExpandLineNum = typedArray.getInt(1, MAX_EXPAND_LINE);
            }
            if (typedArray.hasValue(2)) {
                moreBtnColor = typedArray.getColor(2, ContextCompat.getColor(context, R.color.color_878C93));
            }

            if (typedArray.hasValue(3)) {
                topicColor = typedArray.getInt(3, DEFAULT_TOPIC_TEXT_COLOR);
            }
        }
        // hasCollapse is set inside retryTextView and cleared at the start of each collapse pass.
        // Until a truncation pass has run on non-empty text, clicks do nothing.
        setOnClickListener(v -> {
            if (!hasCollapse) {
                return;
            }
            if (mIsExpand) {
                setCollapseText();
            } else {
                setExpandContent();
            }
        });
    }

    /**
     * The topic list and the source strings are kept after this call. Later calls to the shorter
     * setContent overloads reuse them for highlighting.
     */
    public void setContent(String content, ArrayList<HotTopicInfo> topicInfoArrayList, String from, boolean isExpand, String extraInfo, String adSource) {
        this.mTopicList = topicInfoArrayList;
        this.mFrom = from;
        this.mIsExpand = isExpand;
        this.extraInfo = extraInfo;
        this.mAdSource = adSource;
        setContent(content, mIsExpand);
    }

    public void setContent(String content) {
        setContent(content, false);
    }

    public void setContent(String content, boolean isExpand) {
        this.mContent = content;
        this.mIsExpand = isExpand;
        // textPaint stays null until this runs, so setContent must be called before either the
        // collapse pass or the click toggle measures text.
        textPaint = getPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod lets clickable spans in the text receive taps, and the transparent
        // highlight hides the press tint.
        setMovementMethod(LinkMovementMethod.getInstance());

        if (mIsExpand) {
            setExpandContent();
        } else {
            setCollapseText(content);
        }
    }

    public boolean isExpand() {
        return mIsExpand;
    }

    /**
     * Collapses the stored content and, unlike the setContent path, reports onCollapseClick.
     */
    public void setCollapseText() {
        setCollapseText(mContent);
        if (clickOptionListener != null) {
            clickOptionListener.onCollapseClick();
        }
    }

    private boolean hasCollapse = false;

    public void setMaxExpandLineNum(int maxExpandLineNum) {
        this.maxExpandLineNum = maxExpandLineNum;
    }

    private void setCollapseText(String content) {
        // This is set before the posted task so that getLineNum, which copies getMaxLines into its
        // layout, measures against the collapsed limit.
        setMaxLines(maxCollapseLine);

        // The task is posted so that getWidth reflects the laid-out width instead of 0.
        post(() -> {
            mIsExpand = false;
            hasCollapse = false;
            float currentWidth = 0;
            float currentRowWidth = 0;
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            StringBuilder textSb = new StringBuilder();
            // The budget is one content row times the number of lines. For example, width 300 with
            // 10px padding on each side and 2 lines gives 280 × 2 = 560.
            float maxWidth = (getWidth() - getPaddingStart() - getPaddingEnd()) * (maxCollapseLine);
            for (int i = 0; i < content.length(); i++) {
                String ch = content.charAt(i) + "";
                if (ch.equals("\n")) {
                    // A newline counts the rest of the row as used. For example, a row at 100 in a
                    // 300-wide view adds 200.
                    currentWidth += getWidth() - currentRowWidth;
                    currentRowWidth = 0;

                } else {
                    float chWidth = textPaint.measureText(ch);
                    currentWidth += chWidth;
                    currentRowWidth += chWidth;
                    // The row estimate wraps once it passes the view width, while the running
                    // total keeps counting.
                    if (currentRowWidth > getWidth()) {
                        currentRowWidth = 0;
                    }
                }
                // The text gathered so far excludes the current character, and retryTextView then
                // checks it against the real layout.
                if (currentWidth > maxWidth) {
                    ssb.append(textSb);
                    ssb = setTopicStyle(ssb);
                    int start = ssb.length();
                    ssb.append(moreAfterText);
                    ssb = setEndTopicStyle(ssb, textSb.toString());
                    int end = ssb.length();
                    ssb.setSpan(new ForegroundColorSpan(moreBtnColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    retryTextView(textSb.toString(), moreAfterText, maxWidth, ssb);
                    return;
                }
                textSb.append(ch);
            }
            // The whole text fits the estimate, so only a real line count decides whether trimming
            // is still needed.
            ssb.append(textSb);
            ssb = setTopicStyle(ssb);
            retryTextViewHandle(textSb.toString(), moreAfterText, maxWidth, ssb);
        });
    }

    private void retryTextViewHandle(String text, String moreText, float maxWidth, SpannableStringBuilder ssb) {
        if (getLineNum(text, this) > maxCollapseLine) {
            retryTextView(text, moreText, maxWidth, ssb);
        } else {
            setText(ssb);
            scrollToTop();
            if (textChangeListener != null) {
                textChangeListener.onComplete();
            }
        }
    }

    /**
     * Recursively drops trailing characters until the text plus suffix no longer exceeds
     * maxCollapseLine. Each step removes one or two characters, then keeps removing while the
     * single-line width passes maxWidth, rebuilds the spans and recurses. Once it fits, the text
     * is shown and onComplete fires.
     */
    private void retryTextView(String text, String moreText, float maxWidth, SpannableStringBuilder ssb) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        this.hasCollapse = true;
        if (getLineNum(text + moreText, this) > maxCollapseLine) {
            int lastIndex = text.length() - 1;
            // Dropping two characters when the last one is a surrogate half avoids leaving half of
            // a surrogate pair.
            if (isEmoji(text.charAt(lastIndex))) {
                lastIndex -= 1;
            }
            String resultText = text.substring(0, lastIndex);
            // This is measured as one unbroken line and compared against the total width budget of
            // all collapsed lines.
            float currentWidth = textPaint.measureText(resultText + moreText);
            while (currentWidth > maxWidth) {
                int index = resultText.length() - 1;
                if (isEmoji(resultText.charAt(index))) {
                    index -= 1;
                }
                resultText = resultText.substring(0, index);
                currentWidth = textPaint.measureText(resultText + moreText);
            }

            ssb = new SpannableStringBuilder(resultText);
            ssb = setTopicStyle(ssb);
            int start = ssb.length();
            ssb.append(moreText);
            ssb = setEndTopicStyle(ssb, resultText);
            int end = ssb.length();
            ssb.setSpan(new ForegroundColorSpan(moreBtnColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            retryTextView(resultText, moreText, maxWidth, ssb);
        } else {
            setText(ssb);
            scrollToTop();
            if (textChangeListener != null) {
                textChangeListener.onComplete();
            }
        }
    }

    private void scrollToTop() {
        post(() -> scrollTo(0, 0));
    }

    /**
     * Builds an off-screen layout with the view's paint, width, spacing, padding and max lines, so
     * its line count matches what the view would show. Break strategy and hyphenation are copied
     * only on API 23 and later, where they exist.
     */
    private int getLineNum(String text, TextView view) {
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), view.getPaint(), view.getWidth())
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(view.getLineSpacingExtra(), view.getLineSpacingMultiplier())
                .setIncludePad(view.getIncludeFontPadding())
                .setMaxLines(view.getMaxLines());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setBreakStrategy(view.getBreakStrategy());
            builder.setHyphenationFrequency(view.getHyphenationFrequency());
        }
        StaticLayout layout = builder.build();
        return layout.getLineCount();
    }

    /**
     * Shows the full content with topic spans and the colored collapse suffix, and raises the line
     * cap. It reports onExpandClick here even when reached from setContent.
     */
    private void setExpandContent() {

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(mContent);
        ssb = setTopicStyle(ssb);

        int start = ssb.length();
        ssb.append(collapseAfterText);
        int end = ssb.length();
        ssb.setSpan(new ForegroundColorSpan(moreBtnColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        setMaxLines(maxExpandLineNum);
        setText(ssb);
        mIsExpand = true;
        if (clickOptionListener != null) {
            clickOptionListener.onExpandClick();
        }
    }

    private SpannableStringBuilder setTopicStyle(SpannableStringBuilder builder) {
        if (mTopicList == null || mTopicList.isEmpty()) {
            return builder;
        }
        // The builder is passed both as a string and as an object, and the returned builder
        // replaces the caller's.
        return TopicHighlighter.INSTANCE.highlightTopics(this, builder.toString(), mTopicList, topicColor, builder, mFrom, extraInfo, mAdSource);
    }

    private SpannableStringBuilder setEndTopicStyle(SpannableStringBuilder originBuilder, String endText) {
        if (mTopicList == null || mTopicList.isEmpty()) {
            return originBuilder;
        }

        int endLength = endText.length() - 1;
        // endLength is the index of the last character kept. It is looked up against the full
        // content to bound the highlighting of a topic cut off by the ellipsis.
        int maxSize = TopicHighlighter.INSTANCE.indexOfTopic(endLength, mContent, mTopicList);
        return TopicHighlighter.INSTANCE.highlightTopicsWithEllipsis(maxSize, this, originBuilder.toString(), mTopicList, topicColor, originBuilder, extraInfo, mFrom, mAdSource);
    }

    /**
     * 判断字符是否为Emoji
     */
    private boolean isEmoji(char codePoint) {
        // Returns true for any char outside these ranges. For example, the surrogate 0xD83D gives
        // true and 'a' (0x61) gives false.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

    /**
     * Fired after the collapsed text is set, from either the estimate path or the trimming path.
     */
    public interface TextChangeListener {
        void onComplete();
    }

    /**
     * onCollapseClick comes only from the public setCollapseText. onExpandClick comes from every
     * call to setExpandContent.
     */
    public interface ClickOptionListener {
        void onExpandClick();

        void onCollapseClick();
    }
}
