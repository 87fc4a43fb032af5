/*
 * Tells a room list callback that the request was a duplicate, sending the DUPLICATE state and no
 * list.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockRoomData

internal class DuplicateRoomListAction(
  private val callback: (PetLoadingState, MutableList<BlockRoomData>?) -> Unit
) : () -> Unit {
  override fun invoke() {
    callback.invoke(PetLoadingState.DUPLICATE, null)
  }
}
