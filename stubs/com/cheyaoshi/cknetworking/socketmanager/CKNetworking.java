// Stand-in for the client of the maker's internal networking library, which can't be had: posts the request as JSON over OkHttp and parses the answer.
package com.cheyaoshi.cknetworking.socketmanager;

import com.cheyaoshi.cknetworking.api.BaseApiRequest;
import com.cheyaoshi.cknetworking.api.BaseApiResponse;
import com.cheyaoshi.cknetworking.tcp.channel.SocketChannelManager;
import com.cheyaoshi.cknetworking.utils.JsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CKNetworking {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final CKNetworking CLIENT = new CKNetworking();
    private final OkHttpClient http = new OkHttpClient();
    private final SocketChannelManager socketChannelManager = new SocketChannelManager();

    public static CKNetworking client() {
        return CLIENT;
    }

    public static CKNetworking getInstance() {
        return CLIENT;
    }

    /**
     * The TCP channel to the back end.
     */
    public SocketChannelManager getSocketChannelManager() {
        return socketChannelManager;
    }

    /**
     * An answer that is not HTTP 2xx comes back as onFail with the HTTP code; a lost connection as
     * onFail(-1) or, when the call was cancelled, onCancel.
     */
    public <R extends BaseApiResponse> void submitHttpRequest(String url, final BaseApiRequest<R> request,
                                                              final NetCallback<R> callback) {
        Request httpRequest = new Request.Builder().url(url)
                .post(RequestBody.create(JSON, JsonUtils.toJson(request))).build();
        http.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    callback.onCancel();
                } else {
                    callback.onFail(-1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        callback.onFail(response.code(), response.message());
                        return;
                    }
                    callback.onSuccess(JsonUtils.fromJson(response.body().string(), request.getResponseClazz()));
                } finally {
                    response.close();
                }
            }
        });
    }
}
