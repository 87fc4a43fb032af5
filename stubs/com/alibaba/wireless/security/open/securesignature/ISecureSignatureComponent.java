// Stand-in for Alibaba SecurityGuard (not served): its request-signing component.
package com.alibaba.wireless.security.open.securesignature;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;

public interface ISecureSignatureComponent {

    String signRequest(SecurityGuardParamContext paramContext, String authCode) throws SecException;
}
