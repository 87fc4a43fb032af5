/*
 * Singleton startup task that initializes push at most once per instance. It first registers a
 * vendor channel pair, then runs PushManager.init and times it. The duration and notification
 * permission status are then reported to MobclickAgent, UbtTracker and TaskUbtList.
 * setJPushTagAndAlias can later reset and re-initialize PushManager outside that once-only guard.
 */
package com.cytavel.atlas.application.task.asyn;

import com.cytavel.atlas.business.push.PushManager;
import com.cytavel.atlas.utils.NotificationUtils;
import com.cytavel.bundlelibrary.util.ClientIdUtil;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ApmErrorEvent;
import com.cytavel.push.channel.PushChannelManager;
import com.cytavel.push.model.PushChannelInfo;
import com.cytavel.push.model.PushChannelPair;
import com.cytavel.startup.task.Task;
import com.cytavel.startup.util.StartupLog;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class PushTask extends Task {
    static final String TAG = "PushTask,";
    private boolean isJPushInit;
    /**
     * Public static flag that starts as false; nothing in this class changes it.
     */
    public static boolean isClientIdReady = false;

    /**
     * The constructor is private, so create() is the only way to get the task. The holder class
     * builds the instance on first access, and JVM class initialization makes that creation happen
     * once.
     */
    private PushTask() {
    }

    public static PushTask create() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {
         static PushTask instance = new PushTask();
     }

    @Override
    public void run() {
        initPush();
    }

    public void setJPushTagAndAlias() {
        PushManager pushManager = PushManager.getInstance();
        // reset is called before init so that init runs again on a fresh state; this path is
        // neither guarded by isJPushInit nor timed.
        pushManager.reset();
        pushManager.init(mContext);
    }

    private void initPush() {
        StartupLog.i(TAG + "initPush");
        // Because create always returns the same instance, a second run finds isJPushInit true and
        // skips setup and tracking entirely.
        if (!isJPushInit) {
            initPushChannelConfig();
            long startTime = System.currentTimeMillis();
            PushManager.getInstance().init(mContext);
            isJPushInit = true;
            // The duration covers only PushManager.init, not the channel config; for example, a
            // start of 1000 and an end of 1250 give 250.
            long duration = System.currentTimeMillis() - startTime;
            TrackEvent(duration);
        }
    }

    /**
     * 配置OPPO推送通道
     */
    private void initPushChannelConfig() {
        ArrayList<PushChannelInfo> channelInfos = new ArrayList<>();
        // A single channel info whose id and name are both the OPPO_NOTIFICATION_CAT_SUBSCRIBE
        // constant.
        channelInfos.add(new PushChannelInfo.Builder()
            .channelId(OPPO_NOTIFICATION_CAT_SUBSCRIBE)
            .channelName(OPPO_NOTIFICATION_CAT_SUBSCRIBE).build());
        PushChannelManager.getInstance().addChannelPair(new PushChannelPair("OP", channelInfos));
    }

    private void TrackEvent(long duration) {
        try {
            // With no context, no event is sent at all.
            if (mContext == null) {
                return;
            }
            HashMap<String, String> param = new HashMap<>();
            param.put("client_id", ClientIdUtil.getClientId(mContext));
            param.put("duration", String.valueOf(duration));
            MobclickAgent.onEvent(mContext, "user_push_init_duration", param);

            ApmErrorEvent event = new ApmErrorEvent("user_push_init_duration", "platform");
            event.putAll(param);
            UbtTracker.getInstance().track(event);

            boolean status = NotificationUtils.isNotificationEnabled(mContext);
            HashMap<String, String> statusParam = new HashMap<>();
            statusParam.put("client_id", ClientIdUtil.getClientId(mContext));
            // The boolean permission state is mapped to "open" or "close".
            statusParam.put("status", status ? "open" : "close");
            MobclickAgent.onEvent(mContext, "user_push_authority_status", statusParam);

            ApmErrorEvent statusEvent = new ApmErrorEvent("user_push_authority_status", "platform");
            statusEvent.putAll(statusParam);
            UbtTracker.getInstance().track(statusEvent);

            // The duration is also recorded as a startup task entry in the homepage-start phase.
            TaskUbtList.getInstance().addTaskUbt("PushTask", String.valueOf(duration), TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String OPPO_NOTIFICATION_CAT_SUBSCRIBE = "cynorex_cat_in";
}
