/*
 * Puts a single IUriAnnotationInit implementation into the ServiceLoader under its own fully
 * qualified class name as key. The singleton flag is not set.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_5ec8129ea2ac0dd8e8937b91889341d0;

public class UriAnnotationInitRegistryN {
	public static void register(){
		com.sankuai.waimai.router.service.ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_5ec8129ea2ac0dd8e8937b91889341d0", UriAnnotationInit_5ec8129ea2ac0dd8e8937b91889341d0.class, false);
	}
}
