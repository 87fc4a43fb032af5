/*
 * Supplies a new LiveBlockPresenter on every call, for use as a no-argument presenter factory.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import com.hello.pet.livefeed.fragment.block.presenter.LiveBlockPresenter

internal object LivePresenterProvider : () -> LiveBlockPresenter {
    override fun invoke(): LiveBlockPresenter {
        return LiveBlockPresenter()
    }
}
