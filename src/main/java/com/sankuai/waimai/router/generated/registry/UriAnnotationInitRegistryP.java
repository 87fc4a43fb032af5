/*
 * Registers one IUriAnnotationInit implementation, keyed by its fully qualified class name, so it
 * sits beside the other URI-init entries under the same interface.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_dfe351f3e4d6ca60aa9dcd8db8a44f56;

public class UriAnnotationInitRegistryP {
	public static void register(){
		com.sankuai.waimai.router.service.ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_dfe351f3e4d6ca60aa9dcd8db8a44f56", UriAnnotationInit_dfe351f3e4d6ca60aa9dcd8db8a44f56.class, false);
	}
}
