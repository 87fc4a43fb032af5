/*
 * Registers a single IUriAnnotationInit class with the ServiceLoader, keyed by its fully qualified
 * name. No shared singleton instance is requested.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_7f89f9824aa2545610b08f2b497db12c;

public class UriAnnotationInitRegistryT {
	public static void register(){
		com.sankuai.waimai.router.service.ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_7f89f9824aa2545610b08f2b497db12c", UriAnnotationInit_7f89f9824aa2545610b08f2b497db12c.class, false);
	}
}
