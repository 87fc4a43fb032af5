package com.cytavel.ads.template.type

/**
 * The template a creative names by its templateId.
 */
class TemplateType(val templateId: String)
