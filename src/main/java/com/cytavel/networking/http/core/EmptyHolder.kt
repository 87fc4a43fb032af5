/*
 * Empty class with no members or state.
 */
package com.cytavel.networking.http.core

class EmptyHolder
