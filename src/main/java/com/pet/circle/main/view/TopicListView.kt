/*
 * A list that shows the topics matching the text after "#". It takes the activity's shared
 * PostCardViewModel in initView; until initView is called, showTopicView still tracks the query
 * but sends no request and leaves the list as it is. Each answer replaces the adapter's data, and
 * picking or creating a topic is reported through the listeners handed to the adapter.
 */
package com.pet.circle.main.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.support.entity.HotTopicInfo
import com.pet.circle.main.adapter.PetPostTopicListAdapter
import com.pet.circle.main.ubt.PostCardUBT
import com.pet.circle.main.vm.PostCardViewModel

/**
 * The topics whose names hold what the user types after "#": an existing topic is picked by id,
 * and a name no topic has yet is offered first, to be created.
 */
class TopicListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val adapter = PetPostTopicListAdapter()
    private var viewModel: PostCardViewModel? = null

    init {
        inflate(context, R.layout.pet_post_topic_list_view, this)
        val list = findViewById<RecyclerView>(R.id.rv_topic_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
    }

    fun initView(activity: FragmentActivity) {
        viewModel = ViewModelProvider(activity).get(PostCardViewModel::class.java)
    }

    /** Shows the topics that match [topic] (the text after "#"). */
    fun showTopicView(topic: String) {
        // The text is trimmed, so " cat " is both queried and matched as "cat".
        val query = topic.trim()
        PostCardUBT.queryTopicClickTrack(query)
        viewModel?.queryTopicList(query, { list ->
            val topics = list.orEmpty().toMutableList()
            // When no result has exactly the typed name, that name is put first and flagged to be
            // created; typing "cat" with results "cats" and "cat toys" shows "cat", "cats", "cat
            // toys". An empty query adds nothing.
            if (query.isNotEmpty() && topics.none { it.topic == query }) {
                topics.add(0, HotTopicInfo().apply {
                    this.topic = query
                    needCreate = true
                })
            }
            // Exposure is tracked on the list as shown, including any topic offered for creation.
            PostCardUBT.searchTopicResultExpose(query, topics)
            adapter.setData(topics)
        }, {
            // A failed query empties the list instead of keeping the earlier results.
            adapter.setData(mutableListOf())
        })
    }

    fun setSelectTopicListener(listener: (String?, String?) -> Unit) {
        adapter.setSelectTopicListener(listener)
    }

    fun setCreateTopicListener(listener: (String?) -> Unit) {
        adapter.setCreateTopicListener(listener)
    }
}
