package com.rentatix.sinan.engine

/**
 * Follows one [SNTemplateManager.checkAndShow]: the template's data, then its view, or the reason
 * it is not shown.
 */
abstract class SNTemplateLifeCycleListener {

    abstract fun onFailed(templateResult: TemplateResult)

    abstract fun onTemplateViewCreated(templateView: TemplateView)

    /**
     * Returning true takes the template over: the manager then creates no view.
     */
    open fun onTemplateLoaded(templateModelWrapper: TemplateModelWrapper): Boolean = false
}
