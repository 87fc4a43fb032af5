package com.pet.virtual.main.model.entity

/**
 * One suggestion; its fields ("name" is the suggested text) as the server sends them.
 */
class SearchProcessItem {
    var data: HashMap<String, Any?>? = null
}
