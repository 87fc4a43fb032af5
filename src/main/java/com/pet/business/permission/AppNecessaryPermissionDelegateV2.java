/*
 * Requests Android runtime permissions through AndPermission and reports granted and denied sets
 * to a PermissionCallback. request either reports at once that everything is already held or
 * starts requestPermissionGentle. On denial, deniedGentle reports the denied list, reports any
 * partly granted remainder, and, if fine location was denied, shows a dialog that leads to the
 * system settings and requests again on return. The settings dialog and the rationale re-prompt
 * are both throttled by timestamps in the "platform_permission" preferences; the interval defaults
 * to two days. The inRequestPermission flag blocks overlapping system requests.
 */
package com.pet.business.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import android.app.AlertDialog;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.permission.AppSettingsDialog;
import com.cytavel.bundlelibrary.permission.PermissionTracker;
import com.cytavel.publicbundle.storage.SharedPrefs;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.Setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppNecessaryPermissionDelegateV2 {

    /**
     * Preference key storing the time in milliseconds when the settings dialog was last shown;
     * showPermissionSettingDialog compares against it to throttle the dialog.
     */
    public static final String SP_GUIDE_DIALOG = "platform_permission_guide_dialog";
    /**
     * Preference key for an override of the re-prompt interval; zero, a negative value or an
     * absent value falls back to TIME_DURATION_FOR_NEXT_REQUEST.
     */
    public static final String SP_PERMISSION_TEST_DURATION = "app_permission_test_duration";
    /**
     * Two days in milliseconds: 2 * 24 * 60 * 60 * 1000 = 172,800,000.
     */
    public static final long TIME_DURATION_FOR_NEXT_REQUEST = 2 * 24 * 60 * 60 * 1000L;

    private Context context;
    private PermissionCallback permissionCallback;

    /**
     * getDeniedNecessaryPermission filters denied lists against this array, so only these
     * permissions can trigger the settings dialog from checkNecessary.
     */
    private String[] necessaryPermission = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private String[] refreshDataPermissions = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Kept so that a new gentle request can dismiss a settings dialog that is still showing before
     * the system prompt appears.
     */
    private AlertDialog appSettingsDialog;
    /**
     * True while a system permission request is in flight; the granted, denied and rationale
     * callbacks each clear it.
     */
    private boolean inRequestPermission;
    /**
     * Passed into every PermissionTracker event and set to true by each request call that receives
     * a non-empty array.
     */
    private boolean ignoredWhenStart;



    /**
     * Without a callback, results reach only the tracker until request(permissions, callback)
     * supplies one.
     */
    public AppNecessaryPermissionDelegateV2(Context context) {
        this.context = context;
    }

    public AppNecessaryPermissionDelegateV2(Context context, PermissionCallback permissionCallback) {
        this.context = context;
        this.permissionCallback = permissionCallback;
    }

    //展示去设置
    private void showPermissionSettingDialog(List<String> necessary, final Setting.Action action) {
        //销毁页面，不弹框
        if(context instanceof Activity){
            if(((Activity) context).isDestroyed() || ((Activity) context).isFinishing())
                return;
        }
        //检查弹窗时间间隔
        long lastHintTime = getSp().getLong(SP_GUIDE_DIALOG,0L);
        // A stored time of zero means the dialog was never shown. Otherwise the dialog is skipped
        // until the interval has passed; for example, shown one day ago with the two-day default,
        // it is suppressed.
        if(0 != lastHintTime){
            if(getPermissionDuration() > System.currentTimeMillis() - lastHintTime){
                return;
            }
        }
        // One id string is built from the list and reused by every tracking event for this dialog.
        final String ids = PermissionTracker.buildIdString(necessary);
        PermissionTracker.trackAuthPage(ids, ignoredWhenStart);
        // The positive button opens the system app settings, and AndPermission runs the given
        // action when the user comes back; the negative button only tracks the click and
        // dismisses.
        appSettingsDialog = new AppSettingsDialog.Builder(context)
                .setRationale(rationalReasonV2(context, necessary))
                .setTitle(R.string.app_setting_permission_title_1)
                .setPositiveButton(R.string.app_setting_permission_ok_1)
                .setNegativeButton(R.string.app_setting_permission_cancel_1).build()
                .showDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PermissionTracker.trackAgreeClick(ids, ignoredWhenStart);
                        dialogInterface.dismiss();
                        AndPermission.with(context).runtime().setting().onComeback(action).start();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PermissionTracker.trackRejectClick(ids, ignoredWhenStart);
                        dialogInterface.dismiss();
                    }
                });
        // Fires on every dismissal, whether from either button or otherwise, so the page-out event
        // is tracked once per dialog.
        appSettingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                PermissionTracker.trackAuthPageOut(ids, ignoredWhenStart);
            }
        });
        // The timestamp is saved right after the dialog is shown, so the throttle interval starts
        // even if the user rejects.
        getSp().putLong2(SP_GUIDE_DIALOG,System.currentTimeMillis());
    }

    /**
     * Builds the dialog message with one newline-terminated line per recognised permission; a list
     * with none of the checked permissions yields an empty string.
     */
    public String rationalReasonV2(Context context, List<String> permissions) {
        StringBuilder sb = new StringBuilder();

        if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            sb.append(context.getString(R.string.app_permission_read_storage_hint_1)).append("\n");
        }
        if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            sb.append(context.getString(R.string.app_permission_read_storage_hint_1)).append("\n");
        }
        if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            sb.append("请授权开启位置权限，开启后将可以为您推荐附近的猫屋").append("\n");
        }
        if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            sb.append(context.getString(R.string.app_permission_read_phone_state_hint_1)).append("\n");
        }

        return sb.toString();
    }

    /**
     * Every timestamp, the per-permission ones and the dialog one, lives in this one
     * "platform_permission" store.
     */
    private SharedPrefs getSp() {
        return SharedPrefs.getInstance(context, "platform_permission");
    }

    /**
     * Returns, in necessaryPermission order, the necessary permissions found in the given list; a
     * null or empty list gives an immutable empty list.
     */
    private List<String> getDeniedNecessaryPermission(List<String> permission) {
        if(permission != null && permission.size() != 0) {
            List<String> necessary = new ArrayList<>();
            for(String deniedPermission: necessaryPermission) {
                if(permission.contains(deniedPermission)) {
                    necessary.add(deniedPermission);
                }
            }
            return necessary;
        }else {
            return Collections.emptyList();
        }
    }

    /**
     * Uses the stored callback. The two-argument overload overwrites that stored callback, even
     * with null.
     */
    public AppNecessaryPermissionDelegateV2 request(String[] permissions) {
        return this.request(permissions, this.permissionCallback);
    }

    /**
     * A null or empty array is ignored and leaves the stored callback unchanged. If every
     * permission is already held, onUserAgreed fires synchronously with false; otherwise the
     * system request starts.
     */
    public AppNecessaryPermissionDelegateV2 request(String[] permissions, PermissionCallback permissionCallback) {
        if(permissions != null && permissions.length > 0) {
            this.permissionCallback = permissionCallback;
            ignoredWhenStart = true;
            boolean allAllowed = AndPermission.hasPermissions(context, permissions);
            if(!allAllowed) {
                requestPermissionGentle(permissions);
            }else {
                onAllPermissionAllowed(Arrays.asList(permissions), false);
            }

        }
        return this;
    }

    /**
     * The parameter shadows the field, so each caller picks the flag: false when everything was
     * already held, true after a system grant.
     */
    private void onAllPermissionAllowed(List<String> allowedPermission, Boolean ignoredWhenStart) {
        if(null != permissionCallback) {
            permissionCallback.onUserAgreed(allowedPermission, ignoredWhenStart);
        }
    }

    //温和的请求
    private void requestPermissionGentle(final String[] permissionArray) {
        if(permissionArray != null && permissionArray.length > 0) {
            //关闭权限说明弹窗
            if(null != appSettingsDialog && appSettingsDialog.isShowing()) {
                appSettingsDialog.dismiss();
            }
            //防止多次调用系统请求权限的框
            if(inRequestPermission) {
                return;
            }
            // The flag is set before start so that any further gentle call returns early until a
            // callback clears it.
            inRequestPermission = true;
            final String ids = PermissionTracker.toIdString(permissionArray);
            AndPermission.with(context).runtime().permission(permissionArray)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> strings) {
                            PermissionTracker.trackAuthAll(ids, ignoredWhenStart);
                            // The full original array is reported as granted, not the list the
                            // library passed in.
                            onAllPermissionAllowed(Arrays.asList(permissionArray), true);
                            inRequestPermission = false;
                        }
                    }).onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> strings) {
                                    // The original request list is kept so
                                    // checkDeniedRefreshDataPermission can work out which
                                    // permissions were granted.
                                    List<String> originalList = Arrays.asList(permissionArray);
                                    PermissionTracker.trackDeniedList(ids, originalList, strings, ignoredWhenStart);
                                    deniedGentle(originalList,strings);
                                    inRequestPermission = false;
                                }
                            })
                    .rationale(new Rationale<List<String>>() {
                        List<String> orginalPermissions = Arrays.asList(permissionArray);
                        @Override
                        public void showRationale(Context context, List<String> strings, RequestExecutor requestExecutor) {
                            rationaleGentle(orginalPermissions,strings, requestExecutor, ids, ignoredWhenStart);
                            // The flag is cleared even when the rationale resumes the request via
                            // executor.execute(), so a further gentle call is not blocked during
                            // that second prompt.
                            inRequestPermission = false;
                        }
                    }).start();
        }
    }

    //有若干项拒绝
    private void deniedGentle(List<String> originalList, List<String> deniedList) {
        // Reporting order: the denied list first, then any granted remainder, then the settings
        // dialog if a necessary permission is among the denied ones.
        if(null != permissionCallback) {
            permissionCallback.onUserDenied(deniedList);
        }
        //刷新数据的话，不区分必要权限
        checkDeniedRefreshDataPermission(originalList,deniedList);
        //检查必要权限，并且重新提示
        checkNecessary(deniedList);
    }

    private void checkDeniedRefreshDataPermission(List<String> originalList, List<String> deniedList) {
        if(null == permissionCallback) {
            return;
        }
        // Example: original [location, phone] with phone denied gives onUserAgreed([location],
        // true); if all are denied, no agree call is made.
        List<String> allowList = new ArrayList<>();
        for (String s: originalList) {
            if(!deniedList.contains(s)){
                allowList.add(s);
            }
        }
        if(allowList.isEmpty())
            return;
        permissionCallback.onUserAgreed(allowList, true);
    }

    //弹窗
    public void remindNecessary(ArrayList<String> permission) {
        // Unlike checkNecessary, this does not filter by necessaryPermission. The whole list is
        // shown and requested again on return from settings; an empty list does nothing, and the
        // dialog throttle still applies.
        if(permission.size() > 0){
            showPermissionSettingDialog(permission, new Setting.Action() {
                @Override
                public void onAction() {
                    try {
                        requestPermissionGentle(permission.toArray(new String[]{}));
                    } catch (Exception ignored) {}
                }
            });
        }
    }

    //弹窗
    private void checkNecessary(List<String> deniedPermission) {
        // Only denied entries of necessaryPermission count; denying just READ_PHONE_STATE shows no
        // dialog.
        final List<String> necessary = getDeniedNecessaryPermission(deniedPermission);
        if(necessary.size() > 0) {
            showPermissionSettingDialog(necessary, new Setting.Action() {
                @Override
                public void onAction() {
                    try {
                        requestPermissionGentle(necessary.toArray(new String[]{}));
                    }catch (Exception ignored) {}
                }
            });
        }
    }

    //过度
    private void rationaleGentle(List<String> permissions, List<String> deniedList, RequestExecutor executor, String ids, Boolean ignoredWhenStart) {
        // If any denied permission was prompted within the interval, the rationale is handled as a
        // denial through deniedGentle and the executor is not run.
        if(isNotAllowed(deniedList)) {
            deniedGentle(permissions,deniedList);
            return;
        }
        // Stamps each denied permission with the current time, so a rationale inside the next
        // interval takes the denial path above.
        for(int i = 0, len = deniedList.size(); i < len; i++) {
            getSp().putLong2(deniedList.get(i),System.currentTimeMillis());
        }
        PermissionTracker.trackPermissions(deniedList, ignoredWhenStart);
        executor.execute();
    }


    /**
     * True when any denied permission has a nonzero stored time newer than the interval; for
     * example, a prompt three days ago under the two-day default does not block.
     */
    private boolean isNotAllowed(List<String> deniedList) {//处于拒绝中，并且未到下次询问
        long interval = getPermissionDuration();
        for(int i = 0, len = deniedList.size(); i < len; i++) {
            long lastHintTime = getSp().getLong(deniedList.get(i),0L);
            if(0 != lastHintTime){
                if(interval > System.currentTimeMillis() - lastHintTime){
                    return true;
                }
            }
        }
        return false;
    }

    public long getPermissionDuration() {
        //默认2天
        long interval = getSp().getLong(SP_PERMISSION_TEST_DURATION,0L);
        // A missing key reads as 0L, so the default applies unless a positive override was stored.
        if (interval <= 0) {
            interval = TIME_DURATION_FOR_NEXT_REQUEST;
        }
        return interval;
    }

    /**
     * For a partial grant, onUserDenied is called before onUserAgreed. The Boolean flag is false
     * only when every permission was already held at request time.
     */
    public interface PermissionCallback {
        //同意一项或多项权限
        void onUserAgreed(List<String> permission, Boolean ignoredWhenStart);
        //拒绝一项或多项权限
        void onUserDenied(List<String> deniedPermission);
    }
}
