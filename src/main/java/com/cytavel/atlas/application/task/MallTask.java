package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;
import com.pet.mall.service.MallServiceInit;
import com.pet.mall.service.PetAppWidgetUpdateService;

import java.util.Collections;
import java.util.List;

/**
 * Sets the mall up: registers its data service and refreshes the sign-in widget when one is placed.
 */
public class MallTask extends Task {

    /** The widget's refresh asks the gateway, set up by the net task. */
    @Override
    public List<Class<? extends Task>> dependsOn() {
        return Collections.singletonList(NetTask.class);
    }

    @Override
    public void run() {
        MallServiceInit.INSTANCE.init(mContext);
        PetAppWidgetUpdateService.Companion.updateAppWidgetInfo(mContext.getApplicationContext());
    }
}
