/*
 * Tells a message list callback that loading failed, sending the FAILED state and no list.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData

internal class FailedMessageListAction(
  private val callback: (PetLoadingState, MutableList<BlockChatMessageItemData>?) -> Unit
) : () -> Unit {
  override fun invoke() {
    callback.invoke(PetLoadingState.FAILED, null)
  }
}
