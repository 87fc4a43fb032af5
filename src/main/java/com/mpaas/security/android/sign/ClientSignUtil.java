/*
 * Computes request signatures locally, with no security library, from a secret read from the
 * mpaas_appsec manifest entry. sign() fills an empty request.appSec from the manifest and rejects
 * the request with error 7014.4 if it is still empty. It then dispatches by signType: 3 to
 * HMAC-SHA256 keyed with the secret, 4 to SHA-256, 5 to SM3 through Bouncy Castle, and anything
 * else to MD5. The three plain digests hash the string appSec + "&" + content, and every sign is a
 * hex string: uppercase for digests, lowercase for HMAC.
 */
package com.mpaas.security.android.sign;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.netsdkextdependapi.security.SignRequest;
import com.alipay.mobile.common.netsdkextdependapi.security.SignResult;
import com.mpaas.security.android.api.util.EnvUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * 客户端签网关的工具类
 *
 */
public final class ClientSignUtil {

    private static final String CHARSET_NAME = "UTF-8";

    /**
     * 签网关 入口方法
     */
    public static SignResult sign(SignRequest request) {
        // appsec为空，赋值从mainfest中取得值
        if (TextUtils.isEmpty(request.appSec)) {
            // Mutates the caller's request, so later calls with the same request object skip the
            // manifest lookup.
            request.appSec = getAppSec(EnvUtil.getContext());
        }

        // 检查当前是否存在 appsec
        if (TextUtils.isEmpty(request.appSec)) {
            SignResult result = new SignResult();
            result.setErrorCode("7014.4");
            result.setSuccess(false);
            return result;
        }


        switch (request.signType) {
            case 3: {
                // H算法
                return signHmacSha256(request);
            }
            case 4: {
                // Sha256算法
                return signSha256(request);
            }
            case 5: {
                // SM3
                return signSm3(request);
            }
            default:
                // 默认摘要签名
                return signDigest(request);
        }
    }

