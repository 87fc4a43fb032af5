/*
 * Helpers that turn a block's Throwable into null and replace null or blank strings with a
 * default.
 */
package com.cytavel.rewardad.ext

fun runSafely(block: () -> Any?): Any? {
  return try {
    block.invoke()
  } catch(err: Throwable) {
    err.printStackTrace()
    null
  }
}

fun String?.blankOrDefault(def: String?) = if (isNullOrBlank()) def ?: "" else this!!
