package com.cytavel.library.lego.core

/**
 * How a card lays its items out: SIMPLE items each take a whole row; LINEAR items are a list that
 * may have a header.
 */
enum class LayoutType {
    SIMPLE,
    LINEAR
}
