/*
 * Runs four reporting steps in a fixed order during the configuration update, at priority 1. First
 * it copies the remote NetCacheControl switch into shared preferences and times that copy. Next it
 * enables or disables the installed-app list tracker from a second remote switch, then saves all
 * startup timings collected so far as one JSON log. Last it reports the OAID lookup result.
 * Because the timings are serialized after the net-cache entry is added, that entry is part of the
 * log.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cytavel.actionqueue.IActionPriority;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.deviceinfo.callback.GetOAIDCallback;
import com.cytavel.deviceinfo.manager.DeviceInfoManager;
import com.cytavel.hiubt.AppListTracker;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ApmErrorEvent;
import com.cytavel.publicbundle.storage.SharedPrefs;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;

import java.util.HashMap;
import java.util.List;

public class TraceInfoAction implements IActionUpdateConfiguration, IActionPriority {

    @Override
    public void asyncUpdateConfiguration(Context context) {
        runNetCacheTask(context);
        traceAllAppInfo(context);
        // Only timings added before this call appear in the saved JSON; entries recorded later are
        // not included.
        traceStartupTaskInfo();
        getOaidEventTrack(context);
    }

    private void runNetCacheTask(Context context) {
        //从远端配置获取、存储NetCacheControl配置
        long  startTime = System.currentTimeMillis();
        updateNetCacheConfig(context);
        long  endTime = System.currentTimeMillis();
        TaskUbtList.getInstance().addTaskUbt("NetCacheTask",
                String.valueOf(endTime - startTime),
                TaskUbtBean.TASK_PHASE_HOMEPAGE_START,
                "task");
    }

    private void updateNetCacheConfig(Context context) {
        try {
            // Defaults to true when the Platform module has no NetCacheControl value; on an
            // exception the stored preference is left unchanged.
            boolean value = ConfigCenterManager.getInstance().getModuleConfig("Platform").getValue("NetCacheControl",true);
            SharedPrefs.getInstance(context).putBoolean2("NetCacheControl",value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void traceAllAppInfo(Context context) {
        try {
            // 初始化app list上报工具
            AppListTracker.init(context);

            //获取app list 配置开关
            Boolean isEnable = ConfigCenterManager.getInstance().getModuleConfig("Platform").getValue("appList_enable", false);
            // 按开关设置是否启用
            AppListTracker.getInstance(context).setEnabled(isEnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void traceStartupTaskInfo() {
        HashMap<String, String> map = new HashMap<>();
        List<TaskUbtBean> taskUbtBeans = TaskUbtList.getInstance().getTaskUbt();
        String launchTaskInfo = new Gson().toJson(taskUbtBeans);
        map.put("launchTaskInfo", launchTaskInfo);
        HuskyAPM.saveCustomLog("launch.task.info", map);
    }

    private void getOaidEventTrack(Context context) {
        try {
            boolean isFromCache = DeviceInfoManager.isFromCache();
            // 埋点记录oaid获取结果
            String oaid = DeviceInfoManager.getOaidInfo().getOaid();
            getOaidEventTrace(oaid, isFromCache);

            // Only a cached value triggers a fresh request. The callback reads the OAID code again
            // when it fires rather than reusing the code sent in the first event.
            if (isFromCache) {
                // 从缓存获取时，重新获取oaid并比较结果
                DeviceInfoManager.requestOaid(context, new GetOAIDCallback() {
                    @Override
                    public void onGetOAID(String newOaid) {
                        ApmErrorEvent event = new ApmErrorEvent("triggerExpose_oaid_compare", "platform");
                        // Adds originOaid only when the two values differ and the earlier one is
                        // non-empty; the returned code is not used here.
                        checkWithOriginOaid(newOaid, oaid, event);
                        event.addParam("oaid", newOaid);
                        event.addParam("oaid_code", DeviceInfoManager.getOaidInfo().getOaidCode());
                        UbtTracker.getInstance().track(event);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getOaidEventTrace(String oaid, boolean isFromCache) {
        // A null or empty OAID counts as a failure and is then left out of the event's params.
        boolean isOaidSuccess = !TextUtils.isEmpty(oaid);
        ApmErrorEvent event = new ApmErrorEvent("triggerExpose_oaid", "platform");
        event.addParam("is_oaid_success", String.valueOf(isOaidSuccess));
        event.addParam("from_cache", String.valueOf(isFromCache));
        event.addParam("oaid_code", DeviceInfoManager.getOaidInfo().getOaidCode());
        if (isOaidSuccess) {
            event.addParam("oaid", oaid);
        }
        UbtTracker.getInstance().track(event);
    }

    /**
     * Example: newOaid "a" with oaid "b" gives 0 and adds originOaid "b". Empty or null oaid with
     * newOaid "a" gives -1. Equal values, including both null, give 1.
     */
    private int checkWithOriginOaid(String newOaid, String oaid, final ApmErrorEvent event) {
        // -1表示未获取原先oaid, 0表示后获取的oaid与先获取的oaid不同， 1表示后获取的oaid和先获取的oaid相同
        int result = 0;
        if (!TextUtils.equals(newOaid, oaid)) {
            if (TextUtils.isEmpty(oaid)) {
                result = -1;
            } else {
                event.addParam("originOaid", oaid);
            }
        } else {
            result = 1;
        }

        return result;
    }

    /**
     * 任务优先级
     */
    @Override
    public int priority() {
        return 1;
    }
}
