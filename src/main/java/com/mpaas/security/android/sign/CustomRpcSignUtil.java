/*
 * Signs content through the SecurityGuardManager AVMP component; SecurityManagerImpl uses it for
 * custom sign types. signWithAvmp creates one shared AVMP instance through initAvmp on first use,
 * with an auth code read once from the AuthCode manifest entry. It then invokes that instance's
 * sign function on the UTF-8 bytes of the input and decodes the returned bytes as UTF-8. Both
 * methods synchronize on the class, so initialization and signing never overlap. Any failure is
 * logged and reported as null instead of thrown.
 */
package com.mpaas.security.android.sign;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.avmp.IAVMPGenericComponent;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.mpaas.security.android.api.util.EnvUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 自定义网络请求的签名处理
 *
 */
public final class CustomRpcSignUtil {

    /**
     * Shared AVMP instance; non-null means initialization succeeded. It is never reset, so one
     * successful init is reused from then on.
     */
    private static IAVMPGenericComponent.IAVMPGenericInstance avmpInstance;
    private static IAVMPGenericComponent avmpComponent;
    /**
     * Cached manifest auth code: null until first read, then the value or an empty string.
     */
    private static String authCode;

    //AVMP 签名
    public static synchronized String signWithAvmp(String signData) {
        try {
            // Four-byte buffer that the AVMP call fills with an inner error code, read back in the
            // SecException handler.
            byte[] retCode = new byte[4];
            try {
                // A failed init returns null without recording the failure, so the next call tries
                // to initialize again.
                if (!initAvmp()) {
                    return null;
                }
                // 调用 AVMP 进行签名
                byte[] signDataBytes = signData.getBytes("UTF-8");
                byte[] avmpSignResult =
                        (byte[]) avmpInstance.invokeAVMP("sign", new byte[0].getClass(), 4,
                                signDataBytes, signDataBytes.length,
                                null, retCode, 0);
                if (avmpSignResult != null) {
                    String avmpSignature = new String(avmpSignResult, "UTF-8");
                    LoggerFactory.getTraceLogger().debug("CustomRpcSignUtil", "get vmp signature =" + avmpSignature);
                    return avmpSignature;
                } else {
                    LoggerFactory.getTraceLogger().warn("CustomRpcSignUtil", "avmp sign return null with no exception");
                }
            } catch (SecException e) {
                int errorCode = e.getErrorCode();
                ByteBuffer buffer = ByteBuffer.wrap(retCode);
                // 内部错误码按小端序读取
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                // Example: retCode bytes {0x01, 0, 0, 0} read little-endian give innerErrorCode 1.
                int innerErrorCode = buffer.getInt();
                LoggerFactory.getTraceLogger().error("CustomRpcSignUtil",
                        "avmp sign normal failed with errorCode=" + errorCode + " innerErrorCode=" + innerErrorCode, e);
            }
        } catch (Throwable tr) {
            LoggerFactory.getTraceLogger().error("CustomRpcSignUtil", tr);
        }
        return null;
    }

    /**
     * 尝试初始化加签服务
     */
    private static synchronized boolean initAvmp() {
        try {
            if (avmpInstance != null) {
                LoggerFactory.getTraceLogger().debug("CustomRpcSignUtil", "AVMP instance has been initialized");
                return true;
            }
            // If getInterface returns null, the NullPointerException on the next call is caught
            // below as an unknown exception, and init reports false.
            avmpComponent = SecurityGuardManager.getInstance(EnvUtil.getContext()).getInterface(IAVMPGenericComponent.class);
            // 从 manifest 读取 authCode
            String authCode = getAuthCode(EnvUtil.getContext());
            avmpInstance = avmpComponent.createAVMPInstance(authCode, "sgcipher");
            return true;
        } catch (SecException e) {
            LoggerFactory.getTraceLogger().error("CustomRpcSignUtil",
                    "init failed with SecException errorCode=" + e.getErrorCode(), e);
        } catch (Exception ex) {
            LoggerFactory.getTraceLogger().error("CustomRpcSignUtil",
                    "init avmp failed with unknown exception: " + ex.toString(), ex);
        }
        return false;
    }

    /**
     * 从 manifest 中获取 authCode
     */
    private static String getAuthCode(final Context context) {
        // Cached after the first lookup, including the empty string on a missing entry or a
        // failure, so the manifest is not read again.
        if (authCode == null) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Object value = appInfo.metaData.get("AuthCode");
                String code = null;
                if (value != null) {
                    code = value.toString();
                }
                if (!TextUtils.isEmpty(code)) {
                    authCode = code;
                } else {
                    authCode = "";
                }

            } catch (Throwable tr) {
                LoggerFactory.getTraceLogger().error("CustomRpcSignUtil", tr);
                authCode = "";
            }
        }
        return authCode;
    }
}
