// Stand-in for Pangle's (CSJ) feed ad, an ad network that can't be reached here.
package com.bytedance.sdk.openadsdk;

import android.view.View;

import java.util.List;
import java.util.Map;

public interface TTFeedAd extends TTNativeAd {
    int getImageMode();

    List<TTImage> getImageList();

    TTImage getVideoCoverImage();

    String getTitle();

    String getDescription();

    TTImage getIcon();

    String getSource();

    double getVideoDuration();

    Map<String, Object> getMediaExtraInfo();

    View getAdView();

    void destroy();
}
