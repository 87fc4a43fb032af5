package com.cytavel.taskcenter.ext

object StringExt {
    /**
     * value, or def when value is null or empty.
     */
    fun orDefault(value: String?, def: String): String = if (value.isNullOrEmpty()) def else value
}
