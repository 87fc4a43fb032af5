/*
 * Routes signing and encryption requests to one of three backends chosen on every call: the
 * SecurityGuardManager library (mode 1), the TrustedTerminalManager library (mode 2), or the local
 * ClientSignUtil digests (mode 3, used for signing only). detectSecurityMode first reads the
 * mpaas_security_mode manifest entry and otherwise probes with Class.forName to see which library
 * is on the classpath. The static auth-code fields are filled from manifest meta-data on first
 * read and then reused, while the app key is read again each time. Every path takes its Context
 * from EnvUtil, so EnvUtil must hold one before any encrypt, decrypt or sign call; only the
 * byte-array overloads check for this and throw IllegalStateException.
 */
package com.mpaas.security.android.api;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alipay.android.phone.mobilesdk.storage.encryption.TaobaoSecurityEncryptor;
import com.alipay.blueshield.ISafeSignatureModule;
import com.alipay.blueshield.IStaticCryptoModule;
import com.alipay.blueshield.TrustedTerminalManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.netsdkextdependapi.security.SignRequest;
import com.alipay.mobile.common.netsdkextdependapi.security.SignResult;
import com.mpaas.security.android.api.util.EnvUtil;
import com.mpaas.security.android.sign.ClientSignUtil;
import com.mpaas.security.android.sign.CustomRpcSignUtil;

import java.util.HashMap;

import lombok.SneakyThrows;

/**
 * 算法(加解密，签名)对外使用的封装入口。
 * 判断使用环保(阿里系)还是蓝盾(蚂系)另一套安全体系。
 *
 */
public class SecurityManagerImpl implements SecurityManager {
    private static final String TAG = "SecurityManager";
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile SecurityManagerImpl instance;

    /**
     * 缓存从 manifest 读取的 authCode。
     */
    private static String authCode;
    /**
     * Cached TrustedTerminalManager auth code: null means not yet read, and an empty string means
     * the entry was missing or the lookup failed, so once set the manifest is not queried again.
     */
    private static String antGuardAuthCode;

    private static String fallbackCache;

    private static final String SECURITY_GUARD_AUTH_CODE_KEY = "security_guard_auth_code";
    private static final String ANT_GUARD_AUTH_CODE_KEY = "ant_guard_auth_code";

