/*
 * Proxy AniService that picks one concrete animation engine from the command's uri as soon as it
 * is constructed, then forwards type, reset, pause, stop, continue and destroy calls to it. Every
 * forwarded call is a no-op when no engine matched.
 */
package com.cytavel.pet.proxy

import com.cytavel.pet.engine.GifAniService
import com.cytavel.pet.engine.ImageAniService
import com.cytavel.pet.engine.LivePlayerAniService
import com.cytavel.pet.engine.LottieAniService
import com.cytavel.pet.engine.PagAniService
import com.cytavel.pet.engine.VideoAniService
import com.cytavel.pet.model.AniCommand

internal class AniDispatchService(private val command: AniCommand) : AniService() {
    /**
     * Declared before the init block so its null initializer runs first and does not overwrite the
     * engine that buildAniInstance assigns.
     */
    private var delegate: AniService? = null
    init {
        buildAniInstance()
    }
    override fun getType(): Int {
        // Returns -1, the same value as TYPE_NONE, when no engine was chosen.
        return delegate?.getType() ?: -1
    }
    /**
     * Only the base hook runs, and the engine's own onCreate is not called from here; onResume
     * behaves the same way.
     */
    public override fun onCreate() {
        super.onCreate()
    }

    override fun reset() {
        delegate?.reset()
    }

    override fun continuePlay(seekTo: Long?) {
        delegate?.continuePlay(seekTo)
    }

    override fun pause() {
        delegate?.pause()
    }

    override fun stop() {
        delegate?.stop()
    }

    public override fun onResume() {
        super.onResume()
    }

    public override fun onDestroy() {
        super.onDestroy()
        // The base cleanup runs first, then the engine is destroyed.
        delegate?.onDestroy()
    }

    /**
     * Matching is by substring, case-insensitive, and the first matching branch wins, so
     * "clip.MP4" selects VideoAniService and "a.json?f=b.gif" selects GifAniService because .gif
     * is tested before .json.
     */
    override fun buildAniInstance() {
        command.uri?.let {
            when {
                it.contains(".gif", ignoreCase = true) -> {
                    delegate = GifAniService(command)
                }
                it.contains(".pag", ignoreCase = true) -> {
                    delegate = PagAniService(command)
                }
                it.contains(".json", ignoreCase = true) -> {
                    delegate = LottieAniService(command)
                }
                it.contains(".mp4", ignoreCase = true) -> {
                    delegate = VideoAniService(command)
                }
                it.contains(".png", ignoreCase = true) -> {
                    delegate = ImageAniService(command)
                }
                it.contains(".jpg", ignoreCase = true) -> {
                    delegate = ImageAniService(command)
                }
                it.contains(".jpeg", ignoreCase = true) -> {
                    delegate = ImageAniService(command)
                }
                it.contains(".webp", ignoreCase = true) -> {
                    delegate = ImageAniService(command)
                }
                it.contains(".flv", ignoreCase = true) -> {
                    delegate = LivePlayerAniService(command)
                }
                else -> return
            }
        }
    }
}
