/*
 * Registers five ad-related implementations with the router's ServiceLoader, each bound to an
 * interface under a string key. Callers look them up later by that interface and key. Until
 * register() runs, those lookups find no entry from this class.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.advertbundle.jsbridge.CustomAdComponent;
import com.cytavel.advertbundle.jsbridge.JsBridgeAdComponent;
import com.cytavel.advertbundle.ads.homepage.HomepageInsertAdPresenter;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerAdCardPreload;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerCard;
import com.cytavel.homepage.preload.protocal.IHomePreload;
import com.cytavel.library.lego.protocol.ICard;
import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService;
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler;

public class AdsComponentRegistry {
	public static void register(){
		// Two components share IWKGlobalComponentService here, so the distinct keys are the only
		// thing that tells them apart on lookup.
		com.sankuai.waimai.router.service.ServiceLoader.put(IWKGlobalComponentService.class, "c-previewAdsBanner", CustomAdComponent.class, false);
		com.sankuai.waimai.router.service.ServiceLoader.put(IWKGlobalComponentService.class, "c_AdsComponent", JsBridgeAdComponent.class, false);
		com.sankuai.waimai.router.service.ServiceLoader.put(ICard.class, "homepage_banner_3", HomePageBannerCard.class, false);
		com.sankuai.waimai.router.service.ServiceLoader.put(IHomeDialogHandler.class, "marketAd", HomepageInsertAdPresenter.class, false);
		// This is the only entry in this file that sets put's singleton flag, so lookups share one
		// instance instead of getting a fresh one.
		com.sankuai.waimai.router.service.ServiceLoader.put(IHomePreload.class, "HomePageBannerAdCardPreload", HomePageBannerAdCardPreload.class, true);
	}
}
