/*
 * When invoked, deletes the file at the path given at construction, through FileUtils2.
 */
package com.hello.pet.livefeed.feed

import com.cytavel.publicbundle.utils.FileUtils2
import java.io.File

internal class CoverDeleteTask(private val coverPath: String?) : () -> Unit {
    override fun invoke() {
        FileUtils2.deleteFile(File(coverPath))
    }
}
