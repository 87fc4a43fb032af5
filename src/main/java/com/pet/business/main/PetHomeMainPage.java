/*
 * Accepts every routed request and forwards it to the "/app/home" path with bottomTab set to
 * "petMain". Every extra from the incoming request is copied onto the new request before it
 * starts.
 */
package com.pet.business.main;

import com.cytavel.router.HelloRequest;
import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriCallback;
import com.cytavel.router.HelloUriHandler;

public class PetHomeMainPage extends HelloUriHandler {

    @Override
    protected void handleInternal(HelloRequest helloRequest, HelloUriCallback chainCallback) {
        HelloRouter.buildPathRequest(helloRequest.getContext(), "/app/home")
                .putExtra("bottomTab","petMain")
                .putExtras(helloRequest.getExtras())
                .start();
    }

    @Override
    protected boolean shouldHandler(HelloRequest helloRequest) {
        return true;
    }
}
