/*
 * Shows a single item that holds the footer view of the enclosing LegoRecyclerView. onAttachPage
 * captures that list's mFooter, so it has to run before onCreateViewHolder. When the footer holder
 * also implements IFooterCallback, it is told when the view is created and on every bind.
 */
package com.cytavel.library.lego.helper

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.IFooterCallback
import com.cytavel.library.lego.core.IFooterHolder
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LegoRecyclerView

/**
 * 底部加载更多卡片
 */
class FooterCard : SimpleCard() {

    private var footerHolder: IFooterHolder? = null

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        footerHolder = (parent as? LegoRecyclerView)?.mFooter
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun layout(): LayoutModel {
        return LayoutModel()
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // If the parent was not a LegoRecyclerView or had no mFooter, a blank View is used and no
        // callback fires.
        val view = footerHolder?.getFooterView() ?: View(context)
        if (footerHolder is IFooterCallback) {
            (footerHolder as IFooterCallback).onCreateFooter(view)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        if (footerHolder is IFooterCallback) {
            (footerHolder as IFooterCallback).onBindFooter(holder.itemView)
        }
    }

    override fun getItemCount() = 1
}
