/*
 * Renders a status card by looking up a style URL for the given dslKey through WkLoaderManager and
 * loading it, with the content map, into the card's MagicBoxLayout on the main thread.
 */
package com.hello.pet.livefeed.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.hello.pet.R
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.wkloaderlibrary.WkLoaderManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PetHouseLastStatusCardHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {


    /**
     * A null or empty dslKey is logged and returns early, leaving the MagicBoxLayout unchanged
     * from any earlier bind.
     */
    fun bind(dslKey: String?, content: HashMap<String, Any>?) {
        // 1. 校验 dslKey
        if (dslKey.isNullOrEmpty()) {
            EasyBikeLog.verbose("dslKey is null or empty")
            return
        }

        // 2. 在主线程启动协程
        GlobalScope.launch(Dispatchers.Main) {

            // 获取加载 url
            val urlRes = WkLoaderManager.getUrl(dslKey)
            // 3. 在主线程加载 MagicBoxLayout
            itemView.findViewById<MagicBoxLayout>(R.id.magic_box_house_last_status)
                ?.loadWithStyleUrl(urlRes, content, null)
        }
    }
}
