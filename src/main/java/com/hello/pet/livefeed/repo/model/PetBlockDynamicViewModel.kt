/*
 * A ViewModel that sends network requests for likes, unlikes, video reward reports, payment and
 * order lookups, order creation, follows and funding details, and runs like animations on views
 * passed in by the caller. Each request method launches a coroutine on a lazily created AppScope
 * and builds a request object. It then suspends on awaitHiResponse and hands the success flag,
 * message and data to the caller's callback, but only if the coroutine is still active. onCleared
 * cancels that scope, which stops all pending callbacks. The animation helpers keep no state; they
 * switch view visibility and report completion through listeners.
 */
package com.hello.pet.livefeed.repo.model

import android.animation.Animator
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import androidx.lifecycle.ViewModel
import com.airbnb.lottie.LottieAnimationView
import com.hello.pet.livefeed.dataservice.model.PetUserFundingDetail
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetBlockFollowRequest
import com.hello.pet.livefeed.repo.request.PetBlockVideoRebateReportRequest
import com.hello.pet.livefeed.repo.request.UserFundingOrderDetailRequest
import com.hello.pet.livefeed.repo.response.PetBlockApplyPayRequest
import com.hello.pet.livefeed.repo.response.PetBlockApplyPayResp
import com.hello.pet.livefeed.repo.response.PetBlockCreateOrderRequest
import com.hello.pet.livefeed.repo.response.PetBlockCreateOrderResp
import com.hello.pet.livefeed.repo.response.PetBlockCancelFeedPreferRequest
import com.hello.pet.livefeed.repo.response.PetBlockFeedPreferRequest
import com.hello.pet.livefeed.repo.response.PetBlockFeedStarEntity
import com.hello.pet.livefeed.repo.response.PetBlockToPayOrderRequest
import com.hello.pet.livefeed.repo.response.PetBlockToPayOrderResp
import com.hello.pet.livefeed.repo.response.PetBlockVideoRebateReportResp
import com.hello.pet.livefeed.repo.service.PetBlockDynamicApiService
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PetBlockDynamicViewModel : ViewModel() {

    val TAG = "PetBlockPicViewModel"

    /**
     * The scope is created on the first launch. Keeping the Lazy delegate lets onCleared check
     * isInitialized, so clearing a ViewModel that never made a request does not build a scope just
     * to cancel it.
     */
    private val coroutineDelegate = lazy { AppScope() }
    private val coroutine by coroutineDelegate

    /**
     * Cancelling the scope cancels every request still in flight from the methods below. Their
     * isActive checks then suppress the callbacks, so a cleared screen is not updated.
     */
    override fun onCleared() {
        super.onCleared()
        if (coroutineDelegate.isInitialized()) {
            coroutine.cancel()
        }
    }


    /**
     * 点赞
     */
    fun createFeedPrefer(
        postsId: String?,
        postsUserId: String?,
        callBack: (success: Boolean, errorMsg: String, priStar: List<PetBlockFeedStarEntity?>?) -> Unit
    ) {
        // The callback receives the server's list of star entities from getData. On failure that
        // list may be null, and getMsg carries the message to show.
        coroutine.launch {
            val callResp = PetBlockDynamicApiService.instance
                .feedPrefer(PetBlockFeedPreferRequest(postsId, postsUserId))
                .awaitHiResponse()
            // isActive is read after the await returns. If the scope was cancelled in the
            // meantime, the callback is skipped entirely rather than called with a failure.
            if (isActive) {
                callBack.invoke(callResp.isSuccess, callResp.getMsg(), callResp.getData())
            }
        }
    }

    /**
     * 视频奖励上报
     */
    fun blockVideoRebateReport(
        taskId: String,
        taskType: Int,
        taskIdempotent: String? = null,
        callBack: (success: Boolean, errorMsg: String, entity: PetBlockVideoRebateReportResp?) -> Unit
    ) {
        // taskIdempotent defaults to null and is passed into the request unchanged.
        coroutine.launch {
            val callResp = PetBlockDynamicApiService.instance
                .reportVideoRebate(
                    PetBlockVideoRebateReportRequest(
                        taskId,
                        taskType,
                        taskIdempotent
                    )
                )
                .awaitHiResponse()
            if (isActive) {
                // This method alone switches to Dispatchers.Main before calling back. The other
                // callbacks run in whatever context AppScope supplies.
                withContext(Dispatchers.Main) {
                    callBack.invoke(callResp.isSuccess, callResp.getMsg(), callResp.getData())
                }
            }
        }
    }

    /**
     * 取消点赞
     */
    fun cancelFeedPrefer(
        postsId: String?,
        postsUserId: String?,
        callBack: (success: Boolean, errorMsg: String, priStar: List<PetBlockFeedStarEntity?>?) -> Unit
    ) {
        // Mirrors createFeedPrefer with the cancel request. The callback likewise receives the
        // updated star list.
        coroutine.launch {
            val callResp = PetBlockDynamicApiService.instance
                .cancelFeedPrefer(PetBlockCancelFeedPreferRequest(postsId, postsUserId))
                .awaitHiResponse()
            if (isActive) {
                callBack.invoke(callResp.isSuccess, callResp.getMsg(), callResp.getData())
            }
        }
    }

    /**
     * 查询支付信息
     */
    fun queryPayInfo(
        applyOrderId: String?,
        callBack: (success: Boolean, errorMsg: String, statusEntity: PetBlockApplyPayResp?) -> Unit
    ) {
        coroutine.launch {
            val callResp = PetBlockDynamicApiService.instance
                .applyPay(PetBlockApplyPayRequest(applyOrderId))
                .awaitHiResponse()
            // These two debug lines bracket the isActive check. If the log shows the first line
            // without the second, the scope was cancelled before the callback.
            EasyBikeLog.debug("", "funding--> queryPayInfo")
            if (isActive) {
                EasyBikeLog.debug("", "funding--> queryPayInfo2")
                callBack.invoke(callResp.isSuccess, callResp.getMsg(), callResp.getData())
            }
        }
    }

    /**
     * 创建订单
     */
    fun createOrder(
        applyOrderId: String?,
        paymoneykey: String?,
        paySkuName: String?,
        paymoneyValue: Double?,
        coinType: Int,
        callBack: (success: Boolean, errorMsg: String, statusEntity: PetBlockCreateOrderResp?) -> Unit
    ) {
        coroutine.launch {
            // Unlike the other methods, this request is filled field by field inside the
            // coroutine. paymoneyValue stays nullable, while coinType is always set.
            val request = PetBlockCreateOrderRequest()
            request.applyOrderId = applyOrderId
            request.paymoneykey = paymoneykey
            request.paySkuName = paySkuName
            request.paymoneyValue = paymoneyValue
            request.coinType = coinType
            val callResp = PetBlockDynamicApiService.instance
                .createOrder(request)
                .awaitHiResponse()
            if (isActive) {
                callBack.invoke(callResp.isSuccess, callResp.getMsg(), callResp.getData())
            }
        }
    }

    /**
     * 待支付订单
     */
    fun queryToPayOrder(
        tradeOrderId: String?,
        callBack: (success: Boolean, errorMsg: String, toPayOrderEntity: PetBlockToPayOrderResp?) -> Unit
    ) {
        coroutine.launch {
            val callResp = PetBlockDynamicApiService.instance
                .toPayOrder(PetBlockToPayOrderRequest(tradeOrderId))
                .awaitHiResponse()
            if (isActive) {
                callBack.invoke(callResp.isSuccess, callResp.getMsg(), callResp.getData())
            }
        }
    }

    /**
     * type is sent as its decimal string, so 1 becomes "1". The response data reaches the callback
     * untyped as Any?.
     */
    fun follow(
        userId: String,
        followUserId: String,
        type: Int,
        callBack: (success: Boolean, errorMsg: String, bean: Any?) -> Unit
    ) {
        coroutine.launch {
            val callResp = PetBlockDynamicApiService.instance
                .follow(PetBlockFollowRequest(userId, followUserId, type.toString()))
                .awaitHiResponse()
            if (isActive) {
                callBack.invoke(callResp.isSuccess, callResp.getMsg(), callResp.getData())
            }
        }
    }

    fun followAnchor(
        userId: String,
        followUserId: String,
        type: Int,
        sceneSource: Int,
        businessId: String?,
        callBack: (success: Boolean, errorMsg: String, bean: Any?) -> Unit
    ) {
        // Uses the same follow endpoint as follow(). The extra businessId and sceneSource are set
        // on the request through apply after construction, and businessId may be null.
        coroutine.launch {
            val callResp = PetBlockDynamicApiService.instance
                .follow(
                    PetBlockFollowRequest(
                        userId,
                        followUserId,
                        type.toString()
                    ).apply {
                        this.businessId = businessId
                        this.sceneSource = sceneSource
                    }
                )
                .awaitHiResponse()
            if (isActive) {
                callBack.invoke(callResp.isSuccess, callResp.getMsg(), callResp.getData())
            }
        }
    }

    /**
     * 查询资金详情
     */
    fun queryFundingData(
        blockId: String,
        callBack: (success: Boolean, errorMsg: String, bean: PetUserFundingDetail?) -> Unit
    ) {
        coroutine.launch {
            // Goes through PetLiveFeedServiceProvider instead of PetBlockDynamicApiService. The
            // callback pattern is unchanged.
            val callResp = PetLiveFeedServiceProvider.getService()
                .fetchUserFundingOrderDetail(UserFundingOrderDetailRequest(blockId))
                .awaitHiResponse()
            if (isActive) {
                callBack.invoke(callResp.isSuccess, callResp.getMsg(), callResp.getData())
            }
        }
    }


    /**
     * When showLottie is true, the Lottie view replaces the static icon; the icon becomes
     * INVISIBLE, so it keeps its layout space. onAnimationEnd runs once playback ends, and the
     * Lottie view stays visible afterwards. When showLottie is false, the icon is shown, the
     * Lottie view is GONE, and onAnimationEnd runs at once.
     */
    fun showLikeLottie(
        showLottie: Boolean,
        ivLike: ImageView,
        lattieLike: LottieAnimationView,
        onAnimationEnd: () -> Unit
    ) {
        if (showLottie) {
            lattieLike.visibility = View.VISIBLE
            ivLike.visibility = View.INVISIBLE
            lattieLike.playAnimation()
            // The listener is added after playAnimation has already started. It stays attached
            // until the end callback removes it.
            lattieLike.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    // Removing all listeners keeps repeated calls from stacking end callbacks. It
                    // also detaches any other listener registered on this view.
                    lattieLike.removeAllAnimatorListeners()
                    onAnimationEnd.invoke()
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationRepeat(animation: Animator?) {

                }

            })
        } else {
            ivLike.visibility = View.VISIBLE
            lattieLike.visibility = View.GONE
            onAnimationEnd.invoke()
        }
    }

    /**
     * Plays an overlay animation and hides it on end or on cancel. Only the end path removes the
     * listeners.
     */
    fun showBigLikeLottie(likeLottie: LottieAnimationView) {
        likeLottie.visibility = View.VISIBLE
        likeLottie.playAnimation()
        likeLottie.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                likeLottie.visibility = View.GONE
                likeLottie.removeAllAnimatorListeners()
            }

            override fun onAnimationCancel(animation: Animator?) {
                likeLottie.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animator?) {

            }

        })
    }

    /**
     * Shrinks the view to nothing around its own centre over 250 ms. fillAfter is not set, so once
     * the animation ends the view draws at full size again unless onAnimationEnd changes it.
     */
    fun likeScaleAnimation(view: View, onAnimationEnd: () -> Unit) {
        //以自身中心为原点缩小至消失
        val scaleAnimation = ScaleAnimation(
            1f, 0f,
            1f, 0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        scaleAnimation.duration = 250
        scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                onAnimationEnd.invoke()
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        // startAnimation replaces any view animation already running on this view.
        view.startAnimation(scaleAnimation)
    }

}
