/*
 * Startup task that registers the app launcher icon with AppResourceHolder, so library code can
 * obtain the drawable id through IAppResource. needWait reports true.
 */
package com.cytavel.atlas.application.task.asyn;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.main.appresource.AppResourceHolder;
import com.cytavel.bundlelibrary.business.main.appresource.IAppResource;
import com.cytavel.startup.task.Task;

public class ResourceTask extends Task {

    @Override
    public void run() {
        initResource();
    }

    @Override
    public boolean needWait() {
        return true;
    }

    private void initResource(){
        // The anonymous implementation always returns the same drawable id.
        AppResourceHolder.INSTANCE.setAppResource(new IAppResource() {
            @Override
            public int getIconResId() {
                return R.drawable.hello_bike_ic_launcher;
            }
        });
    }
}
