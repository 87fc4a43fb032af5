/*
 * Operations on BusSearchHistoryTable rows: single and bulk saves, a query limited by count and
 * city code, and clearing.
 */
package com.cytavel.dbbundle.accessor.inter;

import com.cytavel.dbbundle.table.bussearch.BusSearchHistoryTable;

import java.util.List;

public interface BusSearchHisDBAccessor {
    void saveHistory(BusSearchHistoryTable busSearchHistoryTable);

    void saveAll(List<BusSearchHistoryTable> busSearchHistoryList);

    List<BusSearchHistoryTable> queryRecent(int count, String cityCode);

    void clearAll();
}
