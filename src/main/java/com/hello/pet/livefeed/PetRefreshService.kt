/*
 * Contract for refreshing the cat list, removing blocks, and toggling pager scrolling and pull
 * gestures.
 */
package com.hello.pet.livefeed

interface PetRefreshService {
    fun refreshCatList(type: Int, hashMap: HashMap<String, String>?)
    fun removeSingleBlock(id: String, key: String)
    fun allowViewpage2Scroll(tabIndex: Int, allow: Boolean)
    fun enableRefreshPull(allow: Boolean)
    fun enableLoadMorePull(allow: Boolean)
}
