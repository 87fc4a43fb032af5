/*
 * Registers a fragment class as a home-page tab provider, keyed by that fragment's fully qualified
 * class name, with the singleton flag off.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService;
import com.pet.virtual.main.PetUserCenterFragment;

public class HomePageTabRegistry {
	public static void register(){
		com.sankuai.waimai.router.service.ServiceLoader.put(IHomePageRegisterTabService.class, "com.pet.virtual.main.PetUserCenterFragment", PetUserCenterFragment.class, false);
	}
}
