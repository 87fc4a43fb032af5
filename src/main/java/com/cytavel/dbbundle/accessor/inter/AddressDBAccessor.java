/*
 * Operations on AddressTable rows: JSON and object saves, bulk save, a count-limited query,
 * deletion by offset, full clearing and a JSON export.
 */
package com.cytavel.dbbundle.accessor.inter;

import com.cytavel.dbbundle.table.address.AddressTable;

import java.util.List;

/**
 * The current user's recent addresses.
 */
public interface AddressDBAccessor {
    void saveFromJson(String json);

    void saveAddress(AddressTable addressTable);

    void saveAll(List<AddressTable> addressList);

    List<AddressTable> queryRecent(int count);

    void deleteOldest(int offset);

    void clearAll();

    String getRecentAsJson();
}
