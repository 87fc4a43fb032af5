// Stand-in for the ByteDance JS bridge SDK (not served): the service through which an app supplies
// the bridge's configuration.
package com.bytedance.sdk.bridge.service;

import com.bytedance.sdk.bridge.BridgeConfig;

public interface BridgeConfigProvider {

    /** The bridge configuration, or null to keep the bridge's defaults. */
    BridgeConfig getBridgeConfig();
}
