package com.cytavel.ads.dataservice.model

/**
 * What a creative's template shows: the creative's segment data.
 */
class TemplateBean(var segment: MutableMap<String, Any?>? = null)
