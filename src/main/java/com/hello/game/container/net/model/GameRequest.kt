package com.hello.game.container.net.model

import com.cytavel.networking.http.core.BaseApiModel

/**
 * A game operation without parameters, e.g. "pet.user.getMedalMap".
 */
class GameRequest : BaseApiModel() {
    var action: String? = null
}
