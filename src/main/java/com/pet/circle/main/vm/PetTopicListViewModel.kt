/*
 * Fetches topics of one type page by page and remembers the current page and last record id so
 * each load-more continues where the previous page ended. A successful request updates that paging
 * state and the load-more flag, then emits the data tagged with ACTION_REFRESH or
 * ACTION_LOAD_MORE; failures go to errorLiveData.
 */
package com.pet.circle.main.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.circle.main.api.PetCircleApiService
import com.pet.circle.main.entity.ErrorEntity
import com.pet.circle.main.entity.TopicInfoRequest
import com.pet.circle.main.entity.TopicInfoResp
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PetTopicListViewModel : ViewModel() {
    companion object {
        //  1：热门话题  2：新鲜事儿
        const val TOPIC_HOT = 1
        const val TOPIC_NEW = 2

        //动作
        const val ACTION_REFRESH = 11//刷新
        const val ACTION_LOAD_MORE = 12//加载更多
    }

    //最后一个话题(用于分页)
    var lastUserFeedId = ""

    //当前页
    private var mCurPage = 0

    //每页多少条数据
    private var pageSize = 20

    private val coroutine: AppScope by lazy {
        AppScope()
    }

    /**
     * 加载成功
     */
    val listDataLiveData = MutableLiveData<Pair<Int, TopicInfoResp?>>()

    /**
     * 请求失败
     */
    val errorLiveData = MutableLiveData<ErrorEntity>()

    /**
     * 控制是否开启加载更多
     */
    val enableLoadMoreLiveData = MutableLiveData<Boolean>(true)

    /**
     * Paging state, the load-more flag and the callback change only on success, so the callback
     * never runs for a failed request.
     */
    fun queryTopicList(
        lastTopicId: String?,
        type: Int,
        curPage: Int,
        callback: (response: TopicInfoResp?) -> Unit
    ) {
        coroutine.launch {
            val request = TopicInfoRequest()
            //话题ID
            request.lastTopicId = lastTopicId
            //每页大小
            request.pageSize = this@PetTopicListViewModel.pageSize
            //  1：热门话题  2：新鲜事儿
            request.type = type
            //页数
            request.curPage = curPage

            val topicResponse =
                PetCircleApiService.instance().queryTopicListInfo(request).awaitHiResponse()
            if (isActive) {
                if (topicResponse.isSuccess) {
                    //保存页数
                    mCurPage = curPage
                    //保存最后一个话题ID，用于翻页时传递
                    lastUserFeedId = topicResponse.data?.records?.lastOrNull()?.id ?: ""
                    // Load more stays enabled only when the page reports hasNext equal to 1;
                    // missing data or page information disables it.
                    enableLoadMoreLiveData.value = topicResponse.data?.page?.hasNext == 1
                    callback(topicResponse.data)
                } else {
                    this@PetTopicListViewModel.errorLiveData.value =
                        ErrorEntity(topicResponse.code, topicResponse.msg)
                }
            }
        }
    }

    //刷新话题列表数据
    fun refreshData(type: Int) {
        queryTopicList("", type, 1) {
            listDataLiveData.value =
                Pair(PetTopicListViewModel.ACTION_REFRESH, it)
        }
    }

    /**
     * 加载更多
     */
    fun loadMore(type: Int) {
        // For example, after page 3 loads, this requests page 4 with the id of page 3's last
        // record; a failed load-more leaves mCurPage unchanged, so retrying asks for page 4 again.
        queryTopicList(lastUserFeedId, type, mCurPage + 1) {
            listDataLiveData.value = Pair(PetTopicListViewModel.ACTION_LOAD_MORE, it)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the scope makes isActive false in pending requests, so responses that arrive
        // later update nothing.
        coroutine.cancel()
    }

}
