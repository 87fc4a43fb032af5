/*
 * Declares an empty class with no members or behaviour.
 */
package com.hello.pet.livefeed.internal

class Holder
