/*
 * Provides a default IPlayer whose playback controls do nothing and whose queries describe a
 * stopped, empty player: not looping, not playing, position and duration 0, and no ExoPlayer.
 * Subclasses override only what they support. It keeps the listeners handed to it along with the
 * last path and video info, and subclasses fire the prepared, size and error callbacks through the
 * protected notify helpers. Each instance registers itself with PlayerManager under its hashCode,
 * together with the stack trace of its construction, and only release removes that entry.
 */
package com.hello.petplayer.impl

import android.content.Context
import android.net.Uri
import android.view.Surface
import com.google.android.exoplayer2.ExoPlayer
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerConfig
import com.hello.petplayer.PlayerLog
import com.hello.petplayer.impl.callback.PetPlayListener
import com.hello.petplayer.manager.PlayerManager
import com.hello.petplayer.playback.PlaybackStats.PetVideoUbtInfo
import java.io.IOException

open class BasePlayer(context: Context?, mParams: PlayerConfig) : IPlayer {

    /**
     * One listener is held per kind, so setting a new one replaces the previous one, and the
     * notify helpers skip the call while the listener is null.
     */
    private var preparedListener: IPlayer.OnPreparedListener? = null
    private var videoSizeChangedListener: IPlayer.OnVideoSizeChangedListener? = null
    private var errorListener: IPlayer.OnErrorListener? = null
    private var completionListener: IPlayer.OnCompletionListener? = null
    private var ubtListener: IPlayer.OnUbtListener? = null
    /**
     * setOnUbtListener goes through this open setter, so a subclass that overrides it sees every
     * listener passed to the player and can keep it elsewhere.
     */
    protected open fun setUbtListener(listener: IPlayer.OnUbtListener?) {
        this.ubtListener = listener
    }

    protected open fun getUbtListener(): IPlayer.OnUbtListener? {
        return this.ubtListener
    }

    private var path: String? = null
    private var petVideoUbt: PetVideoUbtInfo? = null
    private val params: PlayerConfig = mParams

    /**
     * These protected accessors let subclasses read and replace the values that
     * setDataSource(String) and setVideoInfo store; nothing in this class reads them itself.
     */
    protected fun setPath(path: String?) {
        this.path = path
    }

    protected fun getPath(): String? {
        return this.path
    }

    protected fun setPetVideoUbt(petVideoUbt: PetVideoUbtInfo?) {
        this.petVideoUbt = petVideoUbt
    }

    protected fun getPetVideoUbt(): PetVideoUbtInfo? {
        return this.petVideoUbt
    }

    /**
     * The Throwable is created only so that PlayerManager can record where this player was built,
     * under the same hashCode() that release later uses to unregister it.
     */
    init {
        PlayerManager.getInstance().register(hashCode(), PlayerLog.stackTraceOf(Throwable()))
    }

    override fun setVolume(volume: Float) {
    }

    /**
     * The Uri overloads ignore their arguments here and leave path unchanged; only the String
     * overload records a source.
     */
    @Throws(IOException::class, IllegalArgumentException::class, SecurityException::class, IllegalStateException::class)
    override fun setDataSource(context: Context, uri: Uri) {
    }

    @Throws(IOException::class, IllegalArgumentException::class, SecurityException::class, IllegalStateException::class)
    override fun setDataSource(context: Context, uri: Uri, headers: Map<String, String>) {
    }

    @Throws(IOException::class, IllegalArgumentException::class, SecurityException::class, IllegalStateException::class)
    override fun setDataSource(path: String) {
        this.path = path
    }

    override fun setVideoInfo(petVideoUbt: PetVideoUbtInfo) {
        this.petVideoUbt = petVideoUbt
    }

    // Falls back to an empty info object when none was set
    override fun getVideoInfo(): PetVideoUbtInfo {
        return petVideoUbt ?: PetVideoUbtInfo()
    }

    override fun setVideoSurface(surface: Surface?) {
    }

    override fun setOnUbtListener(listener: IPlayer.OnUbtListener?) {
        setUbtListener(listener)
    }

    override fun setOnPreparedListener(listener: IPlayer.OnPreparedListener) {
        this.preparedListener = listener
    }

    override fun setOnVideoSizeChangedListener(listener: IPlayer.OnVideoSizeChangedListener) {
        this.videoSizeChangedListener = listener
    }

    override fun addPlayListener(listener: PetPlayListener) {
    }

    override fun addAnalyticsListener(analyticsListener: QoeEventListener) {
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
    }

    override fun setPlaybackSpeed(speed: Float) {
    }

    override fun setOnErrorListener(listener: IPlayer.OnErrorListener) {
        this.errorListener = listener
    }

    override fun setOnCompletionListener(listener: IPlayer.OnCompletionListener) {
        this.completionListener = listener
    }

    override fun setLooping(looping: Boolean) {
    }

    @Throws(IllegalStateException::class)
    override fun prepare() {
    }

    @Throws(IllegalStateException::class)
    override fun start() {
    }

    @Throws(IllegalStateException::class)
    override fun stop() {
    }

    @Throws(IllegalStateException::class)
    override fun pause() {
    }

    override fun reset() {
    }

    /**
     * This undoes the registration made in init, looked up by the same hashCode(). If a subclass
     * overrides release without calling super, the entry stays registered.
     */
    override fun release() {
        PlayerManager.getInstance().unregister(hashCode())
    }

    override fun isLooping(): Boolean {
        return false
    }

    override fun isPlaying(): Boolean {
        return false
    }

    @Throws(IllegalStateException::class)
    override fun seekTo(position: Long) {
    }

    override fun getCurrentPosition(): Long {
        return 0
    }

    override fun getDuration(): Long {
        return 0
    }

    /**
     * Null means no ExoPlayer backs this base implementation, so callers have to handle a missing
     * player.
     */
    override val player: ExoPlayer?
        get() = null


    /**
     * Each notify helper passes this player as the source and does nothing when no listener of
     * that kind is set.
     */
    protected fun notifyPrepared() {
        this.preparedListener?.onPrepared(this)
    }

    /**
     * The arguments go to the listener unchanged; the rotation not yet applied and the pixel ratio
     * are left for the listener to handle when laying out the video.
     */
    protected fun notifyVideoSizeChanged(width: Int, height: Int, unAppliedRotationDegrees: Int, pixelWidthHeightRatio: Float, videoFrameRate: Float) {
        this.videoSizeChangedListener?.onVideoSizeChanged(this, width, height, unAppliedRotationDegrees, pixelWidthHeightRatio, videoFrameRate)
    }

    protected fun notifyError(code: Int, extra: String?) {
        this.errorListener?.onError(this, code, extra)
    }
}
