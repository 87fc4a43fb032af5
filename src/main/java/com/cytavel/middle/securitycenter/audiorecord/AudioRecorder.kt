package com.cytavel.middle.securitycenter.audiorecord

/**
 * The security center's trip recording state.
 */
object AudioRecorder {
    @Volatile
    private var recording = false

    fun setRecording(recording: Boolean) {
        this.recording = recording
    }

    fun isRecording(): Boolean = recording
}
