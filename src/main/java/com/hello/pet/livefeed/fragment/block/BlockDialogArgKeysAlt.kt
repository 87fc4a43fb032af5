/*
 * Holds the private bundle keys "param1" and "param2" as string constants.
 */
package com.hello.pet.livefeed.fragment.block

/**
 * 对话框参数键
 */
object BlockDialogArgKeysAlt {
    private const val KEY_PARAM1 = "param1"
    private const val KEY_PARAM2 = "param2"
}
