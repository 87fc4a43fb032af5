/*
 * Shows a one-time guide image over the discover tab. showView runs only while the host
 * AppCompatActivity is still alive and a stored flag is unset. It loads the image from a URL kept
 * in preferences through Glide, makes the view visible and sets the flag. It returns true only on
 * the call that actually shows the guide.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.cytavel.publicbundle.storage.SharedPrefs

class PetDiscoverTabGuideView(context: Context, attrs: AttributeSet)
    : LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.pet_discover_tab_guide_layout, this)
    }

    /**
     * 第一次展示引导页
     */
    fun showView(): Boolean {
        // The activity checks come before the Glide call, since Glide rejects an activity that is
        // already destroyed.
        if (context!=null && context is AppCompatActivity && !(context as AppCompatActivity).isFinishing && !(context as AppCompatActivity).isDestroyed) {
            val hasShownDiscoverGuideView =
                SharedPrefs.getInstance(context).getBoolean("PET_SHOW_DISCOVER_GUIDE_VIEW", false)
            if (hasShownDiscoverGuideView) {
                return false
            }
            Glide.with(context).load(SharedPrefs.getInstance(context).getString("PET_DISCOVER_GUIDE_VIEW_URL", "")).into(findViewById<ImageView>(R.id.iv_guide_view))
            visibility = View.VISIBLE
            // The flag is stored as soon as the guide is made visible, even if the image has not
            // loaded, so every later call returns false.
            SharedPrefs.getInstance(context).putBoolean2("PET_SHOW_DISCOVER_GUIDE_VIEW", true)
            return true
        }
        return false
    }
}
