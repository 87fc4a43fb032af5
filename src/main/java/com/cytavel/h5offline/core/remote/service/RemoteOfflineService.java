/*
 * Fetches the package list and the page configs from the server with synchronous OkHttp posts.
 * Both public methods build the request through body(), which fills in the app id and environment
 * from OfflineManager's config. They send it through post(), which rejects a non-2xx status or any
 * code other than 0. Each then parses the data array, treating a missing one as empty.
 */
package com.cytavel.h5offline.core.remote.service;

import com.blankj.utilcode.util.GsonUtils;
import com.cytavel.h5offline.OfflineConfig;
import com.cytavel.h5offline.OfflineManager;
import com.cytavel.h5offline.core.RemoteOfflineList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asks the config URL of OfflineConfig: posts {"action", "appId", "env"[, "keys"]} and reads the
 * "data" of the {"code", "msg", "data"} answer.
 */
public class RemoteOfflineService implements IOfflineService {

    static final String ACTION_PACKAGES = "h5offline.package.list";
    static final String ACTION_PAGE_CONFIGS = "h5offline.page.configs";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public RemoteOfflineList fetchConfig() throws Exception {
        JSONArray data = post(body(ACTION_PACKAGES)).optJSONArray("data");
        return RemoteOfflineList.parse(data == null ? "[]" : data.toString());
    }

    @Override
    public List<PageConfig> fetchPageConfigs(List<String> keys) {
        // The interface method declares no checked exception, so network and JSON failures leave
        // as IllegalStateException with the cause attached.
        try {
            JSONObject answer = post(body(ACTION_PAGE_CONFIGS).put("keys", new JSONArray(keys)));
            JSONArray data = answer.optJSONArray("data");
            return GsonUtils.fromJson(data == null ? "[]" : data.toString(), GsonUtils.getListType(PageConfig.class));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject body(String action) throws JSONException {
        OfflineConfig config = OfflineManager.getConfig();
        return new JSONObject().put("action", action).put("appId", config.appId).put("env", config.env.name());
    }

    private static JSONObject post(JSONObject body) throws IOException, JSONException {
        Request request = new Request.Builder().url(OfflineManager.getConfig().configUrl)
                .post(RequestBody.create(JSON, body.toString())).build();
        // execute() blocks, so callers must be off Android's main thread; try-with-resources
        // closes the response on every path.
        try (Response response = OfflineManager.getHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            JSONObject answer = new JSONObject(response.body().string());
            // An answer without a code counts as -1 and fails, so only an explicit 0 succeeds.
            if (answer.optInt("code", -1) != 0) {
                throw new IOException("code " + answer.optInt("code") + " " + answer.optString("msg"));
            }
            return answer;
        }
    }
}
