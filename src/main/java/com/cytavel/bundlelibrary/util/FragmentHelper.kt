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

    /**
     * Shows the fragment of the class in the activity's container, adding it (tagged with the class
     * name) the first time, and hides the container's other fragments; returns it.
     */
    @JvmStatic
    fun <T : Fragment> showFragment(
        activity: FragmentActivity?,
        fragmentManager: FragmentManager,
        containerId: Int,
        clazz: Class<T>,
        allowStateLoss: Boolean
    ): T {
        val tag = clazz.canonicalName
        val transaction = fragmentManager.beginTransaction()
        fragmentManager.fragments.filter { it.id == containerId && it.tag != tag }.forEach { transaction.hide(it) }
        @Suppress("UNCHECKED_CAST")
        var fragment = fragmentManager.findFragmentByTag(tag) as T?
        if (fragment == null) {
            fragment = clazz.newInstance()
            transaction.add(containerId, fragment!!, tag)
        } else {
            transaction.show(fragment)
        }
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss()
        } else {
            transaction.commit()
        }
        return fragment!!
    }

    /** Hides the fragment tagged [tag], when the manager holds it. */
    @JvmStatic
    fun hideFragment(fragmentManager: FragmentManager, tag: String?) {
        val fragment = fragmentManager.findFragmentByTag(tag) ?: return
        fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss()
    }

    /** The fragment tagged [tag], null when the manager holds none. */
    @JvmStatic
    fun findFragment(fragmentManager: FragmentManager, tag: String?): Fragment? =
        fragmentManager.findFragmentByTag(tag)
}
