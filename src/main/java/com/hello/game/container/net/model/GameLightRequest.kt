package com.hello.game.container.net.model

import com.cytavel.networking.http.core.BaseApiModel

/**
 * A game operation on one medal, e.g. "pet.user.receiveUserMedal".
 */
class GameLightRequest : BaseApiModel() {
    var action: String? = null
    var medalId: String? = null
}
