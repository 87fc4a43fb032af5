/*
 * Shows a guide overlay that, once constructed, saves a shown flag, plays a PAG animation and
 * reports an exposure event. A click on the rounded cover runs the guide callback and logs a
 * click, while a click on any of the four mask views runs the mask callback. Both callbacks start
 * as no-ops and are read at click time, so the setters still take effect after construction.
 */
package com.hello.pet.support.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.hello.pet.R
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.PagHelper
import com.hello.pet.support.utils.setDebouncedClickListener
import com.cytavel.publicbundle.storage.SharedPrefs
import org.libpag.PAGImageView

class PetCatGardenGuideView : LinearLayout {

    private var clickCallBack: () -> Unit = {}
    private var clickMaskCallBack: () -> Unit = {}

    /**
     * Inflation must come before initView, whose view lookups need the inflated children.
     */
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.pet_cat_garden_guide_layout, this)
        initView()
    }

    /**
     * The flag write and the exposure event happen for each instance built, whether or not it is
     * ever shown.
     */
    private fun initView() {
        // 标记引导已展示
        SharedPrefs.getInstance(context).putBoolean2("SP_SHOW_MINE_CAT_GARDEN_GUIDE", true)
        val pagHelper = PagHelper
        pagHelper.loadPagAnimation("https://static.example/resource/pet/finger_tip.pag",
            findViewById<PAGImageView>(R.id.pag_view),
            -1
        ) { }

        findViewById<RoundRectCoverView>(R.id.rrc_view).setDebouncedClickListener {
            clickCallBack.invoke()
            PetUbt.trackClickHash(PetClickEvent("miaowa_app_entergarden_cover_cli",
                "miaowa_app_mine"), HashMap<String, String>())
        }
        // 点击任一遮罩区域时回调
        ActivityUtils.setViewsClickListener(
            findViewById<View>(R.id.view_mask1),
            findViewById<View>(R.id.view_mask2),
            findViewById<View>(R.id.view_mask3),
            findViewById<View>(R.id.view_mask4)
        ) {
            clickMaskCallBack.invoke()
        }
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_app_mine",
            "miaowa_app_entergarden_cover_show"), HashMap<String, String>())
    }

    /**
     * Replaces any earlier callback; the cover click handler reads the field each time it fires.
     */
    fun setGuideClickCallBack(callBack: () -> Unit) {
        this.clickCallBack = callBack
    }

    fun setClickMaskCallBack(callBack: () -> Unit) {
        this.clickMaskCallBack = callBack
    }
}