    /**
     * 获取 SecurityManagerImpl 的实例
     */
    public static SecurityManager getInstance() {
        // The first check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (SecurityManagerImpl.class) {
                if (instance == null) {
                    instance = new SecurityManagerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public String getSecurityInfo() {
        return "";
    }

    @Override
    public String getSignString(SignRequest signRequest) {
        return null;
    }

    @Override
    public SignResult extraSign(SignRequest signRequest) {
        return null;
    }

    @Override
    public byte[] secureEncrypt(byte[] data) {
        return new byte[0];
    }

    @Override
    public byte[] secureDecrypt(byte[] data) {
        return new byte[0];
    }

    @Override
    public SignResult signature(final SignRequest request) {
        // Failures become a SignResult instead of an exception: a SecException gives an error
        // result carrying its numeric error code as text, and any other Throwable gives the empty
        // sign data result.
        try {
            return signWithMode(request);
        } catch (SecException se) {
            LoggerFactory.getTraceLogger().error(TAG, "[signature] Exception: " + se.toString(), se);
            return SignResult.newErrorResult(String.valueOf(se.getErrorCode()));
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "[signature] Exception: " + e.toString(), e);
            return SignResult.newEmptySignData();
        }
    }


    //加解密操作。
    @SneakyThrows
    @Override
    public byte[] encrypt(final byte[] encryptByte) {
        byte[] cipherBytes = null;
        if (null == EnvUtil.getContext()) {
            throw new IllegalStateException("The context in EnvUtil is null");
        }
        // Mode 3, the client-sign fallback, has no cipher, so only modes 1 and 2 encrypt. Any
        // other mode throws IllegalAccessException, which @SneakyThrows lets escape without a
        // throws clause.
        int securityMode = detectSecurityMode();
        if (1 == securityMode) {
            // The cast requires the EnvUtil context to be a ContextWrapper, which Android
            // Application and Activity contexts are.
            cipherBytes = TaobaoSecurityEncryptor.encrypt((ContextWrapper) EnvUtil.getContext(), encryptByte);
        } else if (2 == securityMode) {
            // The same auth code is used both to obtain the manager and in the cipher call, so
            // both must agree.
            String bsAuthCode = getBsAuthCode();
            IStaticCryptoModule module = (IStaticCryptoModule) TrustedTerminalManager.getInstance(EnvUtil.getContext(), bsAuthCode).getModule(IStaticCryptoModule.class);
            // The cipher input includes the manifest app key, which is an empty string when the
            // appkey entry is missing.
            cipherBytes = module.encryptBase64(16, getAppKey(EnvUtil.getContext()), encryptByte, bsAuthCode);
        } else {
            throw new IllegalAccessException("encrypt not wireless or landun module encrypt");
        }
        return cipherBytes;
    }

    /**
     * Returns the manifest ant_guard_auth_code, or a fixed fallback code when that is empty;
     * signWithTrustedTerminal applies the same fallback to requests.
     */
    private String getBsAuthCode() {
        String bsAuthCode = getAntGuardAuthCode();
        if (TextUtils.isEmpty(bsAuthCode)) {
            bsAuthCode = "abs_1222";
        }
        return bsAuthCode;
    }

    /**
     * Unlike the single-argument overload, this ignores the detected mode and always uses the
     * SecurityGuardManager-side encryptor, passing resourceName through.
     */
    @Override
    public byte[] encrypt(byte[] encryptByte, String resourceName) {
        if (null == EnvUtil.getContext()) {
            throw new IllegalStateException("The context in EnvUtil is null");
        }
        return TaobaoSecurityEncryptor.encrypt((ContextWrapper) EnvUtil.getContext(), encryptByte, resourceName);
    }

    @SneakyThrows
    @Override
    public byte[] decrypt(byte[] decryptBytes) {
        byte[] cipherBytes = null;
        if (null == EnvUtil.getContext()) {
            throw new IllegalStateException("The context in EnvUtil is null");
        }

        // Mirrors encrypt(byte[]) branch for branch, so data must be decrypted under the same
        // mode, auth code and app key it was encrypted with.
        int securityMode = detectSecurityMode();
        if (1 == securityMode) {
            cipherBytes = TaobaoSecurityEncryptor.decrypt((ContextWrapper) EnvUtil.getContext(), decryptBytes);
        } else if (2 == securityMode) {
            //get auth code
            String authCode = getBsAuthCode();
            IStaticCryptoModule module = (IStaticCryptoModule) TrustedTerminalManager.getInstance(EnvUtil.getContext(), authCode).getModule(IStaticCryptoModule.class);
            cipherBytes = module.decryptBase64(16, getAppKey(EnvUtil.getContext()), decryptBytes, authCode);
        } else {
            throw new IllegalAccessException("decrypt not wireless or landun module encrypt");
        }
        return cipherBytes;
    }

    /**
     * Like the resourceName encrypt overload, this always uses the SecurityGuardManager-side
     * decryptor, whatever the detected mode.
     */
    @Override
    public byte[] decrypt(byte[] decryptBytes, String resourceName) {
        if (null == EnvUtil.getContext()) {
            throw new IllegalStateException("The context in EnvUtil is null");
        }

        return TaobaoSecurityEncryptor.decrypt((ContextWrapper) EnvUtil.getContext(), decryptBytes, resourceName);
    }

    @SneakyThrows
    @Override
    public String encrypt(String content) {
        String decStr;

        // Uses the same three-way choice as the byte-array overloads, with each backend's
        // string-based cipher; mode 3 throws IllegalAccessException through @SneakyThrows.
        int securityMode = detectSecurityMode();
        if (1 == securityMode) {
            decStr = TaobaoSecurityEncryptor.encrypt((ContextWrapper) EnvUtil.getContext(), content);
        } else if (2 == securityMode) {
            //get auth code
            String authCode = getBsAuthCode();
            IStaticCryptoModule module = (IStaticCryptoModule) TrustedTerminalManager.getInstance(EnvUtil.getContext(), authCode).getModule(IStaticCryptoModule.class);
            decStr = module.encryptStringBase64(16, getAppKey(EnvUtil.getContext()), content, authCode);
        } else {
            throw new IllegalAccessException("decrypt not wireless or landun module encrypt");
        }
        return decStr;
    }

    @SneakyThrows
    @Override
    public String decrypt(String content) {
        String decStr;

        // Strings must be decrypted under the same mode and app key used by encrypt(String).
        int securityMode = detectSecurityMode();
        if (1 == securityMode) {
            decStr = TaobaoSecurityEncryptor.decrypt((ContextWrapper) EnvUtil.getContext(), content);
        } else if (2 == securityMode) {
            //get auth code
            String authCode = getBsAuthCode();
            IStaticCryptoModule module = (IStaticCryptoModule) TrustedTerminalManager.getInstance(EnvUtil.getContext(), authCode).getModule(IStaticCryptoModule.class);
            decStr = module.decryptStringBase64(16, getAppKey(EnvUtil.getContext()), content, authCode);
        } else {
            throw new IllegalAccessException("decrypt not wireless or landun module encrypt");
        }
        return decStr;
    }

    private SignResult signWithMode(final SignRequest request) throws SecException {
        // Mode 3 needs no library, so it is what signing falls back to when neither security
        // library is found and the manifest names no mode.
        int securityMode = detectSecurityMode();

        // Mutates the caller's request: an empty appkey is replaced in place with the manifest
        // appkey, which may itself be empty.
        if (TextUtils.isEmpty(request.appkey)) {
            request.appkey = getAppKey(EnvUtil.getContext());
        }

        if (securityMode == 1) {
            LoggerFactory.getTraceLogger().info(TAG, "use wireless sign");
            return signWithSecurityGuard(request);
        } else if (securityMode == 2) {
            LoggerFactory.getTraceLogger().info(TAG, "use landun sign");
            return signWithTrustedTerminal(EnvUtil.getContext(), request);
        } else if (securityMode == 3) {
            LoggerFactory.getTraceLogger().info(TAG, "use client sign");
            return ClientSignUtil.sign(request);
        } else {
            // Any mode outside 1 to 3 yields a result whose error code is
            // ERROR_CODE_UNSUPPORTED_MODE.
            SignResult result = new SignResult();
            result.setErrorCode(SecurityManagerImpl.ERROR_CODE_UNSUPPORTED_MODE);
            return result;
        }
    }

    /**
     * 从 manifest 中获取 Wireless 的 authCode
     */
    public static String getSecurityGuardAuthCode() {
        // null marks not yet loaded. A missing key and any failure both store an empty string, so
        // a failed lookup is not retried while the class stays loaded.
        if (authCode == null) {
            try {
                Context context = LoggerFactory.getLogContext().getApplicationContext();
                PackageManager packageManager = context.getPackageManager();
                int flags = PackageManager.GET_META_DATA;
                String packageName = context.getPackageName();
                ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, flags);
                // metaData is null when the application declares no meta-data; the resulting
                // NullPointerException is caught below and the empty string is cached.
                Object value = appInfo.metaData.get("security_guard_auth_code");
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
                LoggerFactory.getTraceLogger().error(TAG, tr);
                authCode = "";
            }
        }

        return authCode;
    }

