/*
 * Binds one IUriAnnotationInit implementation under a key equal to its fully qualified class name,
 * keeping it distinct from the other URI-init registrations.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_2614076fa710389831d456bc53c5dd45;

public class UriAnnotationInitRegistryS {
	public static void register(){
		com.sankuai.waimai.router.service.ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_2614076fa710389831d456bc53c5dd45", UriAnnotationInit_2614076fa710389831d456bc53c5dd45.class, false);
	}
}
