/*
 * Function object that, when invoked, deletes the file at imagePath through FileUtils2, building a
 * new File from the stored path each time.
 */
package com.hello.pet.livefeed.feed

import com.cytavel.publicbundle.utils.FileUtils2
import java.io.File

/**
 * 删除 imagePath 对应的图片文件。
 */
internal class DeleteImageFile(
    private val imagePath: String,
) : () -> Unit {

    override fun invoke() {
        FileUtils2.deleteFile(File(imagePath))
    }
}
