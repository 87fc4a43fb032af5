/*
 * Shows a bottom-sheet dialog where the user picks a skin style (none, smooth or nature) and tunes
 * three beauty levels, which are applied to the live pusher's beauty manager and kept in SPUtils.
 * `create` stores the pusher in companion fields shared by every instance, then shows the dialog.
 * `onViewCreated` wires the click and seekbar listeners before restoring the saved style.
 * Restoring goes through `setSkinSeekbarLevel` and `getSpSkinLevel`, which set seekbar progress.
 * Each progress change reaches the seekbar listeners, and those listeners push the value to the
 * SDK and write it back under the current style's key.
 */
package com.hello.pet.livefeed.dialog

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.hello.pet.R
import com.cytavel.ads.utils.DpUtils
import com.cytavel.android.component.logger.core.HLog
import com.cytavel.magiccube.utils.ThreadUtils
import com.tencent.live2.V2TXLivePusher

class PetLiveBeautyFragment : DialogFragment() {
    /**
     * The companion fields are static, so a later `create` call replaces the pusher that every
     * open instance uses.
     */
    companion object BeautyFragmentFactory {
        private val TAG = "tag"
        private var mFragmentManager: FragmentManager? = null
        private var mLivePusher: V2TXLivePusher? = null
        const val SKIN_STYLE = "skin_style"
        const val SKIN_SMOOTH_LEVEL = "skin_smooth_level"
        const val SKIN_NATURE_LEVEL = "skin_nature_level"
        /**
         * Stores the pusher before `show`, because the view callbacks that call the beauty manager
         * read `mLivePusher`. Attaches the listener before `show` so that `onShow` can reach it.
         */
        fun create(
            fragmentManager: FragmentManager,
            livePusher: V2TXLivePusher,
            listener: DialogBeautyListener?
        ): PetLiveBeautyFragment {
            val showFragment = PetLiveBeautyFragment()
            mFragmentManager = fragmentManager
            mLivePusher = livePusher
            showFragment.setOnStatusListener(listener)
            showFragment.show(fragmentManager, "PetCircleCommentFragment")
            return showFragment
        }

    }

    /**
     * Receives `onShow` from `show` and `onDismiss` from `onDismiss`, and may stay null.
     */
    private var dialogCommentListener: DialogBeautyListener? = null
    fun setOnStatusListener(listener: DialogBeautyListener?) {
        dialogCommentListener = listener
    }

    private var beautySb: SeekBar? = null
    private var skinWhiteSb: SeekBar? = null
    private var skinRedSb: SeekBar? = null
    private var skinNoneContainer: RelativeLayout? = null
    private var skinSmoothContainer: RelativeLayout? = null
    private var skinNatureContainer: RelativeLayout? = null
    private var skinNoneLight: ImageView? = null
    private var skinSmoothLight: ImageView? = null
    private var skinNatureLight: ImageView? = null
    private var mActivity: Activity? = null
    /**
     * Chooses which stored key the seekbar listeners write to, and `NONE` means nothing is
     * written. It starts as `NONE` and is replaced in `initSpConfig` once the saved style is read.
     */
    private var currentSkinStyle = SkinStyle.NONE

