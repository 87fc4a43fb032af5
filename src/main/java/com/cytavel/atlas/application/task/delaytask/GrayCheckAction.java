/*
 * A priority-2 configuration-update action that checks for a non-null context with gray mode
 * disabled; the matching branch performs no work, so the action has no effect.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;

import com.cytavel.actionqueue.IActionPriority;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.atlas.services.GrayService;

/**
 * 灰度判断 action
 */
public class GrayCheckAction implements IActionPriority,IActionUpdateConfiguration {

    @Override
    public void asyncUpdateConfiguration(Context context) {
        if (context != null && !GrayService.isGrayEnable()) {
        }
    }

    @Override
    public int priority() {
        return 2;
    }
}
