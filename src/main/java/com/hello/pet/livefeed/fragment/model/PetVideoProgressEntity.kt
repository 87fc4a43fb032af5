/*
 * Groups a video entity, its progress value and the player for it; each field starts as null.
 */
package com.hello.pet.livefeed.fragment.model

import com.hello.pet.livefeed.repo.response.PetBlockVideoEntity
import com.hello.petplayer.IPlayer

class PetVideoProgressEntity {

    var videoEntity: PetBlockVideoEntity? = null

    var progress: Int? = null

    var player: IPlayer? = null
}
