package com.cytavel.pet.model

import android.app.Activity
import android.view.ViewGroup

/**
 * Builds the command that tells an animation engine what to play and where.
 */
class AniCommandBuilder {
    private val command = AniCommand()

    /** The animation: a URL or a bundled "local_" asset; its extension picks the engine. */
    fun uri(uri: String?) = apply { command.uri = uri }

    /** The view the animation is added to. */
    fun viewContainer(container: ViewGroup?) = apply { command.container = container }

    /** The command for the page that shows it; sizes left unset fill or wrap the container. */
    fun build(context: Activity): AniCommand = command.apply {
        this.context = context
        if (requirementAssemblyWidth == null) requirementAssemblyWidth = 0
        if (requirementAssemblyHeight == null) requirementAssemblyHeight = 0
    }
}
