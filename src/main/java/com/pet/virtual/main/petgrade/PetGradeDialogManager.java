/*
 * Shows a level-up dialog built from the next queued levels and message data, and reports the
 * dialog's exposure and bottom-button click to the tracker. showDialog checks for a live Activity
 * and chooses a style from whether the context is the cat garden activity. It then removes one
 * entry from each of the receiver's two queues and posts the dialog 500 ms later. Because of this,
 * the level queue and the data queue advance together, one item each per successful call. The
 * tracking methods copy the cat house id and optional detail-map fields into events and swallow
 * any failure.
 */
package com.pet.virtual.main.petgrade;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData;
import com.hello.pet.livefeed.dataservice.model.Levels;
import com.hello.pet.livefeed.receiver.BlockChatMessageReceiver;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.pet.virtual.main.catgarden.PetCatGardenActivity;

import java.util.List;

public class PetGradeDialogManager {
    private Context mContext;
    public static boolean isFeeding = false;
    /**
     * Style handed to the dialog: 1 when the context is the cat garden activity, otherwise 0,
     * recomputed on every showDialog call.
     */
    private int msgType = 0;
    public static int PET_GRADE_GARDEN = 1;
    /**
     * The no-argument Handler posts to the looper of the constructing thread.
     */
    private Handler mHandler = new Handler();
    private int mPosition = 0;
    /**
     * Cleared by the first showDialog call, even one that returns early.
     */
    public boolean isFirst = true;

    public PetGradeDialogManager(Context context) {
        this.mContext = context;
    }

    /**
     * position is passed unchanged to both tracking methods, where it is remapped for reporting.
     */
    public void showDialog(int position) {
        isFirst = false;
        try {
            if (mContext == null) {
                return;
            }
            if (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed()) {
                return;
            }
            if (mContext instanceof PetCatGardenActivity) {
                msgType = 1;
            } else {
                msgType = 0;
            }
            // Returns unless both queues hold at least one entry, so each take below has an item
            // to remove.
            if (BlockChatMessageReceiver.getInstance().getLevelQueue().size() < 1) {
                return;
            }

            if (BlockChatMessageReceiver.getInstance().getDataQueue().size() < 1) {
                return;
            }

            // Both entries are removed here, before the delay, so a later bail-out inside the
            // posted task does not put them back.
            List<Levels> levels = BlockChatMessageReceiver.getInstance().getLevelQueue().take();
            BlockChatMessageItemData itemData = BlockChatMessageReceiver.getInstance().getDataQueue().take();

            mHandler.postDelayed(() -> {
                // Checked again because the activity can finish during the 500 ms delay.
                if (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed()) {
                    return;
                }
                // With null levels nothing is shown or tracked, yet the data entry has already
                // been consumed.
                if (levels != null) {
                    PetGradeDialog dialog = new PetGradeDialog(mContext, levels);
                    dialog.setOnBottomBtnClickListener(new PetGradeDialog.OnBottomBtnClick() {
                        @Override
                        public void onClick(View view) {
                            bottomBtnClickEvent(itemData, position);
                        }

                        @Override
                        public void onGgClick(View view) {

                        }

                    });
                    dialog.showDialog(msgType);
                    // Exposure is reported right after the dialog is shown, using the same data
                    // and position as a later click.
                    dialogExposeEvent(itemData, position);
                }
            },500);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the click event, adds catId, cat_name and grade only when the detail map holds those
     * keys, and tracks nothing when data is null.
     */
    final void bottomBtnClickEvent(BlockChatMessageItemData data, int position) {
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("miaowa", "miaowa_homepage", "miaowa_app_homepage_lntimate_upgrade_cli");
        if (data != null) {
            try {
                clickButtonEvent.putBusinessInfo("cat_house_id", data.getCatHouseId());
                if (data.getModalDetailData() != null && data.getModalDetailData().containsKey("catArchiveId")) {
                    // A key that maps to null throws inside the try, so the whole event is dropped
                    // instead of tracked.
                    clickButtonEvent.putBusinessInfo("catId", data.getModalDetailData().get("catArchiveId").toString());
                }

                if (data.getModalDetailData() != null && data.getModalDetailData().containsKey("catName")) {
                    clickButtonEvent.putBusinessInfo("cat_name", data.getModalDetailData().get("catName").toString());
                }

                // The reported position is swapped: 1 is sent as "2" and 2 as "1"; any other value
                // adds no position.
                if (position == 1) {
                    clickButtonEvent.putBusinessInfo("position", "2");
                } else if (position == 2) {
                    clickButtonEvent.putBusinessInfo("position", "1");
                }

                if (data.getModalDetailData() != null && data.getModalDetailData().containsKey("curLevel")) {
                    clickButtonEvent.putBusinessInfo("grade", data.getModalDetailData().get("curLevel").toString());
                }
                UbtTracker.getInstance().track(clickButtonEvent);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Mirrors the click event, but the house id key is cathouseId, and null data throws inside the
     * try, so nothing is tracked.
     */
    private void dialogExposeEvent(BlockChatMessageItemData data, int position) {
        try {
            ExposeEvent exposeEvent = new ExposeEvent("miaowa", "miaowa_homepage", "miaowa_app_homepage_lntimate_upgrade_show", "miaowa_app_homepage_lntimate_upgrade_show", 1);
            exposeEvent.putBusinessInfo("cathouseId", data.getCatHouseId());
            if (data.getModalDetailData() != null && data.getModalDetailData().containsKey("catArchiveId")) {
                exposeEvent.putBusinessInfo("catId", data.getModalDetailData().get("catArchiveId").toString());
            }

            if (data.getModalDetailData() != null && data.getModalDetailData().containsKey("catName")) {
                exposeEvent.putBusinessInfo("cat_name", data.getModalDetailData().get("catName").toString());
            }
            if (position == 1) {
                exposeEvent.putBusinessInfo("position", "2");
            } else if (position == 2) {
                exposeEvent.putBusinessInfo("position", "1");
            }

            if (data.getModalDetailData() != null && data.getModalDetailData().containsKey("curLevel")) {
                exposeEvent.putBusinessInfo("grade", data.getModalDetailData().get("curLevel").toString());
            }
            UbtTracker.getInstance().track(exposeEvent);
        } catch (Exception e) {

        }
    }


    /**
     * Returns 1 when the top activity of the most recent running task is the cat garden activity,
     * otherwise 0; it throws if the task list is empty.
     */
    private int isTopActivity() {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo mTopTask = manager.getRunningTasks(1).get(0);
        if (mTopTask.topActivity.getClassName().equals(PetCatGardenActivity.class.getName())) {
            return 1;
        }
        return 0;
    }
}