    /**
     * SHA-256算法对应的签名
     */
    private static SignResult signSha256(SignRequest request) {
        // Example: appSec "k" and content "a=1" hash the UTF-8 bytes of "k&a=1", and the result is
        // 64 uppercase hex characters.
        String originText = request.appSec + "&" + request.content;
        LoggerFactory.getTraceLogger().debug("ClientSignUtil", request.content);
        SignResult result = new SignResult();
        result.signType = request.signType;
        String sign = null;
        try {
            // A missing SHA-256 provider would surface as IllegalArgumentException from
            // messageDigest, which this catch does not handle.
            sign = bytesToHex(sha256Bytes(originText));
            result.setSuccess(true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result.setSuccess(false);
        }
        result.sign = sign;
        return result;
    }

    /**
     * 默认摘要签名
     */
    private static SignResult signDigest(SignRequest request) {
        String originText = request.appSec + "&" + request.content;
        LoggerFactory.getTraceLogger().debug("ClientSignUtil", request.content);
        SignResult result = new SignResult();
        result.signType = request.signType;
        String sign = null;
        try {
            // MD5 yields 16 bytes, so the sign is 32 uppercase hex characters. A failure sets
            // error 704 and leaves sign null.
            sign = bytesToHex(MessageDigest.getInstance("MD5").digest(originText.getBytes(CHARSET_NAME)));
            result.setSuccess(true);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            result.setErrorCode("704");
            result.setSuccess(false);
        }
        result.sign = sign;
        return result;
    }

    /**
     * 基于SM3算法的客户端签名
     */
    private static SignResult signSm3(SignRequest request) {
        //组合原始字符串
        StringBuilder originBuilder = new StringBuilder(request.appSec);
        originBuilder.append("&").append(request.content);
        String plainText = originBuilder.toString();
        LoggerFactory.getTraceLogger().debug("ClientSignUtil", request.content);
        SignResult result = new SignResult();
        result.signType = request.signType;
        // SM3 yields 32 bytes, so the sign is 64 uppercase hex characters. Any exception sets
        // error 702 and leaves sign unset.
        try {
            //获取签名字符串
            String sign = sm3Hex(plainText);
            result.sign = sign;
            result.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            result.setErrorCode("702");
            result.setSuccess(false);
        }
        return result;
    }

    /**
     * H算法的签名方法
     */
    private static SignResult signHmacSha256(SignRequest request) {
        SignResult result = new SignResult();
        result.signType = request.signType;
        try {
            // Unlike the digest methods, HMAC does not join appSec and content: content is the
            // message and appSec the key. Any failure sets error 701.
            String sign = hmacSha256Hex(request.content, request.appSec);
            result.sign = sign;
            result.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            result.setErrorCode("701");
            result.setSuccess(false);
        }
        return result;
    }

    /**
     * SM3算法签名
     */
    private static String sm3Hex(String plainText) {
        // Feeds the whole UTF-8 buffer in one update and sizes the output from getDigestSize, so
        // doFinal fills it exactly.
        byte[] bt = plainText.getBytes(StandardCharsets.UTF_8);
        SM3Digest sm3Digest = new SM3Digest();
        sm3Digest.update(bt, 0, bt.length);
        byte[] md = new byte[sm3Digest.getDigestSize()];
        sm3Digest.doFinal(md, 0);
        return bytesToHex(md);
    }

    /**
     * 使用 HMAC-SHA256 签名方法对对encryptText进行签名
     *
     * @param encryptText 被签名的字符串
     * @param encryptKey  密钥
     */
    private static String hmacSha256Hex(String encryptText, String encryptKey)
            throws InvalidKeyException, NoSuchAlgorithmException {
        // JCA algorithm names match case-insensitively, so this lowercase name resolves to
        // HmacSHA256.
        final String MAC_SHA_256 = "hmacsha256";
        Mac mac = Mac.getInstance(MAC_SHA_256);
        SecretKeySpec key = new SecretKeySpec(encryptKey.getBytes(StandardCharsets.UTF_8), MAC_SHA_256);
        mac.init(key);
        byte[] buffer = mac.doFinal(encryptText.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        for (byte bt : buffer) {
            // OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps a zero-padded
            // pair. For example, byte 0x0A becomes 0x10A, "10a", then "0a".
            String hex = Integer.toHexString(bt & 0xFF | 0x100);
            builder.append(hex.substring(1, 3));
        }
        return builder.toString().toLowerCase();
    }

    //byte数组转换为hex
    private static String bytesToHex(final byte[] data) {
        return new String(hexChars(data));
    }

    private static char[] hexChars(byte[] b) {
        return encodeHex(b);
    }

    private static byte[] sha256Bytes(final String data) throws UnsupportedEncodingException {
        return sha256(data.getBytes("utf-8"));
    }

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static final char[] EMPTY_CHARS = {};

    /**
     * Converts an array of bytes into an array of characters representing the
     * hexadecimal values of each byte in order. The returned array will be
     * double the length of the passed array, as it takes two characters to
     * represent any given byte.
     *
     * @param data a byte[] to convert to Hex characters
     * @return A char[] containing hexadecimal characters
     */
    private static char[] encodeHex(final byte[] data) {
        return encodeHex(data, HEX_DIGITS);
    }

    /**
     * Converts an array of bytes into an array of characters representing the
     * hexadecimal values of each byte in order. The returned array will be
     * double the length of the passed array, as it takes two characters to
     * represent any given byte.
     *
     * @param data     a byte[] to convert to Hex characters
     * @param toDigits the char[] to use to translate the byte array
     * @return A char[] containing hexadecimal characters
     */
    private static char[] encodeHex(
            final byte[] data,
            final char[] toDigits) {
        final int length = data.length;
        // Two characters per byte. For example, byte 0xAB writes HEX_DIGITS[0xA] then
        // HEX_DIGITS[0xB], giving "AB"; masking with 0xF0 before the unsigned shift stops negative
        // bytes from indexing out of range.
        final char[] out = new char[length << 1];
        for (int i = 0, j = 0; i < length; i++) {
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }

    private static byte[] sha256(final byte[] data) {
        return sha256Digest().digest(data);
    }

    private static MessageDigest sha256Digest() {
        return messageDigest("SHA-256");
    }

    private static MessageDigest messageDigest(
            final String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (final NoSuchAlgorithmException nsae) {
            // Wrapped as unchecked so callers such as sha256 need no throws clause.
            throw new IllegalArgumentException(nsae);
        }
    }

    /**
     * 从 manifest 的 meta-data 中获取 appsec
     *
     * @param context
     * @return
     */
    private static String getAppSec(final Context context) {
        // Returns an empty string when the entry is missing, when the meta-data bundle is absent,
        // or when the lookup fails; the log masks the secret value.
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = appInfo.metaData.get("mpaas_appsec");
            String secretKeyFromMetaData = null;
            if (value != null) {
                secretKeyFromMetaData = value.toString();
            }
            if (!TextUtils.isEmpty(secretKeyFromMetaData)) {
                LoggerFactory.getTraceLogger().info("ClientSignUtil", "getAppKeyFromMetaData. appsec=[******]");
                return secretKeyFromMetaData;
            }
        } catch (Throwable tr) {
            LoggerFactory.getTraceLogger().warn("ClientSignUtil", "getAppKeyFromMetaData get appsec fail", tr);
        }
        return "";

    }
}