    /**
     * The ordinal of each constant matches the integer saved under `SKIN_STYLE` (0, 1, 2), and
     * `initSpConfig` maps it back.
     */
    enum class SkinStyle() {
        NONE,
        SMOOTH,
        NATURE,
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.pet_block_open_live_beauty_fragment,
            container,
            false
        )
    }

    /**
     * The listener is notified only after `super.show` has queued the fragment transaction.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        setStyle(STYLE_NORMAL, R.style.PetCircleBottomDialog)
        if (dialogCommentListener != null) {
            dialogCommentListener?.onShow()
        }
    }

    /**
     * Sizes the window as a full-width sheet 335dp tall, pinned to the bottom, with no dimming of
     * the screen behind it.
     */
    override fun onStart() {
        super.onStart()
        setStyle(STYLE_NORMAL, R.style.PetCircleBottomDialog)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            com.cytavel.ads.utils.DpUtils.dp2px(335f)
        )
        dialog?.window?.setBackgroundDrawableResource(R.drawable.pet_block_open_live_beauty_dialog_bg)
        context?.let {
            val color = ContextCompat.getColor(it, R.color.color_black_bg)
            dialog?.window?.setNavigationBarColor(color)
        }
        dialog?.window?.setDimAmount(0f)
    }

    /**
     * The seekbar listeners must be attached before `initSpConfig` runs. Restoring sets progress,
     * and only an attached listener turns that progress into SDK calls.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        beautySb = view.findViewById(R.id.sb_beauty_level)
        skinWhiteSb = view.findViewById(R.id.sb_shin_white_level)
        skinRedSb = view.findViewById(R.id.sb_shin_red_level)
        skinNoneContainer = view.findViewById(R.id.rl_skin_parent_none)
        skinSmoothContainer = view.findViewById(R.id.rv_skin_parent_smooth)
        skinNatureContainer = view.findViewById(R.id.rv_skin_parent_nature)
        skinNoneLight = view.findViewById(R.id.iv_skin_none_light)
        skinSmoothLight = view.findViewById(R.id.iv_skin_smooth_light)
        skinNatureLight = view.findViewById(R.id.iv_skin_nature_light)
        initListener()
        initSeekbar()
        initSpConfig()
    }

    /**
     * With no saved value the default is 1, so a first launch opens in `SMOOTH`. An unknown
     * integer such as 5 keeps the current `NONE`. For example, a saved 2 gives `NATURE`, which
     * then loads the `SKIN_NATURE_LEVEL` JSON.
     */
    private fun initSpConfig() {
        val skinStyle = SPUtils.getInstance().getInt(SKIN_STYLE, 1)
        currentSkinStyle = when (skinStyle) {
            0 -> SkinStyle.NONE
            1 -> SkinStyle.SMOOTH
            2 -> SkinStyle.NATURE
            else -> currentSkinStyle
        }
        setSkinSeekbarLevel(currentSkinStyle)
    }

    /**
     * Loads the three levels for one style key into the seekbars and their labels. If nothing is
     * stored yet, it first saves the defaults beauty 2, whiteness 4, ruddy 6.
     */
    private fun getSpSkinLevel(spSkinKey: String) {
        val stringBeautyLevel = SPUtils.getInstance().getString(spSkinKey, "")
        if (stringBeautyLevel.isNullOrEmpty()) {
            val skinLevelBean = SkinLevelConfig()
            skinLevelBean.beautyLevel = 2
            skinLevelBean.whitenessLevel = 4
            skinLevelBean.ruddyLevel = 6
            // The defaults are saved before the progress is set. The listeners fired by the
            // progress change then find a stored JSON to update for the current style.
            SPUtils.getInstance().put(spSkinKey, Gson().toJson(skinLevelBean))

            // Setting progress calls the seekbar listener when the value changes, and that is what
            // sends the level to the beauty manager.
            beautySb?.progress = skinLevelBean.beautyLevel ?: 0
            skinWhiteSb?.progress = skinLevelBean.whitenessLevel ?: 0
            skinRedSb?.progress = skinLevelBean.ruddyLevel ?: 0
            view!!.findViewById<TextView>(R.id.tv_beauty_progress)
                .setText(beautySb?.progress.toString())
            view!!.findViewById<TextView>(R.id.tv_shin_white_progress)
                .setText(skinWhiteSb?.progress.toString())
            view!!.findViewById<TextView>(R.id.tv_shin_red_progress)
                .setText(skinRedSb?.progress.toString())
        } else {
            // Gson can return null, for example for the JSON literal `null`, and any missing level
            // then falls back to 0 below.
            val skinLevelBean =
                Gson().fromJson(stringBeautyLevel, SkinLevelConfig::class.java)
            beautySb?.progress = skinLevelBean?.beautyLevel ?: 0
            skinWhiteSb?.progress = skinLevelBean?.whitenessLevel ?: 0
            skinRedSb?.progress = skinLevelBean?.ruddyLevel ?: 0
            view!!.findViewById<TextView>(R.id.tv_beauty_progress)
                .setText(beautySb?.progress.toString())
            view!!.findViewById<TextView>(R.id.tv_shin_white_progress)
                .setText(skinWhiteSb?.progress.toString())
            view!!.findViewById<TextView>(R.id.tv_shin_red_progress)
                .setText(skinRedSb?.progress.toString())
        }
    }

    // Stored JSON keeps the short keys "a", "b" and "c".
    class SkinLevelConfig {
        @SerializedName("a")
        var beautyLevel: Int? = 0
        @SerializedName("b")
        var whitenessLevel: Int? = 0
        @SerializedName("c")
        var ruddyLevel: Int? = 0
    }

    /**
     * All three listeners follow the same path: log, update the label, call the matching
     * beauty-manager setter, then persist the value into the current style's JSON. They also run
     * for programmatic progress changes, not only for user drags.
     */
    private fun initSeekbar() {
        beautySb?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                HLog.log("", "beautySb progress = $progress")
                mLivePusher?.beautyManager?.setBeautyLevel(progress)
                view!!.findViewById<TextView>(R.id.tv_beauty_progress)
                    .setText(progress.toString())
                // Only the field for this seekbar is replaced in the stored JSON, so the other two
                // levels saved for that style are kept.
                when (currentSkinStyle) {
                    SkinStyle.NONE -> {

                    }
                    SkinStyle.SMOOTH -> {
                        val savedJson = SPUtils.getInstance().getString(SKIN_SMOOTH_LEVEL, "")
                        // The read-modify-write happens only when the string passes `isNotEmpty`,
                        // so this listener never creates a record. `getSpSkinLevel` is what
                        // creates it.
                        if (ThreadUtils.isNotEmpty(savedJson)) {
                            val config = Gson().fromJson(savedJson, SkinLevelConfig::class.java)
                            config.beautyLevel = progress
                            val updatedJson =
                                Gson().toJson(config)
                            SPUtils.getInstance().put(SKIN_SMOOTH_LEVEL, updatedJson)
                        }
                    }
                    SkinStyle.NATURE -> {
                        val savedJson = SPUtils.getInstance().getString(SKIN_NATURE_LEVEL, "")
                        if (ThreadUtils.isNotEmpty(savedJson)) {
                            val config = Gson().fromJson(savedJson, SkinLevelConfig::class.java)
                            config.beautyLevel = progress
                            val updatedJson =
                                Gson().toJson(config)
                            SPUtils.getInstance().put(SKIN_NATURE_LEVEL, updatedJson)
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // Same flow as the beauty seekbar, but it sets whiteness and writes the `b` field.
        skinWhiteSb?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                HLog.log("", "skinWhiteSb progress = $progress")
                view!!.findViewById<TextView>(R.id.tv_shin_white_progress)
                    .setText(progress.toString())
                mLivePusher?.beautyManager?.setWhitenessLevel(progress)
                when (currentSkinStyle) {
                    SkinStyle.NONE -> {

                    }
                    SkinStyle.SMOOTH -> {
                        val savedJson = SPUtils.getInstance().getString(SKIN_SMOOTH_LEVEL, "")
                        if (ThreadUtils.isNotEmpty(savedJson)) {
                            val config = Gson().fromJson(savedJson, SkinLevelConfig::class.java)
                            config.whitenessLevel = progress
                            val updatedJson =
                                Gson().toJson(config)
                            SPUtils.getInstance().put(SKIN_SMOOTH_LEVEL, updatedJson)
                        }
                    }
                    SkinStyle.NATURE -> {
                        val savedJson = SPUtils.getInstance().getString(SKIN_NATURE_LEVEL, "")
                        if (ThreadUtils.isNotEmpty(savedJson)) {
                            val config = Gson().fromJson(savedJson, SkinLevelConfig::class.java)
                            config.whitenessLevel = progress
                            val updatedJson =
                                Gson().toJson(config)
                            SPUtils.getInstance().put(SKIN_NATURE_LEVEL, updatedJson)
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // Same flow again, for ruddiness and the `c` field.
        skinRedSb?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                HLog.log("", "skinRedSb progress = $progress")
                view!!.findViewById<TextView>(R.id.tv_shin_red_progress)
                    .setText(progress.toString())
                mLivePusher?.beautyManager?.setRuddyLevel(progress)
                when (currentSkinStyle) {
                    SkinStyle.NONE -> {

                    }
                    SkinStyle.SMOOTH -> {
                        val savedJson = com.blankj.utilcode.util.SPUtils.getInstance().getString(SKIN_SMOOTH_LEVEL, "")
                        if (ThreadUtils.isNotEmpty(savedJson)) {
                            val config =
                                Gson().fromJson(savedJson, SkinLevelConfig::class.java)
                            config.ruddyLevel = progress
                            val updatedJson =
                                Gson().toJson(config)
                            SPUtils.getInstance().put(SKIN_SMOOTH_LEVEL, updatedJson)
                        }
                    }
                    SkinStyle.NATURE -> {
                        val savedJson = com.blankj.utilcode.util.SPUtils.getInstance().getString(SKIN_NATURE_LEVEL, "")
                        if (ThreadUtils.isNotEmpty(savedJson)) {
                            val config =
                                Gson().fromJson(savedJson, SkinLevelConfig::class.java)
                            config.ruddyLevel = progress
                            val updatedJson =
                                Gson().toJson(config)
                            SPUtils.getInstance().put(SKIN_NATURE_LEVEL, updatedJson)
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

    }

    /**
     * Each container applies its style right away. Tapping the already selected style reloads its
     * stored levels.
     */
    private fun initListener() {
        skinNoneContainer?.setOnClickListener {
            setSkinSeekbarLevel(SkinStyle.NONE)
        }

        skinSmoothContainer?.setOnClickListener {
            setSkinSeekbarLevel(SkinStyle.SMOOTH)
        }

        skinNatureContainer?.setOnClickListener {
            setSkinSeekbarLevel(SkinStyle.NATURE)
        }
    }

    /**
     * Applies a style end to end: the highlight, the beauty-manager style code, the seekbar values
     * and enabled state, and the saved `SKIN_STYLE` integer.
     */
    private fun setSkinSeekbarLevel(skinStyle: SkinStyle) {
        // This must be assigned before any progress changes below. Otherwise the listeners fired
        // while loading, say, nature levels would still see `SMOOTH` and overwrite the smooth
        // record with them.
        currentSkinStyle = skinStyle
        when (skinStyle) {
            SkinStyle.NONE -> {
                setSkinContainerLight(noneLight = true, smoothLight = false, natureLight = false)
                mLivePusher?.beautyManager?.setBeautyStyle(2)
                // Zeroing the bars fires the listeners, which sets all three SDK levels to 0. With
                // the style now `NONE`, nothing is persisted, so the saved smooth and nature
                // levels survive.
                beautySb?.progress = 0
                skinWhiteSb?.progress = 0
                skinRedSb?.progress = 0
                view!!.findViewById<TextView>(R.id.tv_beauty_progress)
                    .setText("0")
                view!!.findViewById<TextView>(R.id.tv_shin_white_progress)
                    .setText("0")
                view!!.findViewById<TextView>(R.id.tv_shin_red_progress)
                    .setText("0")
                // The bars stay disabled until `SMOOTH` or `NATURE` is chosen again.
                beautySb?.isEnabled = false
                skinWhiteSb?.isEnabled = false
                skinRedSb?.isEnabled = false
                SPUtils.getInstance().put(SKIN_STYLE, 0)
            }
            SkinStyle.SMOOTH -> {
                // The style code is sent before the levels load, so the restored levels are
                // applied under the new style.
                mLivePusher?.beautyManager?.setBeautyStyle(0)
                getSpSkinLevel(SKIN_SMOOTH_LEVEL)
                setSkinContainerLight(noneLight = false, smoothLight = true, natureLight = false)
                beautySb?.isEnabled = true
                skinWhiteSb?.isEnabled = true
                skinRedSb?.isEnabled = true
                SPUtils.getInstance().put(SKIN_STYLE, 1)
            }
            SkinStyle.NATURE -> {
                mLivePusher?.beautyManager?.setBeautyStyle(1)
                getSpSkinLevel(SKIN_NATURE_LEVEL)
                setSkinContainerLight(noneLight = false, smoothLight = false, natureLight = true)
                beautySb?.isEnabled = true
                skinWhiteSb?.isEnabled = true
                skinRedSb?.isEnabled = true
                SPUtils.getInstance().put(SKIN_STYLE, 2)
            }
        }
    }

    /**
     * Each call from `setSkinSeekbarLevel` passes exactly one `true`, so one highlight shows and
     * the others are `GONE`.
     */
    private fun setSkinContainerLight(noneLight: Boolean, smoothLight: Boolean, natureLight: Boolean) {
        skinNoneLight?.visibility = if (noneLight) View.VISIBLE else View.GONE
        skinSmoothLight?.visibility = if (smoothLight) View.VISIBLE else View.GONE
        skinNatureLight?.visibility = if (natureLight) View.VISIBLE else View.GONE
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mActivity = activity
    }

    private fun getBaseActivity(): Activity? {
        return mActivity
    }

    /**
     * The listener is notified after the framework's own dismiss handling, and it gets the same
     * dialog interface.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (dialogCommentListener != null) {
            dialogCommentListener?.onDismiss(dialog)
        }
    }

    /**
     * `onShow` fires from the overridden `show` rather than from the dialog itself, so showing
     * through a fragment transaction would skip it.
     */
    interface DialogBeautyListener {
        fun onShow()
        fun onDismiss(dialog: DialogInterface)
    }
}
