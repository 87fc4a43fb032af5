/*
 * Contract between the manual bike-number screen and its presenter. The view submits a number
 * through checkBikeNo, and the presenter answers by switching the view between the STATE_ values.
 * finishWithResult hands the checked result back and then calls onResultFinished. setAutoSubmit
 * and setPendingCode let a successful check finish the flow on its own.
 */
package com.cytavel.platform.scan.internal.manual.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.platform.scan.kernal.intes.IManualScanView;

public interface OpenLockManualPresenter extends BasePresenter {
    int STATE_RESET = 0;// 初始化
    int STATE_FAILED = 1;// 车辆校验失败
    int STATE_UNLOCK = 2;// 车辆可开锁
    /**
     * Not in sequence with the other states; the implementation uses it when the checked bike type
     * is 31.
     */
    int STATE_SPECIAL_BIKE = 21;// 特定车型

    void checkBikeNo(String bikeNo);

    void clearCheckResult();

    void finishWithResult(String scanId);

    void setAutoSubmit(boolean autoSubmit);

    void setPendingCode(String code);

    interface View extends BaseView, CustomerAlertView, ErrorMessageView, LoadingView, MessageView, IManualScanView {
        @Override
        void setResult(int resultCode, Intent intent);

        void setState(int state);

        void showInvalidBike();

        void onResultFinished();
    }
}
