/*
 * Sets a Bundle's class loader to the given context's class loader, but only when both are
 * non-null and the device runs exactly API level Q.
 */
package com.hello.pet.support.utils

import android.content.Context
import android.os.Build
import android.os.Bundle
import com.cytavel.publicbundle.logger.EasyBikeLog

object ClassLoaderFixer {


    /**
     * 在Android Q上，把bundle的classLoader设置为context的classLoader
     */
    fun fixClassLoader(context: Context?, bundle: Bundle?) {
        EasyBikeLog.debug("问题处理", "添加classloaderinterceptinterceptintercept")
        if (context != null && bundle != null) {
            val curVersion = Build.VERSION.SDK_INT
            // 只在Android Q上处理
            if (Build.VERSION_CODES.Q == curVersion) {
                val clazzLoader: ClassLoader = context.classLoader
                bundle.classLoader = clazzLoader
            }
        }
    }

}
