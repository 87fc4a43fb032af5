/*
 * Extension functions that bind each RxJava stream type (Observable, Flowable, Single, Maybe and
 * Completable) to an Android LifecycleOwner. Every function builds a lifecycle provider from the
 * owner through AndroidLifecycle.createLifecycleProvider and passes the transformer it returns to
 * compose, so the result is the same stream gated by the owner's lifecycle. The bindToLifecycle
 * variants let the provider pick the ending event, while bindUntilEvent ends at the event the
 * caller names.
 */
package com.trello.rxlifecycle2.android.lifecycle.kotlin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * A new provider is created on every call, so binding several streams to one owner creates one
 * provider per stream.
 */
fun <T> Observable<T>.bindToLifecycle(owner: LifecycleOwner): Observable<T> =
    compose(AndroidLifecycle.createLifecycleProvider(owner).bindToLifecycle())

fun <T> Observable<T>.bindUntilEvent(owner: LifecycleOwner, event: Lifecycle.Event): Observable<T> =
    compose(AndroidLifecycle.createLifecycleProvider(owner).bindUntilEvent(event))

fun <T> Flowable<T>.bindToLifecycle(owner: LifecycleOwner): Flowable<T> =
    compose(AndroidLifecycle.createLifecycleProvider(owner).bindToLifecycle())

fun <T> Flowable<T>.bindUntilEvent(owner: LifecycleOwner, event: Lifecycle.Event): Flowable<T> =
    compose(AndroidLifecycle.createLifecycleProvider(owner).bindUntilEvent(event))

fun <T> Single<T>.bindToLifecycle(owner: LifecycleOwner): Single<T> =
    compose(AndroidLifecycle.createLifecycleProvider(owner).bindToLifecycle())

fun <T> Single<T>.bindUntilEvent(owner: LifecycleOwner, event: Lifecycle.Event): Single<T> =
    compose(AndroidLifecycle.createLifecycleProvider(owner).bindUntilEvent(event))

fun <T> Maybe<T>.bindToLifecycle(owner: LifecycleOwner): Maybe<T> =
    compose(AndroidLifecycle.createLifecycleProvider(owner).bindToLifecycle())

fun <T> Maybe<T>.bindUntilEvent(owner: LifecycleOwner, event: Lifecycle.Event): Maybe<T> =
    compose(AndroidLifecycle.createLifecycleProvider(owner).bindUntilEvent(event))

/**
 * Completable has no element type to infer from, so the transformer's type argument is spelled out
 * as Completable here and in bindUntilEvent below.
 */
fun Completable.bindToLifecycle(owner: LifecycleOwner): Completable =
    compose(AndroidLifecycle.createLifecycleProvider(owner).bindToLifecycle<Completable>())

fun Completable.bindUntilEvent(owner: LifecycleOwner, event: Lifecycle.Event): Completable =
    compose(AndroidLifecycle.createLifecycleProvider(owner).bindUntilEvent<Completable>(event))
