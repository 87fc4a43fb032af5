// Stand-in for AndPermission's runtime permission request (com.yanzhenjie:permission), which no
// registry serves. There is no system prompt here: the platform's grant state is the answer.
package com.yanzhenjie.permission.runtime;

import android.content.Context;
import android.content.pm.PackageManager;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest implements RequestExecutor {

    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private Rationale<List<String>> rationale;
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    PermissionRequest(Context context) {
        this.context = context;
    }

    public PermissionRequest permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionRequest rationale(Rationale<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    /** All held: granted at once. Otherwise the rationale decides, or the request goes on. */
    public void start() {
        List<String> missing = deniedPermissions();
        if (missing.isEmpty()) {
            if (granted != null) granted.onAction(permissions);
        } else if (rationale != null) {
            rationale.showRationale(context, missing, this);
        } else {
            execute();
        }
    }

    /**
     * Unlike AndPermission, where execute goes on to ask the user, this one only reads the grant
     * state again, so a permission still missing after the rationale goes straight to the denied
     * action.
     */
    @Override
    public void execute() {
        List<String> missing = deniedPermissions();
        if (missing.isEmpty()) {
            if (granted != null) granted.onAction(permissions);
        } else if (denied != null) {
            denied.onAction(missing);
        }
    }

    @Override
    public void cancel() {
        if (denied != null) denied.onAction(deniedPermissions());
    }

    private List<String> deniedPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
