/*
 * Declares an empty class with one private, no-op release method.
 */
package com.cytavel.pet

class AniPlaceholder {

    private fun release() {

    }


}
