/*
 * Shows the verification dialog with a title, description and button text. Each of the two
 * overloads takes a different fragment manager type, creates the dialog class built for that
 * manager and shows it under an empty tag.
 */
package com.hello.pet.support.utils

import androidx.fragment.app.FragmentManager
import com.hello.pet.support.widget.GrayRelateDialogAndroidX
import com.hello.pet.support.widget.GrayRelateDialogAppcompat

object VerifyDialogHelper {
    /**
     * 展示核验弹窗
     *
     * @param title 标题
     * @param subTitle 描述
     */
    fun showVerifyDialog(
        fragmentManager: FragmentManager,
        title: String,
        subTitle: String,
        btnText: String,
    ) {
        // For AndroidX fragment managers.
        val dialog = GrayRelateDialogAndroidX.newInstance(title, subTitle, btnText)
        dialog.show(fragmentManager,"")
    }

    /**
     * This overload takes the framework android.app.FragmentManager and pairs it with the
     * appcompat dialog variant.
     */
    fun showVerifyDialog(
        fragmentManager: android.app.FragmentManager,
        title: String,
        subTitle: String,
        btnText: String,
    ) {
        val dialog = GrayRelateDialogAppcompat.newInstance(title, subTitle, btnText)
        dialog.show(fragmentManager,"")
    }


}
