/*
 * Binds the KVStorage interface to KVStorageImpl under a fixed string key, with the singleton flag
 * off.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.storage.impl.KVStorageImpl;
import com.cytavel.storage.service.kv.KVStorage;

public class KVStorageRegistry {
	public static void register(){
		com.sankuai.waimai.router.service.ServiceLoader.put(KVStorage.class, "MPaaSKVStorage", KVStorageImpl.class, false);
	}
}
