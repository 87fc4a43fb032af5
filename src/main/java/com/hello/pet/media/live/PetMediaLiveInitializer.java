/*
 * A singleton whose first init call stores the application context and runs PetMediaConfig's init
 * task callback if one is set; later calls do nothing.
 */
package com.hello.pet.media.live;

import android.content.Context;

import com.hello.pet.media.PetMediaConfig;

public class PetMediaLiveInitializer {
    private Context appContext = null;
    private PetMediaLiveInitializer () {}
    public static final PetMediaLiveInitializer INSTANCE = new PetMediaLiveInitializer();

    public void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();

            if(PetMediaConfig.getInstance().getInitTask() != null){
                PetMediaConfig.getInstance().getInitTask().initCallback();
            }
        }
    }

}
