/*
 * Starts or cancels password-free payment signing and also receives the deep-link return from the
 * external signing flow. The static start helpers build an extras Bundle (isSign, type, and
 * optionally withtype or payment fields), store the caller's Callback in a static field and launch
 * this activity. init creates the presenter, first checks the intent for a return URI and
 * otherwise calls startSign or unSign. The presenter reports outcomes through getCallback, which
 * returns the static field, so a URI that arrives on a later launch reaches the callback stored by
 * the most recent helper call.
 */
package com.cytavel.userbundle.business.zmsign;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.userbundle.business.zmsign.presenter.SignPresenter;
import com.cytavel.userbundle.business.zmsign.presenter.SignPresenterImpl;

import java.text.MessageFormat;

public class SignActivity extends BaseActivity implements SignPresenter.View {

    // 免密签约常规
    private static final int TYPE_NORMAL = 0;

    // 免密签约带上bundle
    private static final int TYPE_WITH_BUNDLE = 1;

    /**
     * Outcome hooks the presenter calls; onFailure receives null when onSignFinished(false) is
     * used.
     */
    public interface Callback {

        enum FailureType {
            // 客户端支付失败
            ALI_PAY,
            // 服务端接口调用失败
            SERVER
        }

        // 免密/解约/支付成功
        void onSuccess();

        // 免密/解约/支付失败
        void onFailure(FailureType type);
    }

    /**
     * Static and shared by every instance; each launch replaces it, and it stays set after the
     * activity finishes.
     */
    private static Callback callback;

    private SignPresenter presenter;

    /**
     * 触发签约-不传bundle
     *
     * @param context
     * @param isSign  true：签约；false：解约
     */
    public static void start(Context context, boolean isSign, Callback callback) {
        // No withtype extra is set, so the presenter receives a null scene type.
        Bundle extras = new Bundle();
        extras.putInt("type", TYPE_NORMAL);
        startInternal(isSign, context, extras, callback);
    }

    /**
     * 触发签约-不传bundle
     *
     * @param context
     * @param isSign  true：签约；false：解约
     */
    public static void startWithType(Context context, boolean isSign, String withtype, Callback callback) {
        // Puts isSign directly and calls launch without going through startInternal.
        Bundle extras = new Bundle();
        extras.putSerializable("presenter", SignPresenterImpl.class);
        extras.putBoolean("isSign", isSign);
        extras.putInt("type", TYPE_NORMAL);
        extras.putString("withtype", withtype);
        launch(context, extras, callback);
    }

    /**
     * 触发签约-传bundle
     */
    public static void startWithBundle(Context context, boolean isSign, Bundle bundle, Callback callback) {
        // The caller's bundle is modified in place: its "type" key is overwritten with
        // TYPE_WITH_BUNDLE.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("type", TYPE_WITH_BUNDLE);
        startInternal(isSign, context, bundle, callback);
    }

    /**
     * 封装支付宝免密支付bundle
     *
     * @param amount             订单价格
     * @param cardInfoGuid       卡片id
     * @param packageId          包月可选项
     * @param rideCardDiscountId 骑卡减免
     */
    public static Bundle buildPayBundle(String amount, String cardInfoGuid, String packageId, String rideCardDiscountId) {
        Bundle bundle = new Bundle();
        bundle.putString("amount", amount);
        bundle.putString("cardInfoGuid", cardInfoGuid);
        bundle.putString("packageId", packageId);
        bundle.putString("rideCardDiscountId", rideCardDiscountId);
        return bundle;
    }

    public static void startInternal(boolean isSign, Context context, Bundle extras, Callback callback) {
        // isSign is written first and extras are merged after it, so an "isSign" key inside extras
        // overrides the argument.
        Bundle params = new Bundle();
        params.putBoolean("isSign", isSign);
        if (extras != null) {
            params.putAll(extras);
        }
        launch(context, params, callback);
    }

    public static void launch(Context context, Bundle extras, Callback callback) {
        // The callback is stored before the activity starts, so it is in place when init runs.
        SignActivity.callback = callback;
        Intent mIntent = new Intent(context, SignActivity.class);
        mIntent.putExtras(extras);
        context.startActivity(mIntent);
    }

    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    @Override
    protected void init() {
        super.init();
        // The presenter must exist before handleSchemeUri, which reports the result through it.
        presenter = createPresenter();
        setPresenter(presenter);

        // A return URI is handled and the page closes without sending a new request.
        if (handleSchemeUri()) {
            finish();
            return;
        }

        // isSign defaults to false, so an intent without the flag cancels signing; withtype may be
        // null.
        boolean isSign = getIntent().getBooleanExtra("isSign", false);
        String withtype = getIntent().getStringExtra("withtype");
        if (isSign) {
            presenter.startSign(withtype);
        } else {
            presenter.unSign(withtype);
        }
    }

    private boolean handleSchemeUri() {
        Uri data = getIntent().getData();
        if (data != null) {
            String dataString = MessageFormat.format("{0}://{1}{2}",
                    data.getScheme(), data.getHost(), data.getPath());

            if (SignPresenter.SIGN_URL.equalsIgnoreCase(dataString)) {
                String status = data.getQueryParameter("status");
                String code = data.getQueryParameter("code");
                // Both values must match, ignoring case; a missing or different status or code,
                // e.g. status=NORMAL with code=20000, reports an ALI_PAY failure.
                if ("NORMAL".equalsIgnoreCase(status) && "10000".equalsIgnoreCase(code)) {
                    // 支付宝返回成功
                    presenter.onSignFinished(true);
                } else {
                    presenter.onSignResult(false, Callback.FailureType.ALI_PAY);
                }
                return true;
            } else if (SignPresenter.PAY_SIGN_SUCCESS_URL.equalsIgnoreCase(dataString)) {
                // 免密支付成功
                presenter.onSignFinished(true);
                return true;
            } else if (SignPresenter.PAY_SIGN_FAIL_URL.equalsIgnoreCase(dataString)) {
                // 免密支付失败
                presenter.onSignResult(false, Callback.FailureType.ALI_PAY);
                return true;
            }
        }
        // Returns false when there is no data URI or the path matches none of the three URLs, and
        // init then starts a request.
        return false;
    }

    private SignPresenter createPresenter() {
        // The type defaults to TYPE_NORMAL, and either value yields a SignPresenterImpl with this
        // activity as both context and view.
        int type = getIntent().getIntExtra("type", TYPE_NORMAL);
        if (type == TYPE_NORMAL) {
            return new SignPresenterImpl(this, this);
        } else {
            return new SignPresenterImpl(this, this);
        }
    }

    @Override
    public Callback getCallback() {
        // Null when the activity was opened without a start helper since the field was last set;
        // the presenter skips reporting in that case.
        return callback;
    }
}
