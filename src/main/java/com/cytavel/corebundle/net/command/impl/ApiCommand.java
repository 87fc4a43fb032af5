/*
 * API command that sends an ApiRequest to a URL through CKNetworking's HTTP client and hands the
 * converted data to a typed ApiCallback. Before sending, it stamps the app version on the request
 * and, for requests carrying a token, the stored ticket. On success, data arriving as a Map or
 * List is reconverted through JSON into the request's data class. Strings, booleans, integers and
 * doubles pass as they are. Anything else, or a failed conversion, is reported as onFailed(-99).
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;
import android.text.TextUtils;

import com.cheyaoshi.cknetworking.api.BaseApiResponse;
import com.cheyaoshi.cknetworking.socketmanager.CKNetworking;
import com.cheyaoshi.cknetworking.socketmanager.NetCallback;
import com.cheyaoshi.cknetworking.utils.JsonUtils;
import com.cytavel.corebundle.common.AppVersionUtil;
import com.cytavel.corebundle.net.command.inter.ApiCallback;
import com.cytavel.corebundle.net.model.api.ApiRequest;
import com.cytavel.corebundle.net.model.api.ApiResponse;
import com.cytavel.dbbundle.accessor.DbAccessorManager;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ApiCommand<Data> extends AbstractApiCommandImpl {
  private ApiRequest request;
  private String url;
  /**
   * This is the same object as the base class's callback, kept here with its Data type for
   * delivery.
   */
  private ApiCallback<Data> callback;

  public ApiCommand(Context context, ApiRequest request, String url, boolean allowNullData, ApiCallback<Data> callback) {
    super(context, allowNullData, callback);
    this.request = request;
    this.url = url;
    this.callback = callback;
  }

  public void setRequest(ApiRequest request) {
    this.request = request;
  }

  @Override
  protected void callApi(NetCallback callback) {
    request.setVersion(AppVersionUtil.getVersion(context));
    // A ticket is attached only when the request already has a non-empty token and the stored user
    // ticket is non-empty.
    if (!TextUtils.isEmpty(request.getToken())) {
      String ticket = DbAccessorManager.getInstance().getUserAccessor().getTicket();
      if (!TextUtils.isEmpty(ticket)) {
        request.setTicket(ticket);
      }
    }
    CKNetworking.client().submitHttpRequest(url,request, callback);
  }

  @Override
  protected void onApiSuccess(BaseApiResponse response) {
    this.deliverResponse((ApiResponse) response);
  }

  protected void deliverResponse(ApiResponse response) {
    // A missing or destroyed callback ends delivery before any conversion.
    if (callback == null || callback.isDestroy()) {
      return;
    }
    Object data = response.getData();
    if (data == null) {
      if (allowNullData) {
        callback.onSuccess(null);
      } else {
        callback.onFailed(-1, "");
      }
      return;
    }
    // Maps are turned into the request's data class by writing them to JSON and parsing that; a
    // conversion error leaves null, which is reported below as onFailed(-99).
    if (data instanceof Map) {
      try {
        data = JsonUtils.fromJson(JsonUtils.toJson(data), request.getDataClazz());
      } catch (Exception e) {
        e.printStackTrace();
        data = null;
      }
    } else if (data instanceof String || data instanceof Boolean || data instanceof Integer || data instanceof Double) {
      // simple values are delivered as they are
    } else if (data instanceof List) {
      try {
        String jsonString = JsonUtils.toJson(data);
        data = (Data) JsonUtils.fromJson(new JSONArray(jsonString).toString(), request.getDataClazz());
      } catch (Exception e) {
        e.printStackTrace();
        data = null;
      }
    } else {
      // Any other type, such as a Long, is not converted and becomes null.
      data = null;
    }

    if (data == null) {
      callback.onFailed(-99, "");
      return;
    }
    callback.onSuccess((Data) data);
  }
}
