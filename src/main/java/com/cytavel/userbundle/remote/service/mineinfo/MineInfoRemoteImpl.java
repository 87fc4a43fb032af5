/*
 * Loads the user's "mine" profile from the platform MenuService, copies its fields into a
 * MineInfoRemote and hands it to the caller's listener on the Android main thread. It also reads
 * the stored user sex from a named preferences store.
 */
package com.cytavel.userbundle.remote.service.mineinfo;

import android.content.Context;

import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.storage.SharedPrefs;
import com.cytavel.user.service.services.account.mineInfo.IMineInfoRemoteService;
import com.cytavel.user.service.services.account.mineInfo.listener.IMineInfoRemoteServiceListener;
import com.cytavel.user.service.services.account.mineInfo.model.MineInfoRemote;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.menu.MenuService;
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 二方提供的我的信息
 */
public class MineInfoRemoteImpl implements IMineInfoRemoteService {

    @Override
    public void requestMineInfo(Context context, final IMineInfoRemoteServiceListener listener) {
        // Each call builds a new service proxy and request action. observeOn moves delivery to the
        // main thread, so the listener may touch UI.
        ServiceLocator.INSTANCE.createPlatformService(MenuService.class)
                .fetchMineInfo(new MineInfoAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onApiSuccess(Object data) {
                        // The payload is cast to MineInfo; any other type would throw
                        // ClassCastException here.
                        handleMineInfo((MineInfo) data);
                    }

                    public void handleMineInfo(MineInfo info) {
                        // The base class's onApiSuccess runs first. Errors are left to
                        // ApiObserver's own handling; this listener is only told of success, and
                        // nothing is sent when it is null.
                        super.onApiSuccess(info);
                        if (null != listener) {
                            MineInfoRemote remote = new MineInfoRemote();
                            remote.setAccountStatus(info.getAccountStatus());
                            remote.setAccountType(info.getAccountType());
                            remote.setCertStatus(info.getCertStatus());
                            remote.setStudentCertStatus(info.getStudentCertStatus());
                            remote.setStuCertFailedReason(info.getStuCertFailedReason());
                            remote.setCityName(info.getCityName());
                            remote.setMobilePhone(info.getMobilePhone());
                            remote.setSex(info.getSex());
                            remote.setSumCal(info.getSumCal());
                            remote.setSumCarbon(info.getSumCarbon());
                            remote.setSumCreditScore(info.getSumCreditScore());
                            remote.setSumRideDistance(info.getSumRideDistance());
                            remote.setSumRideNumber(info.getSumRideNumber());
                            remote.setSumRideTime(info.getSumRideTime());
                            remote.setHeadPortrait(info.getHeadPortrait());
                            remote.setRealName(info.getRealName());
                            remote.setCreateDate(info.getCreateDate());
                            remote.setVipStatus(info.getVipStatus());
                            remote.setVipExpireDate(info.getVipExpireDate());
                            remote.setNickName(info.getNickName());
                            listener.onSuccess(remote);
                        }
                    }
                });
    }

    /**
     * Gives -1 when no "user_sex" value is stored in the "last_user_head_image" preferences.
     */
    @Override
    public int getUserSex(Context context) {
        return SharedPrefs.getInstance(context, "last_user_head_image").getInt("user_sex", -1);
    }
}
