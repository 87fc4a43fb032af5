/*
 * Logs every dispatch first, then reads the extras as a JSON object and routes to its url through
 * HelloRouter.
 */
package com.cytavel.push.dispatcher;

import android.app.Activity;
import android.text.TextUtils;

import com.cytavel.publicbundle.logger.EasyBikeLog;
import com.cytavel.router.HelloRouter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the page that a clicked push names: the "url" of its extras.
 */
public class PushDispatcher {

    public static void dispatch(Activity activity, String extras, String channelName) throws JSONException {
        EasyBikeLog.info("push", "dispatch from " + channelName + ": " + extras);
        // Null or empty extras stop after the log line, and no page opens.
        if (TextUtils.isEmpty(extras)) return;
        // optString gives "" for a missing key, so extras without a url open nothing; text that is
        // not a JSON object throws JSONException to the caller.
        String url = new JSONObject(extras).optString("url");
        if (!TextUtils.isEmpty(url)) {
            HelloRouter.openUri(activity, url);
        }
    }
}
