// Stand-in for the maker's scan SDK view (camera preview and decoder), a camera device that can't run here. It asks for
// the camera permission's state on create, scans while resumed and not paused, and reads each frame it is shown with
// ZXing; no camera gives frames, so a frame is a picture the run shows it (showToCamera, test only). A code read is
// reported with the time since scanning started, and scanning pauses until reScan(). The torch is a switch.
package com.cytavel.helloscan.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytavel.helloscan.OnScanErrorResult;
import com.cytavel.helloscan.OnScanLightListener;
import com.cytavel.helloscan.OnScanSpeedListener;
import com.cytavel.helloscan.OnScanSuccessResult;
import com.cytavel.helloscan.ScanPermissionListener;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class HelloScanView extends FrameLayout {

    /** The camera could not be opened (no permission). */
    public static final int ERROR_CAMERA = 1;

    private static HelloScanView scanning;

    private final TextView label;
    private ScanPermissionListener permissionListener;
    private OnScanSpeedListener speedListener;
    private OnScanSuccessResult successListener;
    private OnScanErrorResult errorListener;
    private OnScanLightListener lightListener;
    private int resultShowType;
    private boolean permitted;
    private boolean resumed;
    private boolean paused;
    private boolean lightOn;
    private long startedAt;

    public HelloScanView(Context context) {
        this(context, null);
    }

    public HelloScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setPermissionListener(ScanPermissionListener listener) {
        permissionListener = listener;
    }

    public void setScanSpeedListener(OnScanSpeedListener listener) {
        speedListener = listener;
    }

    public void setOnScanSuccess(OnScanSuccessResult listener) {
        successListener = listener;
    }

    public void setOnScanError(OnScanErrorResult listener) {
        errorListener = listener;
    }

    public void setScanLightListener(OnScanLightListener listener) {
        lightListener = listener;
    }

    /** How a read code is marked on the preview (1: the code's place). */
    public void setScanResultShowType(int type) {
        resultShowType = type;
    }

    public void setLabelText(String text) {
        label.setText(text);
    }

    public CharSequence getLabelText() {
        return label.getText();
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        permitted = activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (permissionListener != null) {
            if (permitted) {
                permissionListener.onPermissionGranted();
            } else {
                permissionListener.onPermissionDenied();
            }
        }
    }

    public void markWindowFocus(boolean hasFocus) {
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
        startScan();
    }

    public void onPause() {
        resumed = false;
        if (scanning == this) {
            scanning = null;
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
        onPause();
    }

    public void pauseScan() {
        paused = true;
    }

    public void reScan() {
        paused = false;
        startScan();
    }

    public boolean isScanning() {
        return scanning == this && !paused;
    }

    private void startScan() {
        if (!resumed || paused) {
            return;
        }
        if (!permitted) {
            if (errorListener != null) {
                errorListener.onScanError(ERROR_CAMERA);
            }
            return;
        }
        scanning = this;
        startedAt = SystemClock.uptimeMillis();
        if (speedListener != null) {
            speedListener.onScanStarted();
        }
    }

    public void switchLight() {
        lightOn = !lightOn;
        if (lightListener != null) {
            lightListener.onLightStateChanged(lightOn);
        }
    }

    public boolean isLightOn() {
        return lightOn;
    }

    /** Opens the app's settings page, where the camera permission is given. */
    public void toSettingActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Test only: the scanning view's camera sees this picture. A code in it is read and reported
     * (scanning then pauses); a picture without a code leaves scanning on. False when no view scans.
     */
    public static boolean showToCamera(Bitmap frame) {
        HelloScanView view = scanning;
        if (view == null || view.paused) {
            return false;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (NotFoundException e) {
            return true;
        }
        view.paused = true;
        if (view.speedListener != null) {
            view.speedListener.onScanSpeed(SystemClock.uptimeMillis() - view.startedAt);
        }
        if (view.successListener != null) {
            view.successListener.onScanSuccess(result.getText());
        }
        return true;
    }
}
