/*
 * Holds two optional activity type codes, and Jackson skips unknown JSON keys when reading it.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class MetricInfo(
    var activityType: Int? = null,
    var challengeTopicActivityType: Int? = null,
)
