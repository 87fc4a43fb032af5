// Stands in for Alibaba Baichuan's trade result (not served): the orders paid in the Taobao page.
package com.alibaba.baichuan.android.trade.model;

import java.util.List;

public class AlibcTradeResult {
    public List<String> orderIds;
}
