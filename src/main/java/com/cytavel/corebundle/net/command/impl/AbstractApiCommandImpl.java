/*
 * Base for network API commands. run, executed on the shared IO pool, calls the subclass's callApi
 * with a NetCallback that routes the outcome. A response is a success when ApiResponseChecker
 * accepts it with this command's allowNullData; successes go to onApiSuccess. Other responses go
 * to onApiFailed and, unless that returns true, to failed, which posts onFailed to the main
 * thread. Network failures and exceptions from callApi also start a TestNetCommandImpl with the
 * netCallback set beforehand.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;
import android.text.TextUtils;

import com.cheyaoshi.cknetworking.api.BaseApiResponse;
import com.cheyaoshi.cknetworking.logger.Logger;
import com.cheyaoshi.cknetworking.socketmanager.NetCallback;
import com.hello.pet.R;
import com.cytavel.corebundle.common.ApiResponseChecker;
import com.cytavel.corebundle.common.ErrorCodes;
import com.cytavel.corebundle.net.command.inter.BaseApiCommand;
import com.cytavel.corebundle.net.command.inter.TestNetCommand;

import java.util.Date;

public abstract class AbstractApiCommandImpl<Response extends BaseApiResponse> extends AbstractIOCommand implements BaseApiCommand {
  private static final String LOG_TAG = "AbstractApiCommandImpl";
  /**
   * Passed to ApiResponseChecker.isSuccess; when true, a code-0 response with null data counts as
   * a failure.
   */
  protected boolean allowNullData = true;
  private BaseApiCommand.Callback callback;
  private TestNetCommand.Callback netCallback;
  private String ubtKey;
  private String ubtValue;
  private long startTime;

  protected abstract void callApi(NetCallback<Response> callback);

  protected abstract void onApiSuccess(Response response);

  /**
   * Subclasses return true to mark a failed or null response as handled, which suppresses the
   * default failed callback.
   */
  protected boolean onApiFailed(Response response) {
    return false;
  }

  public AbstractApiCommandImpl(Context context, BaseApiCommand.Callback callback) {
    super(context);
    this.callback = callback;
  }

  public AbstractApiCommandImpl(Context context, boolean allowNullData, BaseApiCommand.Callback callback) {
    super(context);
    this.allowNullData = allowNullData;
    this.callback = callback;
  }

  /**
   * The callback is checked before posting and again on the main thread, since it may be destroyed
   * between the post and the run.
   */
  protected void failed(final int code, final String msg) {
    if (callback != null && !callback.isDestroy()) {
      post(new Runnable() {
        @Override
        public void run() {
          if (callback != null && !callback.isDestroy()) {
            callback.onFailed(code, msg);
          }
        }
      });
    }
  }

  @Override
  public void run() {
    try {
      this.callApi(new NetCallback<Response>() {
        @Override
        public void onSuccess(Response jsonObject) {
          handleResponse(jsonObject);
        }

        public void handleResponse(Response response) {
          boolean ok = ApiResponseChecker.isSuccess(response, allowNullData);
          if (ok) {
            try {
              onApiSuccess(response);
            } catch (Exception e) {
              Logger.e(LOG_TAG, "api command callback error!", e);
              // An exception from onApiSuccess is logged and reported as EXCEPTION_CODE instead of
              // propagating to the caller of onSuccess.
              failed(ErrorCodes.EXCEPTION_CODE, "");
            }
          } else {
            if (response != null) {
              if (!onApiFailed(response)) {
                failed(response.getCode(), response.getMsg());
              }
            } else {
              if (!onApiFailed(null)) {
                failed(ErrorCodes.EMPTY_RESPONSE_CODE, "");
              }
            }

          }
        }

        @Override
        public void onFail(int errCode, String msg) {
          // The library's errCode and message are only logged; the callback always gets
          // NETWORK_ERROR_CODE with the localized network error text.
          failed(ErrorCodes.NETWORK_ERROR_CODE, getString(R.string.network_error));
          Logger.e(LOG_TAG, "errCode: " + errCode + " msg: " + msg);
          runNetTest();
        }

        @Override
        public void onCancel() {
          // Cancellation is delivered directly on the calling thread, not posted to the main
          // thread.
          if (callback != null && !callback.isDestroy()) {
            callback.onCanceled();
          }
        }
      });
    } catch (Exception e) {
      Logger.e(LOG_TAG, "api command callback error!", e);
      runNetTest();
      failed(ErrorCodes.EXCEPTION_CODE, "");
    }
  }

  private void runNetTest() {
    TestNetCommandImpl command = new TestNetCommandImpl(context, netCallback);
    command.execute();
  }

  public void setNetCallback(TestNetCommand.Callback netCallback) {
    this.netCallback = netCallback;
  }

  protected String[] getUbtPrs() {
    return null;
  }

  protected void enableUbt(final String key, final String val) {
    ubtKey = key;
    ubtValue = val;
    recordStartTime();
  }

  private void recordStartTime() {
    if (!TextUtils.isEmpty(ubtKey)) {
      startTime = new Date().getTime();
    }
  }

}
