// Stand-in for Pangle's (CSJ) native ad, an ad network that can't be reached here.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTNativeAd {

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener);
}
