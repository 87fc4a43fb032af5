package com.hello.pet.livefeed.receiver

import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.Levels
import java.util.concurrent.LinkedBlockingQueue

/**
 * Keeps the app-wide socket messages that are not chat: medals waiting for their dialog, boarding
 * medals, and the bubbles and effects that the live pages registered for.
 */
class BlockChatMessageReceiver private constructor() {

    /**
     * Hears each medal as it arrives.
     */
    fun interface OnMessageListener {
        fun onMessage(message: BlockChatMessageItemData)
    }

    /** Whether a page shows medals as they arrive; while false they only wait in [pendingList]. */
    private var active = true

    private val listeners = LinkedHashMap<String, IPetGlobalTCPMessage>()

    private var messageListener: OnMessageListener? = null

    /** Medals (cat level and user) not yet shown in a dialog. */
    val pendingList = ArrayList<BlockChatMessageItemData>()

    /** Boarding medals whose action is opened after the next feed. */
    val onboardingList = ArrayList<BlockChatMessageItemData>()

    /** The closeness levels a cat-level medal reached, waiting for the level-up dialog, in step with [dataQueue]. */
    val levelQueue = LinkedBlockingQueue<List<Levels>>()

    /** The messages of the levels in [levelQueue]. */
    val dataQueue = LinkedBlockingQueue<BlockChatMessageItemData>()

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun registerListener(key: String, listener: IPetGlobalTCPMessage) {
        listeners[key] = listener
    }

    fun unregisterListener(key: String) {
        listeners.remove(key)
    }

    fun setMessageListener(listener: OnMessageListener?) {
        messageListener = listener
    }

    /** Hears each medal as it arrives, as a socket message. */
    fun setMedalListener(listener: IPetGlobalTCPMessage?) {
        messageListener = listener?.let { OnMessageListener { message -> it.onChatMessage(message) } }
    }

    /** Whether the single live room listens, so that it shows the medals itself. */
    fun isRegistered(): Boolean = listeners.containsKey(LISTENER_KEY)

    fun removeAllListeners() {
        listeners.clear()
    }

    fun showCatLevelMedal(item: BlockChatMessageItemData) {
        item.intimacyLevels?.takeIf { it.isNotEmpty() }?.let {
            levelQueue.add(it)
            dataQueue.add(item)
        }
        addMedal(item)
    }

    fun showUserMedal(item: BlockChatMessageItemData) {
        addMedal(item)
    }

    fun showCatLevelBubble(item: BlockChatMessageItemData) {
        dispatch(item)
    }

    fun showUserMedalBubble(item: BlockChatMessageItemData) {
        dispatch(item)
    }

    fun showBoardingMedal(item: BlockChatMessageItemData) {
        onboardingList.add(item)
    }

    /**
     * Hands the message to every registered listener.
     */
    fun dispatch(item: BlockChatMessageItemData?) {
        ArrayList(listeners.values).forEach { it.onChatMessage(item) }
    }

    /**
     * Forgets the listeners and the medals still waiting.
     */
    fun release() {
        listeners.clear()
        messageListener = null
        pendingList.clear()
    }

    private fun addMedal(item: BlockChatMessageItemData) {
        pendingList.add(item)
        if (active) {
            messageListener?.onMessage(item)
        }
    }

    companion object {
        const val LISTENER_KEY = "PetSingleLiveActivity"

        /** The key of the recommend page's grade listener. */
        const val GRADE_TYPE = "grade"

        /** The key of a medal listener. */
        const val MEDAL_TYPE = "medal"

        private val instance = BlockChatMessageReceiver()

        @JvmStatic
        fun getInstance(): BlockChatMessageReceiver = instance
    }
}
