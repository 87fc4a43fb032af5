/*
 * Declares signing and encryption operations. Signatures are built from a SignRequest. Encrypt and
 * decrypt pairs work on bytes, on bytes with a resource name, and on strings. A separate secure
 * pair also works on bytes.
 */
package com.mpaas.security.android.api;

import com.alipay.mobile.common.netsdkextdependapi.security.SignRequest;
import com.alipay.mobile.common.netsdkextdependapi.security.SignResult;

/**
 * 安全能力(签名，加解密)的对外接口。
 */
public interface SecurityManager {

    String getSecurityInfo();

    String getSignString(SignRequest signRequest);

    SignResult extraSign(SignRequest signRequest);

    byte[] secureEncrypt(byte[] data);

    byte[] secureDecrypt(byte[] data);

    SignResult signature(SignRequest request);

    byte[] encrypt(byte[] encryptByte);

    byte[] encrypt(byte[] encryptByte, String resourceName);

    byte[] decrypt(byte[] decryptBytes);

    byte[] decrypt(byte[] decryptBytes, String resourceName);

    String encrypt(String content);

    String decrypt(String content);
}
