/*
 * Accepts every routed request, logs its path, and, when the request's context is an Activity,
 * opens the pay-card dialog with an empty parameter map. The dialog's result callback does
 * nothing.
 */
package com.pet.business.main;

import android.app.Activity;

import com.hello.pet.support.card.PetPayCardDialog;
import com.hello.pet.support.utils.PetCardPayHelper;
import com.cytavel.publicbundle.logger.EasyBikeLog;
import com.cytavel.router.HelloRequest;
import com.cytavel.router.HelloUriCallback;
import com.cytavel.router.HelloUriHandler;

import java.util.HashMap;

public class PetMonthCardBuyPage extends HelloUriHandler {
    @Override
    protected void handleInternal(HelloRequest helloRequest, HelloUriCallback chainCallback) {
        EasyBikeLog.debug("购卡路由", "执行到----"+helloRequest.getUri().getPath());
        // The dialog call takes an Activity, so a request carrying any other kind of context
        // produces only the debug log.
        if(helloRequest.getContext() instanceof Activity){
            HashMap<String,String> params = new HashMap<>();
            PetCardPayHelper.Companion.showPayCardDialog((Activity) helloRequest.getContext(), params, new PetPayCardDialog.OnDialogListener() {
                @Override
                public void onResultCallback(Integer status, String msg) {

                }
            });
        }

    }

    @Override
    protected boolean shouldHandler(HelloRequest helloRequest) {
        return true;
    }
}
