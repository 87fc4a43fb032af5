// Stand-in for Anko Commons (org.jetbrains.anko), no longer served: a view's children as a sequence.
package org.jetbrains.anko

import android.view.View
import android.view.ViewGroup

/** The direct children of this view, in order; none when it is not a ViewGroup. */
fun View.childrenSequence(): Sequence<View> =
    if (this is ViewGroup) (0 until childCount).asSequence().map { getChildAt(it) } else emptySequence()
