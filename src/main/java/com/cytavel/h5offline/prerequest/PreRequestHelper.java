/*
 * Starts a page's ajax requests early so that their answers are on disk by the time the page asks.
 * prepare takes the page URL from the arguments, looks up its PageConfig in the list saved in
 * SharedPreferences, and enqueues one OkHttp GET for each pre-request URL. Each successful body is
 * written to fileFor(url), where PhAjaxInterceptor picks it up. If the page asks before an answer
 * is written, the interceptor finds no file and the request goes to the network as usual.
 */
package com.cytavel.h5offline.prerequest;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.cytavel.h5offline.OfflineManager;
import com.cytavel.h5offline.core.OfflinePaths;
import com.cytavel.h5offline.core.remote.service.PageConfig;
import com.cytavel.h5offline.utils.FileHashUtils;
import com.cytavel.h5offline.utils.FileUtils2;
import com.cytavel.publicbundle.logger.EasyBikeLog;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests a page's ajax URLs (its PageConfig's preRequests, from the page configs that
 * OnlineController keeps) while the page is still loading, and keeps each answer in the
 * pre-request folder for PhAjaxInterceptor.
 */
public class PreRequestHelper {

    private static final String SP_NAME = "h5offline";
    private static final String PAGE_CONFIGS_KEY = "list_page_configs";

    public static void prepare(Bundle arguments, Context context) {
        String url = arguments == null ? null : arguments.getString("url");
        // Without a configured HTTP client nothing can be fetched, so prepare returns.
        if (TextUtils.isEmpty(url) || OfflineManager.getHttpClient() == null) {
            return;
        }
        PageConfig page = findPage(context, url);
        if (page == null || page.getPreRequests() == null) {
            return;
        }
        for (String ajaxUrl : page.getPreRequests()) {
            request(ajaxUrl);
        }
    }

    /**
     * The file the answer of url is kept in.
     */
    static File fileFor(String url) {
        return new File(OfflinePaths.getPreRequestDir(), FileHashUtils.signString(url));
    }

    private static PageConfig findPage(Context context, String url) {
        String json = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(PAGE_CONFIGS_KEY, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<PageConfig> pages = GsonUtils.fromJson(json, GsonUtils.getListType(PageConfig.class));
        if (pages == null) {
            return null;
        }
        String target = withoutQuery(url);
        for (PageConfig page : pages) {
            if (page != null && page.getPageUrl() != null && TextUtils.equals(withoutQuery(page.getPageUrl()), target)) {
                return page;
            }
        }
        return null;
    }

    private static String withoutQuery(String url) {
        return Uri.parse(url).buildUpon().clearQuery().fragment(null).build().toString();
    }

    private static void request(String ajaxUrl) {
        Request request = new Request.Builder().url(ajaxUrl).build();
        // enqueue returns at once, and the callbacks run on OkHttp's threads.
        OfflineManager.getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                EasyBikeLog.debug("H5Offline", "pre-request failed " + ajaxUrl + ": " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Only 2xx bodies are kept; others are dropped, and the response is closed in
                    // every case.
                    if (response.isSuccessful()) {
                        FileUtils2.writeString(response.body().string(), fileFor(ajaxUrl).getAbsolutePath());
                    }
                } finally {
                    response.close();
                }
            }
        });
    }
}
