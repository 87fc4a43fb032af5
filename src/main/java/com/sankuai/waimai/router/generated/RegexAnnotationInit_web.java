/*
 * Registers one regex route with the router: any link matching an http or https pattern is handled
 * by an inline handler that takes every request and starts PetWebActivity, passing the whole uri
 * as a string extra.
 */
package com.sankuai.waimai.router.generated;

import android.content.Intent;

import com.pet.business.hybrid.PetWebActivity;
import com.sankuai.waimai.router.components.RouterComponents;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.regex.IRegexAnnotationInit;
import com.sankuai.waimai.router.regex.RegexAnnotationHandler;

/**
 * The web page's route: an http or https link opens in the app's web page, the link as its url.
 */
public class RegexAnnotationInit_web implements IRegexAnnotationInit {

    @Override
    public void init(RegexAnnotationHandler handler) {
        handler.register("(?i)https?://.+", new UriHandler() {
            @Override
            protected boolean shouldHandle(UriRequest request) {
                // Always accepts, so no request that matched the pattern is turned down here.
                return true;
            }

            @Override
            protected void handleInternal(UriRequest request, UriCallback callback) {
                Intent intent = new Intent(request.getContext(), PetWebActivity.class)
                        .putExtra(PetWebActivity.KEY_WEB_URL, request.getUri().toString());
                // The result of starting the activity goes straight to the callback, which
                // completes the request.
                callback.onComplete(RouterComponents.startActivity(request, intent));
            }
        });
    }
}
