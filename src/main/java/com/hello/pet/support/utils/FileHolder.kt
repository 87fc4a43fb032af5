/*
 * Private holder for one mutable File reference, null by default.
 */
package com.hello.pet.support.utils

import java.io.File

private class FileHolder(var file: File? = null)
