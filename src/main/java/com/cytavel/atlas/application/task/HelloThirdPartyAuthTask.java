package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * Sets the third-party sign-in SDKs up.
 */
public class HelloThirdPartyAuthTask extends Task {

    @Override
    public void run() {
        // The third-party sign-in part (thirdpartyauth) gives this task its work when it joins the build.
    }
}
