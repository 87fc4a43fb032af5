// Stand-in for Alibaba SecurityGuard (not served): its AVMP component, which runs protected routines.
package com.alibaba.wireless.security.open.avmp;

import com.alibaba.wireless.security.open.SecException;

public interface IAVMPGenericComponent {

    IAVMPGenericInstance createAVMPInstance(String authCode, String blockName) throws SecException;

    interface IAVMPGenericInstance {

        Object invokeAVMP(String function, Class<?> returnType, Object... args) throws SecException;
    }
}
