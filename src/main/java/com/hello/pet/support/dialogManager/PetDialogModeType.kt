/*
 * Two dialog modes; the constructor label isn't stored, so name returns SYNC or ASYNC.
 */
package com.hello.pet.support.dialogManager

enum class PetDialogModeType(name: String) {
        SYNC("同步"),
        ASYNC("异步")
    }
