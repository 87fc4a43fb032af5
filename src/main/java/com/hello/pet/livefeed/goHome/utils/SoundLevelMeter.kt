/*
 * start opens a 16 kHz mono 16-bit recorder and hands it to a worker thread. That thread reads
 * 1600-sample blocks, turns each into a dBFS level and posts it to the main thread. stop only
 * interrupts the thread and clears worker. The loop then sees it is no longer the worker, ends,
 * and stops and releases the recorder itself.
 */
package com.hello.pet.livefeed.goHome.utils

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import kotlin.math.log10
import kotlin.math.sqrt

/**
 * 麦克风音量计：录音期间每 [INTERVAL_MS] 把当前音量（dBFS，0 为满幅，静音趋近 [SILENCE_DB]）交给 [listener]（主线程）。
 */
class SoundLevelMeter {

    companion object {
        private const val SAMPLE_RATE = 16000
        private const val INTERVAL_MS = 100L
        private const val SILENCE_DB = -100.0
    }

    /** Readings above this count as speaking. */
    var thresholdDb: Double = -40.0

    var listener: ((Double) -> Unit)? = null

    private val main = Handler(Looper.getMainLooper())

    @Volatile
    private var worker: Thread? = null

    /** Starts reading the microphone; does nothing while already started or when it can't be opened. */
    @SuppressLint("MissingPermission")
    fun start() {
        // A non-null worker means a thread is still reading, so a second start returns.
        if (worker != null) return
        val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        // getMinBufferSize returns a negative error code when the device cannot record this
        // format.
        if (bufferSize <= 0) return
        val record = try {
            AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize)
        } catch (e: Exception) {
            return
        }
        // A recorder can be built yet stay uninitialized, for example while the microphone is
        // busy, so it is released and nothing starts.
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            return
        }
        // 16000 × 100 / 1000 = 1600 samples, which is one interval of audio for each read.
        val thread = Thread({ measure(record, SAMPLE_RATE * INTERVAL_MS.toInt() / 1000) }, "sound-level-meter")
        worker = thread
        thread.start()
    }

    fun stop() {
        worker?.interrupt()
        worker = null
    }

    private fun measure(record: AudioRecord, samples: Int) {
        val buffer = ShortArray(samples)
        try {
            record.startRecording()
            // The identity check ends the loop after stop sets worker to null or a restart
            // replaces it, even if the interrupt was missed during a blocking read.
            while (worker === Thread.currentThread()) {
                val begin = System.nanoTime()
                val read = record.read(buffer, 0, buffer.size)
                // A negative count is an error code from the recorder, so reading ends.
                if (read < 0) break
                if (read > 0) {
                    val db = levelOf(buffer, read)
                    // A level is posted only while a worker is set, so readings still queued when
                    // stop runs are dropped unless start has run again.
                    main.post { if (worker != null) listener?.invoke(db) }
                }
                // One reading an interval, also where the microphone answers at once.
                val rest = INTERVAL_MS - (System.nanoTime() - begin) / 1_000_000
                // Example: a read that took 30 ms leaves 70 ms of sleep, while a 120 ms read
                // sleeps none.
                if (rest > 0) Thread.sleep(rest)
            }
        } catch (ignored: InterruptedException) {
        } finally {
            // The finally block runs after a break, an interrupt or any other exception, so the
            // recorder is always stopped and released.
            record.stop()
            record.release()
        }
    }

    /** The RMS level of the samples in dB below full scale. */
    private fun levelOf(buffer: ShortArray, count: Int): Double {
        var sum = 0.0
        for (i in 0 until count) {
            // The squares are summed as doubles, so 1600 full-scale samples cannot overflow.
            sum += buffer[i].toDouble() * buffer[i]
        }
        val rms = sqrt(sum / count)
        // Example: samples all at 3277 give an RMS of 3277, and 20·log10(3277/32767) ≈ −20 dB.
        // Samples at 32767 give 0 dB, all zeros give SILENCE_DB, and anything quieter is clamped
        // to it.
        return if (rms <= 0.0) SILENCE_DB else maxOf(SILENCE_DB, 20 * log10(rms / Short.MAX_VALUE))
    }
}
