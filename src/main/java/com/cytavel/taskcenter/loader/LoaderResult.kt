/*
 * Wraps data of type T produced by a loader, possibly null.
 */
package com.cytavel.taskcenter.loader

class LoaderResult<T>(val data: T?)