    /**
     * 从 manifest 中获取 Landun 的 authCode
     */
    public static String getAntGuardAuthCode() {
        // Same lazy load and empty-string caching as getSecurityGuardAuthCode, for the
        // ant_guard_auth_code entry.
        if (antGuardAuthCode == null) {
            try {
                Context context = LoggerFactory.getLogContext().getApplicationContext();
                PackageManager packageManager = context.getPackageManager();
                int flags = PackageManager.GET_META_DATA;
                String packageName = context.getPackageName();
                ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, flags);
                Object value = appInfo.metaData.get("ant_guard_auth_code");
                String code = null;
                if (value != null) {
                    code = value.toString();
                }

                if (!TextUtils.isEmpty(code)) {
                    antGuardAuthCode = code;
                } else {
                    antGuardAuthCode = "";
                }
            } catch (Throwable tr) {
                LoggerFactory.getTraceLogger().error(TAG, tr);
                antGuardAuthCode = "";
            }
        }
        return antGuardAuthCode;
    }

    /**
     * Reads the appkey meta-data on every call without caching. Returns an empty string when the
     * entry is missing or empty, or when the lookup throws.
     */
    private static String getAppKey(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = appInfo.metaData.get("appkey");
            String secretKeyFromMetaData = null;
            if (value != null) {
                secretKeyFromMetaData = value.toString();
            }
            if (!TextUtils.isEmpty(secretKeyFromMetaData)) {
                LoggerFactory.getTraceLogger().info(TAG, "getAppKeyFromMetaData. appkey=[" + secretKeyFromMetaData + "]");
                return secretKeyFromMetaData;
            }
        } catch (Throwable tr) {
            LoggerFactory.getTraceLogger().warn(TAG, "getAppKeyFromMetaData get appkey fail", tr);
        }
        return "";
    }

    /**
     * 先从 manifest 配置读取，决定当前是走环保还是走蓝盾，未配置返回 -1
     */
    private static int getSecurityMode(Context context) {
        // Maps the mpaas_security_mode value to 1 or 2 by exact, case-sensitive match on its two
        // recognized strings. Any other value, a missing entry or a failed lookup returns -1, so
        // detection falls back to probing; the manifest cannot select mode 3 directly.
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = appInfo.metaData.get("mpaas_security_mode");
            String securityMode = null;
            if (value != null) {
                securityMode = value.toString();
            }
            if (TextUtils.equals("alibaba", securityMode)) {
                return 1;
            } else if (TextUtils.equals("antGroup", securityMode)) {
                return 2;
            }
        } catch (Throwable tr) {
            LoggerFactory.getTraceLogger().warn(TAG, "getAppKeyFromMetaData get appkey fail", tr);
        }
        return -1;
    }

    /**
     * 检测当前使用的是环保还是蓝盾签名方式。
     * 若配置，以配置为主。否则根据包依赖进行判断。
     */
    private static int detectSecurityMode() {
        // Example: with no manifest entry and only the TrustedTerminalManager library present,
        // getSecurityMode returns -1, the SecurityGuardManager probe fails and the second probe
        // succeeds, so 2 is returned. When both libraries are present, 1 wins.
        int mode = getSecurityMode(EnvUtil.getContext());
        if (mode != -1) {
            return mode;
        }
        if (isSecurityGuardAvailable()) {
            return 1;
        }
        if (isAntGuardAvailable()) {
            return 2;
        }
        return 3;
    }

    /**
     * Wireless-环保
     *
     * @return
     */
    private static boolean isSecurityGuardAvailable() {
        // Class.forName returns a non-null Class or throws. The catch covers
        // ClassNotFoundException and linkage errors and reports the library as absent.
        try {
            Class<?> guardClass = Class.forName("com.alibaba.wireless.security.open.SecurityGuardManager");
            return null != guardClass;
        } catch (Throwable tr) {
            LoggerFactory.getTraceLogger().debug(TAG, "security guard reflect failed");
            return false;
        }
    }

    /**
     * Landun-蓝盾
     */
    public static SignResult signWithTrustedTerminal(Context context, final SignRequest request) {
        // Fills request.bsAuthCode in place, in this order: the caller's code, then the manifest
        // code, then the fixed fallback. The manager is therefore always created with a non-empty
        // code.
        if (TextUtils.isEmpty(request.bsAuthCode)) {
            request.bsAuthCode = getAntGuardAuthCode();
        }

        if (TextUtils.isEmpty(request.bsAuthCode)) {
            request.bsAuthCode = "abs_1222";
        }

        ISafeSignatureModule module = (ISafeSignatureModule) TrustedTerminalManager.getInstance(context, request.bsAuthCode).getModule(ISafeSignatureModule.class);

        SignResult result = new SignResult();
        result.signType = request.signType;
        String retSignStr;
        // Request sign types 1, 3, 4 and 5 each map to their own algorithm constant for
        // signString, and every other type, including 0 and 2, takes the default constant.
        // result.signType echoes the request's type unchanged.
        switch (request.signType) {
            case 1: {
                retSignStr = module.signString(34, request.appkey, request.content);
                break;
            }
            case 3: {
                retSignStr = module.signString(35, request.appkey, request.content);
                break;
            }
            case 4: {
                retSignStr = module.signString(99, request.appkey, request.content);
                break;
            }
            case 5: {
                retSignStr = module.signString(96, request.appkey, request.content);
                break;
            }
            default:
                retSignStr = module.signString(97, request.appkey, request.content);
                break;
        }

        // A null or empty signature string counts as failure and gets a text error code instead of
        // a numeric one.
        if (TextUtils.isEmpty(retSignStr)) {
            result.setSuccess(false);
            result.setErrorCode("landun sign failed");
        } else {
            result.sign = retSignStr;
            result.setSuccess(true);
        }
        return result;
    }

    /**
     * Landun-蓝盾
     *
     * @return
     */
    private static boolean isAntGuardAvailable() {
        // Same probe as isSecurityGuardAvailable, for the TrustedTerminalManager class.
        try {
            Class<?> managerClass = Class.forName("com.alipay.blueshield.TrustedTerminalManager");
            return null != managerClass;
        } catch (Throwable tr) {
            LoggerFactory.getTraceLogger().debug(TAG, "ant guard reflect failed");
            return false;
        }
    }

    private static SignResult signWithSecurityGuard(final SignRequest request) throws SecException {
        // A missing manager or signature component yields the empty sign data result instead of an
        // exception. A SecException from signRequest propagates up to signature().
        SecurityGuardManager sgMng = SecurityGuardManager.getInstance(EnvUtil.getContext());
        if (sgMng == null) {
            LoggerFactory.getTraceLogger().warn(TAG, "[doSignature] request data sign fail, sgMng is null");
            return SignResult.newEmptySignData();
        }

        ISecureSignatureComponent ssComp = sgMng.getSecureSignatureComp();
        if (ssComp == null) {
            LoggerFactory.getTraceLogger().warn(TAG, "[doSignature] request data sign fail, ssComp is null");
            return SignResult.newEmptySignData();
        }
        SignResult result = new SignResult();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // INPUT carries the content to sign; Atlas signing also adds an empty ATLAS entry below.
        paramMap.put("INPUT", request.content);
        SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
        paramContext.paramMap = paramMap;
        paramContext.appKey = request.appkey;
        //设置签名类型
        if (request.isSignTypeCustom()) {
            // The custom sign type bypasses the signature component and returns the AVMP-protected
            // string with signType 10. A null from CustomRpcSignUtil becomes the empty sign data
            // result.
            String protectedData = CustomRpcSignUtil.signWithAvmp(request.content);
            if (protectedData == null) {
                return SignResult.newEmptySignData();
            } else {
                result.sign = protectedData;
                result.signType = 10;
                result.setSuccess(true);
                return result;
            }

        } else if (request.isSignTypeMD5()) {
            // MD5 leaves result.signType at its default, while the later branches set the
            // caller-facing codes 1 to 5, which differ from the requestType passed to the
            // component. If no predicate matches, requestType is not set here.
            paramContext.requestType = 4;
        } else if (request.isSignTypeHmacSha1()) {
            paramContext.requestType = 3;
            result.signType = 1;
        } else if (request.isSignTypeAtlas()) {
            paramMap.put("ATLAS", "");
            paramContext.requestType = 5;
            result.signType = 2;
        } else if (request.isSignTypeHMACSHA256()) {
            paramContext.requestType = 10;
            result.signType = 3;
        } else if (request.isSignTypeSHA256()) {
            paramContext.requestType = 11;
            result.signType = 4;
        } else if (request.isSignTypeSM3()) {
            paramContext.requestType = 12;
            result.signType = 5;
        }

        //保证 AuthCode 非空
        if (TextUtils.isEmpty(request.authCode)) {
            // An existing request.authCode wins; only an empty one is replaced with the cached
            // manifest code, which may also be empty.
            request.authCode = getSecurityGuardAuthCode();
        }

        result.sign = ssComp.signRequest(paramContext, request.authCode);
        result.setSuccess(true);
        LoggerFactory.getTraceLogger().warn(TAG, "[doSignature] Get security signed string: " + result.sign + ", " +
                " requestType: " + paramContext.requestType + ", " +
                " appKey: " + paramContext.appKey);
        return result;
    }

    /**
     * Error code that signWithMode returns for a mode outside 1 to 3.
     */
    private static final String ERROR_CODE_UNSUPPORTED_MODE = "4012";
}
