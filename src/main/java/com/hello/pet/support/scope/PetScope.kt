/*
 * Single app-wide ComponentScope with no parent job, for coroutines dispatched on IO.
 */
package com.hello.pet.support.scope

object PetScope : ComponentScope()
