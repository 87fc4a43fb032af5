// Stand-in for Ant Blueshield (not served): its module that encrypts with the app's fixed key.
package com.alipay.blueshield;

public interface IStaticCryptoModule {

    byte[] encryptBase64(int algorithm, String appKey, byte[] data, String authCode);

    byte[] decryptBase64(int algorithm, String appKey, byte[] data, String authCode);

    String encryptStringBase64(int algorithm, String appKey, String data, String authCode);

    String decryptStringBase64(int algorithm, String appKey, String data, String authCode);
}
