/*
 * Accepts every routed request and forwards it to "/app/home" with bottomTab set to "petCircle".
 * It also passes the full incoming URI as "originUrl" and copies every extra from the original
 * request.
 */
package com.pet.circle.main;

import com.cytavel.router.HelloRequest;
import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriCallback;
import com.cytavel.router.HelloUriHandler;

public class PetCirclePage extends HelloUriHandler {

    @Override
    protected void handleInternal(HelloRequest helloRequest, HelloUriCallback chainCallback) {
        HelloRouter.buildPathRequest(helloRequest.getContext(), "/app/home")
                .putExtra("bottomTab","petCircle")
                .putExtra("originUrl",helloRequest.getUri().toString())
                .putExtras(helloRequest.getExtras())
                .start();
    }

    @Override
    protected boolean shouldHandler(HelloRequest helloRequest) {
        return true;
    }
}
