// Stand-in for the CKPayment SDK's centred toast (com.carkey.module.pay.toast.MidToast), not
// served: the platform's toast, shown in the middle of the screen.
package com.carkey.module.pay.toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class MidToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
