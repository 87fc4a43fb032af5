/*
 * Holds twenty integer constants, each equal to the number in its name and all distinct; they are
 * declared out of numeric order, so their order means nothing.
 */
package com.hello.pet.support.dialogManager

object PetDialogCodes {
        const val CODE_1000 = 1000
        const val CODE_1010 = 1010
        const val CODE_6000 = 6000
        const val CODE_5000 = 5000
        const val CODE_3000 = 3000
        const val CODE_7000 = 7000
        const val CODE_6500 = 6500
        const val CODE_1001 = 1001
        const val CODE_1002 = 1002
        const val CODE_8000 = 8000
        const val CODE_2000 = 2000
        const val CODE_500 = 500
        const val CODE_501 = 501
        const val CODE_9000 = 9000
        const val CODE_1201 = 1201
        const val CODE_1190 = 1190
        const val CODE_6001 = 6001
        const val CODE_6002 = 6002
        const val CODE_6004 = 6004
        const val CODE_4000 = 4000
    }
