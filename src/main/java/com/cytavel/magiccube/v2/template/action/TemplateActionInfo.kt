package com.cytavel.magiccube.v2.template.action

/** A card's request action: its name and params. */
class TemplateActionInfo(val action: String?, val params: Map<String, Any?>?)
