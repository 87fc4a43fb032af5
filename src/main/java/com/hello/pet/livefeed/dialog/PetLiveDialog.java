/*
 * Base for bottom-sheet dialogs. The constructor builds a styled Dialog, inflates the subclass
 * layout, binds the data, sizes the content, pins the window to the bottom, enables cancel on
 * outside touch and optionally sets a window animation. Subclasses supply the layout and the
 * binding. They can change sizing and animation through the three protected flags and react to
 * dismissal through onDialogDismiss.
 */
package com.hello.pet.livefeed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hello.pet.R;

public abstract class PetLiveDialog<T> {

    protected Context context;
    protected Dialog dialog;
    protected T data;
    protected View contentView;

    public PetLiveDialog(@NonNull Context context, T data) {
        this.context=context;
        this.data = data;
        this.dialog =new Dialog(context,R.style.PetLiveBottomDialog);
        // getLayoutId and bindData run inside this constructor, before any subclass field
        // initializers or constructor body. They may use only their arguments and the fields set
        // above.
        this.contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        this.dialog.setContentView(contentView);
        bindData(data);
        if(isMatchWidth()){
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.width=context.getResources().getDisplayMetrics().widthPixels;
            if(isNeedSetHeight()){
                // Full screen height minus 40 pixels, for example 2400 becomes 2360. It applies
                // only when the full-width setting is also on.
                layoutParams.height=context.getResources().getDisplayMetrics().heightPixels - 40;
            }
            contentView.setLayoutParams(layoutParams);
        }
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        if(isUserEnterAnimator()){
            dialog.getWindow().setWindowAnimations(R.style.PetLiveBottomDialog_Animation);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogDismiss();
            }
        });
    }

    public void show(){
        this.dialog.show();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    public boolean isDialogShowing(){
        if(dialog!=null){
            return dialog.isShowing();
        }
        return false;
    }

    protected boolean isMatchWidth(){
        return true;
    }
    protected boolean isNeedSetHeight(){
        return false;
    }
    protected boolean isUserEnterAnimator(){
        return true;
    }
    abstract int getLayoutId();
    abstract void bindData(T data);
    protected void onDialogDismiss(){

    }
}
