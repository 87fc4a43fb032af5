/*
 * Forwards every incoming URI to the home path with the bottom tab set, passing along the original
 * URI string and all of the request's extras.
 */
package com.pet.virtual.main;

import com.cytavel.router.HelloRequest;
import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriCallback;
import com.cytavel.router.HelloUriHandler;

public class PetMePage extends HelloUriHandler {
  @Override
  protected boolean shouldHandler(HelloRequest request) {
    return true;
  }

  @Override
  protected void handleInternal(HelloRequest request, HelloUriCallback callback) {
    // The original URI travels as a string extra, so the home page can read it back under
    // originUrl.
    HelloRouter.buildPathRequest(request.getContext(), "/app/home")
        .putExtra("bottomTab", "petMe")
        .putExtra("originUrl", request.getUri().toString())
        .putExtras(request.getExtras())
        .start();
  }
}
