/*
 * Lazily creates a single AppScope, visible only within this file.
 */
package io.rong.pet.task

import com.cytavel.bundlelibrary.coroutine.AppScope

private val coroutineDelegate by lazy { AppScope() }
