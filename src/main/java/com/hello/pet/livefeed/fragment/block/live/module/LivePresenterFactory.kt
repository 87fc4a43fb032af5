/*
 * Stateless singleton factory that returns a new LiveBlockPresenter on every call, with no
 * caching.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import com.hello.pet.livefeed.fragment.block.presenter.LiveBlockPresenter

internal object LivePresenterFactory : () -> LiveBlockPresenter {
    override fun invoke(): LiveBlockPresenter {
        return LiveBlockPresenter()
    }

}
