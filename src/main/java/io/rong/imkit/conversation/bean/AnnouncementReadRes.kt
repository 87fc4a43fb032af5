package io.rong.imkit.conversation.bean

import com.cytavel.networking.http.core.HiResponse
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The answer to [AnnouncementReadReq]: its data's result is true once the user has read the
 * announcement.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AnnouncementReadRes : HiResponse<AnnouncementReadRes.ReadState>() {

    @JsonIgnoreProperties(ignoreUnknown = true)
    class ReadState {
        var result: Boolean? = null
    }
}
