/*
 * Shows a medal dialog for the newest pending chat message half a second after it is asked to,
 * then empties the pending list. showDialog first checks for a live Activity and skips the dialog
 * when a market guide is due. It then posts the work on a handler and checks availability again
 * before reading the shared receiver's list. Exceptions are swallowed at both levels.
 */
package com.pet.virtual.main.medal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData;
import com.hello.pet.livefeed.receiver.BlockChatMessageReceiver;
import com.hello.pet.support.manager.AppMarketGuidManager;
import com.hello.pet.support.utils.ActivityUtils;

import java.util.List;

public class PetMedalDialogManager {
    private Context mContext;
    /**
     * Bound to the looper of the thread that builds the manager, so that thread must have one.
     */
    private Handler mHandler = new Handler(Looper.myLooper());

    public PetMedalDialogManager(Context context) {
        this.mContext = context;
    }

    public void showDialog() {
        try {
            if (mContext == null) {
                return;
            }
            // The cast assumes an Activity context; any other context throws here, the outer catch
            // swallows it, and no dialog appears.
            if (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed()) {
                return;
            }
            if (AppMarketGuidManager.INSTANCE.shouldShowGuide(mContext)) {
                return;
            }

            mHandler.postDelayed(() -> {
                // Checked again because the activity can go away during the 500 ms delay.
                if (ActivityUtils.INSTANCE.isActivityUnavailable(mContext)) {
                    return;
                }
                BlockChatMessageReceiver receiver = BlockChatMessageReceiver.getInstance();
                List<BlockChatMessageItemData> messages = receiver.getPendingList();

                if (messages == null || messages.size() <= 0) {
                    return;
                }
                try {
                    // Only the last message is shown: with three pending, the third becomes the
                    // dialog and all three are dropped by the clear below.
                    BlockChatMessageItemData data = messages.get(messages.size() - 1);
                    if (data != null) {
                        PetMedalTCPDialog dialog = new PetMedalTCPDialog(mContext, data);
                        dialog.showDialog();
                    }
                    messages.clear();
                } catch (Exception e) {
                }
            }, 500);
        } catch (Exception e) {
        }
    }

}
