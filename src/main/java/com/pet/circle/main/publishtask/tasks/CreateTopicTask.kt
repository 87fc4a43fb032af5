/*
 * A publish step that asks the server to create each topic of the request that has a name but no
 * id, blocking the chain's thread until the answer arrives. The returned ids are written back by
 * name into both the request's topics and the presenter's uploadTopicList, so the publish and the
 * page hold the same ids. With nothing to create it moves straight on, and a failed answer fails
 * the chain.
 */
package com.pet.circle.main.publishtask.tasks

import android.content.Context
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.circle.main.api.PostCardService
import com.pet.circle.main.model.CreateTopicRequest
import com.pet.circle.main.model.PostCardPublishRequest
import com.pet.circle.main.presenter.PostCardPresenterImpl
import com.pet.circle.main.utils.PetCircleUtils
import kotlinx.coroutines.runBlocking

/**
 * Creates the topics the user typed that don't exist yet, so the post carries them with their ids.
 */
class CreateTopicTask(
    context: Context,
    private val presenter: PostCardPresenterImpl,
    private val request: PostCardPublishRequest
) : com.pet.circle.main.publishtask.PublishTask(context) {

    override fun run(chain: com.pet.circle.main.publishtask.PublishChain) {
        // A topic with an empty name is left out even when it has no id.
        val newTopics = request.topicList.orEmpty().filter { it.id.isNullOrEmpty() && !it.topic.isNullOrEmpty() }
        if (newTopics.isEmpty()) {
            chain.next()
            return
        }
        // runBlocking holds whichever thread called next() until the server answers.
        val response = runBlocking {
            PostCardService.instance().createTopicList(CreateTopicRequest().apply {
                userId = PetCircleUtils.userId(context)
                // The filter above leaves only topics with a non-empty name, so the name is
                // present here.
                topicList = newTopics.map { it.topic!! }
            }).awaitHiResponse()
        }
        if (!response.isSuccess) {
            chain.fail(response.code, response.msg)
            return
        }
        // Each created topic gives its id to the topic of the same name.
        response.data.orEmpty().forEach { created ->
            newTopics.filter { it.topic == created.topic }.forEach { it.id = created.id }
            // Every topic with the created name receives its id, and a created topic that matches
            // no name is ignored.
            presenter.uploadTopicList.filter { it.topic == created.topic }.forEach { it.id = created.id }
        }
        chain.next()
    }
}
