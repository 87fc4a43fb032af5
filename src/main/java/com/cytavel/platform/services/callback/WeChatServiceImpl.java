/*
 * Launches a WeChat mini program through the WeChat Open SDK, and passes mini-program callback
 * registration and removal through to the shared MiniProgramCallbackRegistry instance.
 */
package com.cytavel.platform.services.callback;

import android.content.Context;

import com.cytavel.platform.service.common.wxservice.IWXService;
import com.cytavel.platform.service.common.wxservice.WxMiniProgramCallback;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Remark  微信服务实现
 */
public class WeChatServiceImpl implements IWXService {

    @Override
    public void launchMiniProgram(Context context, String userName, String path, int miniProgramType) {
        // A new IWXAPI handle is created on every call. The boolean returned by sendReq is
        // discarded, so the caller gets no signal when the request could not be sent.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径
        req.miniprogramType = miniProgramType;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    @Override
    public void addMiniProgramCallback(WxMiniProgramCallback callback) {
        MiniProgramCallbackRegistry.INSTANCE.addCallback(callback);
    }

    @Override
    public void removeMiniProgramCallback(WxMiniProgramCallback callback) {
        MiniProgramCallbackRegistry.INSTANCE.removeCallback(callback);
    }
}
