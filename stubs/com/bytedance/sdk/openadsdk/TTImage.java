// Stand-in for Pangle's (CSJ) feed-ad image, an ad network that can't be reached here.
package com.bytedance.sdk.openadsdk;

public interface TTImage {
    boolean isValid();

    String getImageUrl();

    int getWidth();

    int getHeight();
}
