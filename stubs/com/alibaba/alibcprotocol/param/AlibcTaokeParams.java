// Stands in for Alibaba Baichuan's affiliate (Taoke) parameters (not served): the promotion position id.
package com.alibaba.alibcprotocol.param;

public class AlibcTaokeParams {
    public String pid;

    public AlibcTaokeParams(String pid) {
        this.pid = pid;
    }
}
