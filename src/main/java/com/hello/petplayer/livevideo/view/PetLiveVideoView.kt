/*
 * Provides a live video view that inflates a layout holding two players: a live render view and an
 * ExoPlayer PlayerView. The live view is what the base class renders into through getRenderView.
 * The ExoPlayer view is shown or hidden on demand by changing its alpha and visibility, and both
 * views can be fetched directly.
 */
package com.hello.petplayer.livevideo.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.R
import com.hello.pet.media.live.PetMediaLivePlayer
import com.hello.pet.media.live.PetMediaLivePlayerType
import com.hello.pet.media.live.custom.hello.HelloMediaLivePlayer
import com.hello.pet.media.live.widget.PetMediaLiveVideoView
import com.cytavel.publicbundle.logger.EasyBikeLog

class PetLiveVideoView @JvmOverloads constructor( context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0): PetMediaLiveVideoView(context, attributeSet, defStyleAttr) {
    private var liveView: PetMediaLiveVideoView
    private var exoView: PlayerView

    init {
        // The layout is inflated without a parent and then added, so its root becomes a child of
        // this view.
        val rootView = LayoutInflater.from(context).inflate(R.layout.pet_live_video_view_layout, null, false)
        addView(rootView)
        liveView = rootView.findViewById(R.id.player_tencent_live)
        exoView = rootView.findViewById(R.id.player_exo)
    }

    override fun getRenderView(): View = liveView

    fun fetchLiveView() = liveView

    fun fetchVideoView() = exoView

    override fun initRenderView(context: Context, type: PetMediaLivePlayerType) {
        super.initRenderView(context, type)
    }

    fun showVideoPlayer(petMediaLivePlayer: PetMediaLivePlayer? = null){
        exoView.alpha = 1f
        if (exoView.visibility != View.VISIBLE) exoView.visibility = View.VISIBLE
    }

    fun hideVideoPlayer(petMediaLivePlayer: PetMediaLivePlayer? = null){
        // Hiding always sets alpha to zero but keeps the view in layout. The view is set to GONE
        // only when the given player is a HelloMediaLivePlayer, and a null player leaves
        // visibility unchanged.
        exoView.alpha = 0f
        EasyBikeLog.debug("mock视频", "设置view中视频隐藏---${exoView.alpha}")
        if (petMediaLivePlayer != null && petMediaLivePlayer is HelloMediaLivePlayer){
            exoView.visibility = View.GONE
        }
    }
}
