package com.cytavel.middleware.tablibrary.entity

/**
 * How a tab shows its marketing content; items keep the constant's name as a string.
 */
enum class ShowTypeEnum {
    PICTURE,
    RED_POINT,
    BUBBLE
}
