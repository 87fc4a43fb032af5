package com.cytavel.atlas.utils;

import com.cytavel.hiubt.UbtTracker;

import java.util.Collections;

/**
 * Reports the steps of the privacy agreement (e.g. "5": the agreement dialog is shown).
 */
public class PrivacyStatusRecorder {
    public static void record(String status) {
        UbtTracker.getInstance().trackEvent("app_privacy_status", "miaowa", Collections.singletonMap("status", status));
    }
}
