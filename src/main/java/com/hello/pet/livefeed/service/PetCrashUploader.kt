/*
 * Forwards custom crash log entries to UMCrash, first writing the info text to the debug log so
 * each report can be followed locally.
 */
package com.hello.pet.livefeed.service

import com.cytavel.publicbundle.logger.EasyBikeLog
import com.pet.router.protocol.PetCrashUploadService
import com.umeng.umcrash.UMCrash

class PetCrashUploader : PetCrashUploadService {
    override fun generateCustomLog(info: String, type: String) {
        EasyBikeLog.debug("友盟上报","实现类上报--${info}")
        UMCrash.generateCustomLog(info,type)
    }
}
