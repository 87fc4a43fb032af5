package com.pet.virtual.main.net

/**
 * One search result: a cat house with its place and picture.
 */
class SearchResult {
    var id: String? = null
    var name: String? = null
    var address: String? = null
    var distance: String? = null
    var imageUrl: String? = null
}
