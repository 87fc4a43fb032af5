/*
 * Pages through the cattery list, fetching twenty records per request. startLoad resets the page
 * counter and loadNext continues from it; both show a loading indicator and fetch inside a
 * coroutine. The page number the server reports replaces the local counter, and each result is
 * routed to the view as empty, refresh, append, no-more or error.
 */
package com.pet.circle.main.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.LoginRedirectPresenter
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.pet.circle.main.api.MTRetrofit
import com.pet.circle.main.api.PostCardService
import com.pet.circle.main.model.CatHouseSubscribesRequest
import kotlinx.coroutines.launch

class SelectCatHomePresenterImpl(context: Context, var mView: ISelectCatHomePresenter.IView?) : LoginRedirectPresenter(context, mView), ISelectCatHomePresenter {
    private var curPage=0
    private val PAGE_SIZE=20

    override fun startLoad(){
        curPage=0
        loadData()
    }

    override fun loadNext(){
        loadData()
    }

    private fun loadData(){
        mView?.showLoading()
        coroutine.launch {
           var resp = MTRetrofit.instance().getService(PostCardService::class.java).loadCatHouseList(CatHouseSubscribesRequest().apply {
                pageSize =PAGE_SIZE
                // Inside apply this assigns the request's page, which is the presenter's counter
                // plus one, so after startLoad the first request asks for page 1.
                curPage=this@SelectCatHomePresenterImpl.curPage+1
            }).awaitHiResponseWithCallback(this@SelectCatHomePresenterImpl)
            mView?.hideLoading()
            if (resp.isSuccess() && resp.getData()!=null){
                curPage=resp.getData()!!.getPage()?.curPage!!
                if (curPage==1){
                    if (resp.getData()!!.getRecords().isNullOrEmpty())
                        mView?.emptyList()
                    else
                        mView?.refreshList(resp.getData()!!.getRecords()!!)
                }else{
                    if (resp.getData()!!.getRecords().isNullOrEmpty())
                        mView?.showNoMoreData()
                    else
                        mView?.addMoreData(resp.getData()!!.getRecords()!!)
                }
                // Reaching the last page, for example page 3 of 3, also signals that no more data
                // follows, even right after a first-page refresh.
                if (curPage==resp.getData()!!.getPage()?.pages!!) mView?.showNoMoreData()
            }else{
                mView?.showError(resp.getMsg())
            }
        }
    }
}
