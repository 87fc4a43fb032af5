// Stands in for Alibaba Baichuan's page-open types (not served).
package com.alibaba.alibcprotocol.param;

public enum OpenType {
    Auto, Native
}
