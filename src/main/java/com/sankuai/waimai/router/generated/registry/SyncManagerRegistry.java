/*
 * Binds SyncManager to SyncManagerImpl under a fixed string key, with the singleton flag off.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.sync.SyncManagerImpl;
import com.cytavel.sync.service.SyncManager;

public class SyncManagerRegistry {
	public static void register(){
		com.sankuai.waimai.router.service.ServiceLoader.put(SyncManager.class, "MPaaSSyncManagerImpl", SyncManagerImpl.class, false);
	}
}
