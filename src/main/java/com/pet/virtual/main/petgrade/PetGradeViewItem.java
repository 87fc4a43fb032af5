/*
 * Builds one level page: it inflates a layout, fills four text views from a Levels object, and
 * starts a PAG animation inside it. Only the three-argument constructor sets the level and style.
 * The XML constructors leave mLevel null, so initView adds the bare inflated layout. Style 1
 * switches to fixed text colors and the garden animation URL.
 */
package com.pet.virtual.main.petgrade;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hello.pet.R;
import com.hello.pet.livefeed.dataservice.model.Levels;
import com.hello.pet.support.utils.PagHelper;

import org.libpag.PAGImageView;

class PetGradeViewItem extends RelativeLayout {
    private Context mContext;
    private Levels mLevel;
    private String mPagFileUrl;
    /**
     * A value of 1 selects the garden colors and animation; any other value keeps the layout's
     * colors and uses the default URL.
     */
    private int msgType;

    public PetGradeViewItem(Context context, Levels levels, int msgType) {
        super(context);
        // These fields must be set before initView, which reads mLevel and msgType.
        this.mContext = context;
        this.mLevel = levels;
        this.msgType = msgType;
        initView(context);
    }

    public PetGradeViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PetGradeViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PetGradeViewItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent and then attached through addView, so the page ends up as this
        // RelativeLayout's only child.
        View view = LayoutInflater.from(context).inflate(R.layout.pet_grade_viewpager_item_layout, null);
        TextView titleTv = view.findViewById(R.id.title_txt_item);
        TextView levelTitleTv = view.findViewById(R.id.level_title);
        TextView subTitleTv = view.findViewById(R.id.feed_info_txt);
        TextView subTextTv = view.findViewById(R.id.feed_info_txt_two);
        // With no level, the page stays as laid out in XML, with no text and no animation.
        if (mLevel == null) {
            addView(view);
            return;
        }

        titleTv.setText(mLevel.getTitle());
        levelTitleTv.setText(mLevel.getLevelTitle());
        subTitleTv.setText(mLevel.getLevelSubTitle());
        subTextTv.setText(mLevel.getLevelSubText());
        if (msgType == 1) {
            titleTv.setTextColor(Color.parseColor("#C7B67D"));
            levelTitleTv.setTextColor(Color.parseColor("#333333"));
            subTitleTv.setTextColor(Color.parseColor("#999999"));
            subTextTv.setTextColor(Color.parseColor("#999999"));
        }
        PAGImageView pagImageView = view.findViewById(R.id.pet_garden_pag);
        loadPagFile(pagImageView);

        addView(view);
    }

    private void loadPagFile(PAGImageView pagImageView) {
        if (msgType == 1) {
            // The garden URL is used only for style 1, so it can differ from the plain level
            // animation.
            PagHelper.Companion.loadPagAnimation(mLevel.getGardenLevelDynamicUrl(), pagImageView, -1, null);
        } else {
            PagHelper.Companion.loadPagAnimation(mLevel.getLevelDynamicUrl(), pagImageView, -1, null);
        }
    }



}
