/*
 * Adds one IUriAnnotationInit implementation to the ServiceLoader. The key is the class's fully
 * qualified name, and the singleton flag is off.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_db9f68011cfb81e6b8355be2e46e63d6;

public class UriAnnotationInitRegistryQ {
	public static void register(){
		com.sankuai.waimai.router.service.ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_db9f68011cfb81e6b8355be2e46e63d6", UriAnnotationInit_db9f68011cfb81e6b8355be2e46e63d6.class, false);
	}
}
