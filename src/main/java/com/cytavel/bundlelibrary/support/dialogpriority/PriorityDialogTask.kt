package com.cytavel.bundlelibrary.support.dialogpriority

/**
 * A dialog waiting its turn in [PriorityDialogManager].
 */
abstract class PriorityDialogTask {

    /** Its turn has come: show the dialog. */
    abstract fun show()

    /** Dropped before it was shown, because its page went away. */
    abstract fun cancel()

    /** Shown, and closed by the manager because its page went away. */
    abstract fun dismiss()
}
