/*
 * Registers one IUriAnnotationInit implementation under a key equal to its fully qualified class
 * name. The singleton flag is off.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_f1d1ad81d911bddc4e4ffc4dc12b3095;

public class UriAnnotationInitRegistryY {
	public static void register(){
		com.sankuai.waimai.router.service.ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_f1d1ad81d911bddc4e4ffc4dc12b3095", UriAnnotationInit_f1d1ad81d911bddc4e4ffc4dc12b3095.class, false);
	}
}
