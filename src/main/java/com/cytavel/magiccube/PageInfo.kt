package com.cytavel.magiccube

import com.cytavel.magiccube.v2.reports.session.SessionInfo

/**
 * Who asks for a style: its url, the asker's load session and priority (lower is served first).
 */
class PageInfo @JvmOverloads constructor(
    val styleUrl: String,
    val session: SessionInfo? = null,
    val priority: Long = 0
)
