/*
 * Tells a message list callback that the request was a duplicate, sending the DUPLICATE state and
 * no list.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData

internal class DuplicateMessageListAction(
  private val callback: (PetLoadingState, MutableList<BlockChatMessageItemData>?) -> Unit
) : () -> Unit {
  override fun invoke() {
    callback.invoke(PetLoadingState.DUPLICATE, null)
  }
}
