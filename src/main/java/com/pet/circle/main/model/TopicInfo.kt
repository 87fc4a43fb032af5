package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A topic of a post: its id (none for a topic the user creates) and name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class TopicInfo(var id: String? = null, var topic: String? = null)
