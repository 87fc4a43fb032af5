package com.cytavel.magiccube.parser.widget

import android.content.Context
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.v2.template.Template

/** A Lottie animation from "src" (a url), looping when "loop" is true, playing when "autoPlay". */
class LottieWidget(context: Context) : BaseWidget<LottieAnimationView>(context) {

    private var src: String? = null

    override fun initView(): LottieAnimationView = LottieAnimationView(context)

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)
        val attrs = baseViewModel.attrs
        val url = template.resolve(attrs["src"]).asString()
        if (!url.isNullOrBlank() && url != src) {
            src = url
            view.setAnimationFromUrl(url)
        }
        view.repeatCount = if (template.resolve(attrs["loop"]).asBoolean() == true) LottieDrawable.INFINITE else 0
        if (template.resolve(attrs["autoPlay"]).asBoolean() == true) view.playAnimation()
    }

    /** Plays the part of the animation between the two progresses (0 to 1). */
    fun playWithProgress(minProgress: Float, maxProgress: Float) {
        view.setMinAndMaxProgress(minProgress, maxProgress)
        view.progress = minProgress
        view.playAnimation()
    }
}
