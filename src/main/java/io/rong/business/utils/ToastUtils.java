package io.rong.business.utils;

import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * Short toasts of the chat's pages.
 */
public class ToastUtils {

    public static void showToast(String text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }
}
