package com.cytavel.bundlelibrary.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Puts fragments into an activity's containers.
 */
object FragmentHelper {

    /**
     * Adds a new fragment of the class to the activity's container, tagged with the class name,
     * and returns it (its arguments may still be set before it starts).
     */
    @JvmStatic
    fun <T : Fragment> addFragment(
        activity: FragmentActivity?,
        fragmentManager: FragmentManager,
        containerId: Int,
        clazz: Class<T>,
        allowStateLoss: Boolean
    ): T {
        val fragment = clazz.newInstance()
        val transaction = fragmentManager.beginTransaction().add(containerId, fragment, clazz.canonicalName)
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss()
        } else {
            transaction.commit()
        }
        return fragment
    }
}
