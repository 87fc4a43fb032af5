/*
 * A RecyclerView that fades out its top edge and decides, gesture by gesture, whether its
 * scrolling parent may take over touch events. onSizeChanged puts a vertical gradient shader on a
 * DST_IN paint. draw renders the children into an offscreen layer and then masks that layer with
 * the paint. dispatchTouchEvent records the down point and uses each move to grant or refuse
 * parent interception. While a gesture runs on the first or last block, it also switches off the
 * hub's pull-to-refresh or load-more.
 */
package com.hello.pet.livefeed.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.hello.pet.livefeed.PetLiveFeedHub;

public class RecyclerviewAtViewPager2 extends RecyclerView {

    private Paint paint;
    /**
     * width and height are copied in onSizeChanged and bound both the offscreen layer and the mask
     * rectangle in draw; they stay 0 until the first size change.
     */
    private int width;
    private int height;
    /**
     * Touch-down coordinates are kept across events, so each move is measured from the start of
     * the gesture rather than from the previous move.
     */
    private int startX;
    private int startY;

    //记录位置,用来下拉刷新
    private int positionInBlockList = 0;

    /**
     * Compared with positionInBlockList to decide whether load-more is toggled; it stays -1 until
     * setLastPositionInBlockList is called.
     */
    private int lastPosition = -1;

    //是否需要边界模糊
    private boolean needEdgeShader = false;
    private int spanPixel = 160;

    public RecyclerviewAtViewPager2(Context context) {
        super(context);

        init();
    }

    public RecyclerviewAtViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecyclerviewAtViewPager2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // The paint acts as a mask: with DST_IN, each pixel already in the layer is scaled by the
        // paint's alpha, so the list vanishes where the shader is transparent.
        paint = new Paint();
        paint.setAntiAlias(true);
        //dst_in,取两层绘制交集。显示下层。
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setSpanPixel(int spanPixel){
        this.spanPixel = spanPixel;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        height = h;
        width = w;

        // Because positions are null, the stops are spread evenly: transparent at y=0, black at
        // h/4 and h/2, and CLAMP keeps black below that. With h=800 the gradient ends at 400, and
        // the top 200 px go from invisible to fully visible.
        int[] mShadeColors = new int[]{0, Color.BLACK, Color.BLACK};

        //线性渐变高度为控件的一半
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, height / 2,
                mShadeColors, null, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        // Returning 0 turns off RecyclerView's own bottom fading edge, so the top mask is the only
        // fade.
        return 0;
    }

    @Override
    public void draw(Canvas canvas) {
        //保存成新图层
        canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

        // Children draw into the saved layer, so the mask affects only this view's content and not
        // whatever lies behind it.
        super.draw(canvas);

        //画遮罩层，原图层保留部分会被遮罩
        canvas.drawRect(0, 0, width, height, paint);

        // restore composites the masked layer back onto the canvas and pops the saveLayer entry.
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int endX,endY;
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                startX = (int)ev.getX();
                startY = (int)ev.getY();

                // The gesture is claimed up front so the parent cannot take the first move before
                // its direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);

                // Because of the else-if, when the first block is also the last, only refresh is
                // disabled.
                if(positionInBlockList == 0){
                    //关闭下拉刷新
                    PetLiveFeedHub.INSTANCE.setRefreshPullEnabled(false);
                }else if(positionInBlockList == lastPosition){
                    //关闭上拉加载
                    PetLiveFeedHub.INSTANCE.setLoadMorePullEnabled(false);
                }

                break;

            case MotionEvent.ACTION_MOVE:
                endX = (int)ev.getX();
                endY = (int)ev.getY();

                // The axis with more travel decides. Example: start (100,100) and now (40,120)
                // give dx 60 > dy 20, so the move is horizontal; the parent may intercept only if
                // canScrollHorizontally(60) is false.
                if(Math.abs(endX - startX) > Math.abs(endY - startY)){
                    //左右滑动
                    getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally(startX - endX));
                }else{
                    // On the first block, a downward drag always stays with this view, and an
                    // upward drag stays only while the list can still scroll.
                    if(positionInBlockList == 0){
                        //如果是顶部的直播块
                        if(endY < startY){
                            //上滑，直播块可以滚动。
                            getParent().requestDisallowInterceptTouchEvent(canScrollVertically(startY - endY));
                        }else{
                            //下滑
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }else{
                        //上下滑动，在竖直方向还可以滚动时直接消费掉
                        getParent().requestDisallowInterceptTouchEvent(canScrollVertically(startY - endY));
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The parent is released, and the same branches as on down re-enable the pull mode
                // that was disabled, so each disable has a matching enable.
                getParent().requestDisallowInterceptTouchEvent(false);

                if(positionInBlockList == 0){
                    //打开下拉刷新
                    PetLiveFeedHub.INSTANCE.setRefreshPullEnabled(true);
                }else if(positionInBlockList == lastPosition){
                    //打开上拉加载
                    PetLiveFeedHub.INSTANCE.setLoadMorePullEnabled(true);
                }
                break;
        }

        // Events still reach RecyclerView unchanged; this override only adjusts parent
        // interception and the hub flags.
        return super.dispatchTouchEvent(ev);
    }

    public void setPositionInBlockList(int position){
        positionInBlockList = position;
    }

    public void setLastPositionInBlockList(int lastPosition){
        this.lastPosition = lastPosition;
    }
}
