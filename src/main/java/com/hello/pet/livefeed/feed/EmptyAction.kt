package com.hello.pet.livefeed.feed

// Empty callback for calls where no follow-up is needed.
internal object EmptyAction : (() -> Unit) {
    /**
     * A shared singleton, so passing it creates no new lambda per call.
     */
    override fun invoke() {
        // Intentionally empty.
    }
}
