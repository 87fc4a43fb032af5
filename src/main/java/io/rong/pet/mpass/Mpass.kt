/*
 * Opens a group-notice page by building a route URL and handing it to RouterBuilder for the given
 * context.
 */
package io.rong.pet.mpass

import android.content.Context
import com.cytavel.bundlelibrary.util.RouterBuilder
import java.net.URLEncoder

object Mpass {

    fun startMpassGroupNotice(context: Context, groupId: String?, biztype : String) {
        // Only the query after the page path is URL-encoded, so its & and = stay inside one page
        // parameter; a null groupId becomes the text null.
        var url = "cynorex://cytavel.com/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=2021000000000016&page=pages/socialize/group-chat-modify/group-chat-modify?" +
            URLEncoder.encode("groupId=$groupId&biztype=$biztype","UTF-8")
        RouterBuilder.with(context).url(url).start()
    }
}
