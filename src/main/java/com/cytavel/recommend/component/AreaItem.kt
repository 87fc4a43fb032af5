package com.cytavel.recommend.component

/**
 * An item drawn inside an area overlay.
 */
class AreaItem
