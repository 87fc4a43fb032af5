/*
 * Registers fifteen user, account, payment and page services with the router's ServiceLoader, each
 * bound to its interface under a string key. Callers must pass that key verbatim to look an entry
 * up. Most keys spell a fully qualified class name, but several name a class other than the one
 * actually bound, so the key string, not the implementation's name, identifies an entry. Three
 * entries set the singleton flag and the rest do not.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.platform.service.common.wxservice.IWXService;
import com.cytavel.platform.service.mainpage.IMainSubPageRouterService;
import com.cytavel.platform.services.HelloAccountServiceImpl;
import com.cytavel.platform.services.callback.WeChatServiceImpl;
import com.cytavel.platform.pages.MainSubPageRouterServiceImpl;
import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler;
import com.cytavel.user.service.IUserLoadAdvertService;
import com.cytavel.user.service.IUserModuleService;
import com.cytavel.user.service.services.account.IUserAccountService;
import com.cytavel.user.service.services.account.check.IUserAccountCheckService;
import com.cytavel.user.service.services.clip.IPinCodeService;
import com.cytavel.user.service.services.exceptiontips.IExceptionTipsService;
import com.cytavel.user.service.services.localcity.ILocalCityInfoService;
import com.cytavel.user.service.services.message.IUserMessageService;
import com.cytavel.user.service.services.pay.IPayService;
import com.cytavel.user.service.services.walletb.IBWalletPageService;
import com.cytavel.userbundle.UserModuleBootstrap;
import com.cytavel.userbundle.business.clip.ClipboardCommandHandler;
import com.cytavel.userbundle.remote.AdvertLoadService;
import com.cytavel.userbundle.remote.UserModuleServiceImpl;
import com.cytavel.userbundle.remote.pincode.PinCodeServiceImpl;
import com.cytavel.userbundle.remote.service.account.UserAccountServiceImpl;
import com.cytavel.userbundle.remote.service.accountcheck.UserAccountCheckServiceImpl;
import com.cytavel.userbundle.remote.service.exceptiontips.ExceptionTipsServiceImpl;
import com.cytavel.userbundle.remote.service.walletpage.BWalletPageServiceImpl;
import com.cytavel.userbundle.remote.service.localcity.LocalCityInfoImpl;
import com.cytavel.userbundle.remote.service.message.UserMessageServiceImpl;
import com.cytavel.userbundle.remote.service.pay.UserPayServiceImpl;

public class UserModuleRegistry {
	public static void register(){
		// The key names a MessageServiceImpl class path, while the class bound is
		// UserMessageServiceImpl, so lookups must use the key as written.
		com.sankuai.waimai.router.service.ServiceLoader.put(IUserMessageService.class, "com.cytavel.userbundle.remote.service.message.MessageServiceImpl", UserMessageServiceImpl.class, false);
		// The key's class path differs in both package and class name from the bound
		// implementation.
		com.sankuai.waimai.router.service.ServiceLoader.put(IWXService.class, "com.cytavel.platform.services.wx.WxServiceImpl", WeChatServiceImpl.class, false);
		// The key uses an account.check package path, while the bound class lives in an
		// accountcheck package.
		com.sankuai.waimai.router.service.ServiceLoader.put(IUserAccountCheckService.class, "com.cytavel.userbundle.remote.service.account.check.UserAccountCheckServiceImpl", UserAccountCheckServiceImpl.class, false);
		com.sankuai.waimai.router.service.ServiceLoader.put(IExceptionTipsService.class, "com.cytavel.userbundle.remote.service.exceptiontips.ExceptionTipsServiceImpl", ExceptionTipsServiceImpl.class, false);
		com.sankuai.waimai.router.service.ServiceLoader.put(IPayService.class, "com.cytavel.userbundle.remote.service.pay.UserPayServiceImpl", UserPayServiceImpl.class, false);
		// A plain tag key rather than a class path, as is the advert-loading key below.
		com.sankuai.waimai.router.service.ServiceLoader.put(IUserModuleService.class, "USERModuleServiceImplKey", UserModuleServiceImpl.class, false);
		// The key's package ends in clip, while the bound PinCodeServiceImpl lives under pincode.
		com.sankuai.waimai.router.service.ServiceLoader.put(IPinCodeService.class, "com.cytavel.userbundle.remote.clip.PinCodeServiceImpl", PinCodeServiceImpl.class, false);
		com.sankuai.waimai.router.service.ServiceLoader.put(IUserLoadAdvertService.class, "LoadAdvertServiceImplKey", AdvertLoadService.class, false);
		com.sankuai.waimai.router.service.ServiceLoader.put(IBWalletPageService.class, "com.cytavel.userbundle.remote.service.walletpage.BWalletPageServiceImpl", BWalletPageServiceImpl.class, false);
		// This is the first of three entries with the singleton flag set, so the router hands out
		// one shared LocalCityInfoImpl instance.
		com.sankuai.waimai.router.service.ServiceLoader.put(ILocalCityInfoService.class, "com.cytavel.userbundle.remote.service.localcity.LocalCityInfoServiceImpl", LocalCityInfoImpl.class, true);
		// Singleton entry whose key names AccountRemoteServiceImpl while the bound class is
		// UserAccountServiceImpl.
		com.sankuai.waimai.router.service.ServiceLoader.put(IUserAccountService.class, "com.cytavel.userbundle.remote.service.account.AccountRemoteServiceImpl", UserAccountServiceImpl.class, true);
		// IHomeDialogHandler also has an entry keyed "marketAd" in the ads registry, and the
		// distinct keys let both handlers sit under one interface.
		com.sankuai.waimai.router.service.ServiceLoader.put(IHomeDialogHandler.class, "helloCommand", ClipboardCommandHandler.class, false);
		// Third singleton entry. Here the key matches the bound class's fully qualified name.
		com.sankuai.waimai.router.service.ServiceLoader.put(IAccountService.class, "com.cytavel.platform.services.HelloAccountServiceImpl", HelloAccountServiceImpl.class, true);
		// The key names a UserModule class, but the class bound is UserModuleBootstrap.
		com.sankuai.waimai.router.service.ServiceLoader.put(IModule.class, "com.cytavel.userbundle.UserModule", UserModuleBootstrap.class, false);
		com.sankuai.waimai.router.service.ServiceLoader.put(IMainSubPageRouterService.class, "com.cytavel.platform.pages.MainSubPageRouterServiceImpl", MainSubPageRouterServiceImpl.class, false);
	}
}
