package io.rong.imkit;

import android.graphics.Point;

import androidx.lifecycle.MutableLiveData;

import com.cytavel.platform.service.bottomtab.BottomDotStyle;
import com.cytavel.platform.service.bottomtab.IBottomTabService;
import com.cytavel.router.HelloRouter;

import io.rong.imlib.RongIMClient;

/**
 * The app's face of the IM: the result of its automatic sign-in, the unread count on the chat tab
 * and the last touch point (where chat popups open).
 */
public class IMManager {
    private static final IMManager INSTANCE = new IMManager();

    private final MutableLiveData<Boolean> autologinResult = new MutableLiveData<>();
    private final Point point = new Point();

    public static IMManager getInstance() {
        return INSTANCE;
    }

    public MutableLiveData<Boolean> getAutologinResult() {
        return autologinResult;
    }

    public Point getPoint() {
        return point;
    }

    /** Fetches the unread count of all conversations and shows it on the chat tab when any. */
    public void getTotalUnReadCount() {
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                IBottomTabService tabService = HelloRouter.getService(IBottomTabService.class);
                if (tabService != null && count != null && count > 0) {
                    tabService.showMsgNumberByTag("petChat", count, BottomDotStyle.NUMBER);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode code) {
            }
        });
    }
}
