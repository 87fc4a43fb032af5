package com.cytavel.platform.balance.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-line notice that shows its messages in turn, each for [INTERVAL_MS]; it tells its listener
 * which message is shown and which one was tapped.
 */
class MarqueeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    interface MarqueeViewListener {
        fun onItemShow(position: Int)

        fun onItemClick(position: Int)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var messages: List<String?> = emptyList()
    private var listener: MarqueeViewListener? = null
    private var position = 0
    private val next = Runnable { show(position + 1) }

    init {
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        setOnClickListener { if (messages.isNotEmpty()) listener?.onItemClick(position) }
    }

    /** Shows the messages from the first one on, moving on while there is more than one. */
    fun setDataAndScroll(messages: List<String?>?, listener: MarqueeViewListener?) {
        release()
        this.messages = messages.orEmpty()
        this.listener = listener
        if (this.messages.isNotEmpty()) show(0)
    }

    /** Stops the turns. */
    fun release() {
        handler.removeCallbacks(next)
    }

    private fun show(index: Int) {
        position = index % messages.size
        text = messages[position]
        listener?.onItemShow(position)
        if (messages.size > 1) handler.postDelayed(next, INTERVAL_MS)
    }

    companion object {
        const val INTERVAL_MS = 3000L
    }
}
