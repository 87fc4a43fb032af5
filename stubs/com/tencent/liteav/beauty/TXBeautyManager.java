// Stand-in for Tencent LiteAV's beauty filter (com.tencent.liteav.beauty), native image processing
// that can't run here: it keeps the style and levels the caller sets (levels 0 to 9) and applies them
// to nothing, as the stand-in pusher's preview is blank.
package com.tencent.liteav.beauty;

public class TXBeautyManager {
    public static final int TXBeautyStyleSmooth = 0;
    public static final int TXBeautyStyleNature = 1;
    public static final int TXBeautyStylePitu = 2;

    private int beautyStyle = TXBeautyStyleSmooth;
    private float beautyLevel;
    private float whitenessLevel;
    private float ruddyLevel;

    public void setBeautyStyle(int beautyStyle) {
        this.beautyStyle = beautyStyle;
    }

    public void setBeautyLevel(float beautyLevel) {
        this.beautyLevel = clamp(beautyLevel);
    }

    public void setBeautyLevel(int beautyLevel) {
        setBeautyLevel((float) beautyLevel);
    }

    public void setWhitenessLevel(float whitenessLevel) {
        this.whitenessLevel = clamp(whitenessLevel);
    }

    public void setWhitenessLevel(int whitenessLevel) {
        setWhitenessLevel((float) whitenessLevel);
    }

    public void setRuddyLevel(float ruddyLevel) {
        this.ruddyLevel = clamp(ruddyLevel);
    }

    public void setRuddyLevel(int ruddyLevel) {
        setRuddyLevel((float) ruddyLevel);
    }

    private static float clamp(float level) {
        return Math.max(0f, Math.min(9f, level));
    }
}
