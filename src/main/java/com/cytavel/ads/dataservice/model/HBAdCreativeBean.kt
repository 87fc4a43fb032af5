package com.cytavel.ads.dataservice.model

/**
 * One creative: its template, its image and segment data, the link a click opens, and when and
 * how often it may show.
 */
class HBAdCreativeBean {
    var templateId: String? = null
    var modeSegment: ModeSegmentBean? = null
    var link: String? = null
    var ext: AdCreativeExtBean? = null

    class ModeSegmentBean {
        var image: ImageBean? = null
        var segment: MutableMap<String, Any?>? = null
    }

    class ImageBean {
        var url: String? = null
    }

    class AdCreativeExtBean {
        var displayPeriod: MutableList<DateBean>? = null
        var capFrequency: Int? = null
        var displayInterval: Int? = null

        /** A period it may show in, as "yyyy-MM-dd HH:mm:ss". */
        class DateBean(var start: String? = null, var end: String? = null)
    }
}
