// Stand-in for Ant Blueshield (not served): its signing module.
package com.alipay.blueshield;

public interface ISafeSignatureModule {

    String signString(int algorithm, String appKey, String content);
}
