package com.cytavel.magiccube.widget

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView

/** The view of a DSL image. */
class BorderImageView(context: Context) : AppCompatImageView(context)
