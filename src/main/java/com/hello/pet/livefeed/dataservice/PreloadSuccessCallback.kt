/*
 * Completes a successful preload of one page while making sure the same page is not delivered
 * twice.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.cytavel.publicbundle.logger.EasyBikeLog

internal class PreloadSuccessCallback(
    private val service: BlockDataService,
    private val loadPageIndex: Int,
    private val callback: (PetLoadingState, List<BlockRoomData>?) -> Unit,
    private val newlist: ArrayList<BlockRoomData>
) : () -> Unit {
    override fun invoke() {
        EasyBikeLog.debug(
            "page",
            "new fetchBlockPreloadList, callback success lastReportPageIndex = ${service.loadedPage}, loadPageIndex = $loadPageIndex，" +
                " currentPageIndex = ${service.getCurrentPageIndex()}"
        )
        // If the service's loadedPage already equals this page index, the callback gets DUPLICATE
        // with no list and nothing else changes. For example, with loadedPage 2, a loadPageIndex
        // of 2 gives DUPLICATE, while a loadPageIndex of 3 sets the current page index to 3, marks
        // SUCCESS and delivers the list.
        if (service.loadedPage == loadPageIndex) {
            callback(PetLoadingState.DUPLICATE, null)
        } else {
            service.setCurrentPageIndex(loadPageIndex)
            service.updateLoadingState(PetLoadingState.SUCCESS)
            callback(PetLoadingState.SUCCESS, newlist)
        }
    }
}
