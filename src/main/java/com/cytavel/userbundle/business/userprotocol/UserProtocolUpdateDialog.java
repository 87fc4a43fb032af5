/*
 * Shows a dialog that can't be cancelled and that asks the user to accept an updated user
 * protocol. inflateContent builds the layout at 80% of screen width and binds the views, so it
 * must run before setProtocolContent, which fills in the text and sets up the buttons. Agree sends
 * a confirmation with the protocol id and version and dismisses the dialog only when that
 * succeeds. Disagree only shows a toast, and the read hint opens the protocol URL.
 */
package com.cytavel.userbundle.business.userprotocol;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.util.UrlUtils;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.userprotocol.model.api.ProtocolConfirmAction;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserProtocolUpdateDialog extends Dialog {

    private TextView agreeView;
    private TextView readProtocolView;
    private TextView protocolMsgView;

    public UserProtocolUpdateDialog(Context context) {
        this(context, R.style.loadingdialog);
    }

    public UserProtocolUpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public UserProtocolUpdateDialog inflateContent() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_legal_protocol, null);
        bindViews(view);
        // For example, a 1080-pixel-wide screen gives an 864-pixel dialog; the height follows the
        // content.
        int dialogWidth = (int) (getContext().getResources().getDisplayMetrics().widthPixels * .8f);
        addContentView(view, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Neither back nor outside taps close it, so the agree success callback is the only
        // dismiss in this class.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }

    private void bindViews(View parentView) {
        protocolMsgView = parentView.findViewById(R.id.protocol_msg_tv);
        agreeView = parentView.findViewById(R.id.agree_tv);
        readProtocolView = parentView.findViewById(R.id.read_protocol_tv);
        View disagreeView = parentView.findViewById(R.id.disagree_tv);
        // Disagreeing never closes the dialog; it only shows a toast.
        disagreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HMUIToast.toast(getContext(), getContext().getString(R.string.app_user_protocol_disagree_toast));
            }
        });
    }

    public UserProtocolUpdateDialog setProtocolContent(final String protocolTitle, String protocolContent,
                                                       final String protocolUrl, final String protocolId, final String version) {
        protocolMsgView.setText(protocolContent);
        // The hint resource is formatted with the title and then parsed as HTML, so markup in
        // either one is rendered.
        readProtocolView.setText(Html.fromHtml(getContext().getString(R.string.app_user_protocol_read_hint, protocolTitle)));
        readProtocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlUtils.openUrl(getContext(), protocolUrl);
            }
        });
        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap sends its own confirmation request carrying the id and version captured
                // here.
                ServiceLocator.INSTANCE.createPlatformService(ProtocolService.class)
                        .confirmProtocol(new ProtocolConfirmAction(protocolId, version))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiObserver<Object>() {
                            // There is no failure override: errors go to ApiObserver's default
                            // handling, and the dialog stays open for another tap.
                            @Override
                            public void onApiSuccess(Object data) {
                                super.onApiSuccess(data);
                                UserProtocolUpdateDialog.this.dismiss();
                            }
                        });
            }
        });
        return this;
    }


}
