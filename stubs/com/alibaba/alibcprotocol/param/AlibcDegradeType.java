// Stands in for Alibaba Baichuan's fall-back types (not served): what to open when the Taobao client is missing.
package com.alibaba.alibcprotocol.param;

public enum AlibcDegradeType {
    NONE, H5, Download
}
