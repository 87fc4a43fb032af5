// Stand-in for Pangle's (CSJ) constants, an ad network that can't be reached here.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int HORIZONTAL = 2;
    int VERTICAL = 1;
}
