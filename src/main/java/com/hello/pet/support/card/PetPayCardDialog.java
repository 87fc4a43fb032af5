/*
 * The dialog is built with optional params and a listener. When its view is created it asks the
 * server for the card's sale info, and only a successful answer stores it, shows the price and
 * turns on the buy button. A tap on buy passes that info and the "source" param to
 * PetCardPayHelper. The payment result is forwarded to the listener, and only a zero code closes
 * the dialog.
 */
package com.hello.pet.support.card;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hello.pet.R;
import com.hello.pet.support.net.PetSupportServiceProvider;
import com.hello.pet.support.repo.model.PetCardSkuModel;
import com.hello.pet.support.repo.request.PetCardSkuRequest;
import com.hello.pet.support.utils.PetCardPayHelper;
import com.hello.pet.support.widget.BaseDialogFragment;
import com.cytavel.networking.http.core.HiResponse;

import java.util.Map;

import kotlin.Unit;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 月卡购买弹框：展示月卡售卖信息，购买后把支付结果告诉监听方
 */
public class PetPayCardDialog extends BaseDialogFragment {

    /**
     * 弹框监听，只需实现关心的回调
     */
    public interface OnDialogListener {
        /** 支付结果：0 成功，其他为失败码 */
        default void onResultCallback(Integer code, String message) {
        }

        default void showFreeAutoRenewFailTip(String memo, @NonNull String code) {
        }

        default void showFreeAutoRenewFailDialog(String title, String desc) {
        }

        /** 免密签约失败 */
        default void showSignFreeAutoRenewFailDialog() {
        }

        /** 免密签约被取消 */
        default void showSignFreeAutoRenewughDialog(@NonNull String code, @NonNull String memo) {
        }
    }

    /**
     * Only the "source" entry is read. Null params give a null source type.
     */
    private final Map<String, String> params;
    /**
     * When this is null, payment results reach no one, but a success still closes the dialog.
     */
    private final OnDialogListener listener;
    /**
     * Null until the sale info query succeeds. It is written inside view.post and read by purchase
     * on a click, so both run on the UI thread.
     */
    private PetCardSkuModel sku;

    /**
     * The framework uses this constructor when it recreates the dialog. It leaves params and
     * listener null, and onCreate then closes the recreated dialog.
     */
    public PetPayCardDialog() {
        this(null, null);
    }

    public PetPayCardDialog(@Nullable Map<String, String> params, @Nullable OnDialogListener listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Params and listener cannot be restored after recreation, so the dialog closes.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pet_pay_card_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView priceView = view.findViewById(R.id.tv_pay_card_price);
        View buyView = view.findViewById(R.id.btn_pay_card_buy);
        view.findViewById(R.id.btn_pay_card_close).setOnClickListener(v -> dismissAllowingStateLoss());
        buyView.setEnabled(false);
        // Purchase checks for a loaded sku itself, so an early tap does nothing.
        buyView.setOnClickListener(v -> purchase());
        // A new query is sent each time the view is created, and its result applies only to this
        // view.
        PetSupportServiceProvider.INSTANCE.getService().queryPetCardSku(new PetCardSkuRequest())
                .enqueue(new Callback<HiResponse<PetCardSkuModel>>() {
                    @Override
                    public void onResponse(@NonNull Call<HiResponse<PetCardSkuModel>> call, @NonNull Response<HiResponse<PetCardSkuModel>> response) {
                        // The body is null on an HTTP error, which leaves the button off.
                        HiResponse<PetCardSkuModel> body = response.body();
                        // The buy button stays off until the card's price is known.
                        if (body != null && body.isSuccess() && body.getData() != null) {
                            // Posting runs the field and view updates on the UI thread, in order
                            // with other view work.
                            view.post(() -> {
                                sku = body.getData();
                                priceView.setText(sku.getPrice());
                                buyView.setEnabled(true);
                            });
                        }
                    }

                    // After a failed request the button stays disabled, and the user can only
                    // close the dialog.
                    @Override
                    public void onFailure(@NonNull Call<HiResponse<PetCardSkuModel>> call, @NonNull Throwable t) {
                    }
                });
    }

    private void purchase() {
        Activity activity = getActivity();
        // The activity is null once the fragment is detached, and the sku is null before the query
        // succeeds; either case ignores the tap.
        if (activity == null || sku == null) {
            return;
        }
        PetCardPayHelper.PayParams payParams = new PetCardPayHelper.PayParams();
        payParams.setPayKey(sku.getPayKey());
        payParams.setType(sku.getType());
        payParams.setPrice(sku.getPrice());
        // With params {"source": "3"} the source type is "3". With no params, or no such key, it
        // is null.
        payParams.setSourceType(params == null ? null : params.get("source"));
        PetCardPayHelper.Companion.purchaseCard(activity, payParams, (code, msg) -> {
            if (listener != null) {
                listener.onResultCallback(code, msg);
            }
            // Any non-zero code leaves the dialog open with the buy button still enabled, so the
            // user can try again.
            if (code == 0) {
                dismissAllowingStateLoss();
            }
            // The Kotlin function type expects Unit as its return value.
            return Unit.INSTANCE;
        });
    }
}
