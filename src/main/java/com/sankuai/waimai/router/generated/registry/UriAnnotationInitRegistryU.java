/*
 * Puts one IUriAnnotationInit implementation into the ServiceLoader. Its fully qualified class
 * name serves as the key, and the singleton flag is false.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_37607406993d92b58fd480d2da39919b;

public class UriAnnotationInitRegistryU {
	public static void register(){
		com.sankuai.waimai.router.service.ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_37607406993d92b58fd480d2da39919b", UriAnnotationInit_37607406993d92b58fd480d2da39919b.class, false);
	}
}
