/*
 * Measures and clears the app's cache and file folders on internal and external storage.
 * clearAppCache and calculateCacheSize share three fixed lists of folder names. Those names are
 * resolved under the internal cache dir, under every external cache dir and under the external
 * files dir, so getCacheSize reports the same folders that clearing empties. collectCacheInfo
 * instead lists every top-level entry under the internal and external app roots and under their
 * cache and files folders, and builds a fastjson report that uploadCacheInfo sends as a tracking
 * event. walkFiles, directorySize and formatSize are the helpers that feed sizes into both paths.
 */
package com.hello.pet.support.utils

import android.content.Context
import com.alibaba.fastjson.JSON
import com.hello.pet.support.entity.ChannelConfig2
import com.hello.pet.support.entity.ChannelConfigGroup
import com.hello.pet.support.ubt.PetUbt
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.publicbundle.logger.EasyBikeLog
import java.io.File

object CacheManager {

    //内部存在路径
    private val internalCacheDirNames = arrayOf("image_manager_disk_cache", "mt_video_temp", "pet-record")

    //外部存在路径
    private val externalCacheDirNames = arrayOf("pet_msg_dialog_save_media", "mt_video_temp")

    //外部文件路径
    private val filesDirNames = arrayOf("schemeimage", "Thumbnail")

    /**
     * 清除缓存
     */
    fun clearAppCache(context: Context) {
        // Missing or non-directory folders are skipped by clearDirectory, but any exception ends
        // the whole pass silently, so folders after the failing one stay uncleared.
        try {
            for (internalCacheDirName in internalCacheDirNames) {
                if (context.cacheDir != null) {
                    val internalPath: String =
                        context.cacheDir.path + File.separator + internalCacheDirName
                    clearDirectory(File(internalPath))
                }
            }
            for (externalCacheDirName in externalCacheDirNames) {
                val externalCacheDirs = context.externalCacheDirs
                if (externalCacheDirs != null) {
                    // externalCacheDirs has one entry per storage volume, and an entry can be null
                    // when that volume is unavailable, so each entry is checked before use.
                    for (externalCacheDir in externalCacheDirs) {
                        if (externalCacheDir != null) {
                            clearDirectory(File(externalCacheDir.path + File.separator + externalCacheDirName))
                        }
                    }
                }
            }
            for (filesDirName in filesDirNames) {
                // getExternalFilesDir returns null when external storage is unavailable, and this
                // folder name is then skipped.
                val externalFilesDir = context.getExternalFilesDir("")
                if (externalFilesDir != null) {
                    clearDirectory(
                        File(
                            externalFilesDir.absolutePath + File.separator + filesDirName
                        )
                    )
                }
            }
        } catch (e: Exception) {
            //缓存清除失败
        }
    }


    /**
     * 获得缓存信息
     */
    fun collectCacheInfo(context: Context): String? {
        // idx sums every walk below, leaving out the cache and files folders where the parent walks
        // meet them (their own walks count them), cacheSize only the two cache walks, and fileSize
        // only the two files walks.
        var idx: Long = 0
        var cacheSize: Long = 0
        var fileSize: Long = 0

        // Each walk adds one entry per top-level child, so the cache and files folders appear once
        // as a single entry from the parent walk and again as their own children.
        val configs = ArrayList<ChannelConfig2>()
        // 遍历内部存储/data/data包名
        walkFiles(context.cacheDir.parent) { file, size, sizeAll ->
            if (file != context.cacheDir && file != context.filesDir) idx += sizeAll // 统计大小
            val config = ChannelConfig2()
            config.name = file.name
            config.updateTime = sizeAll//这里设置的是byte
            config.icon = size//这里是转成M/KB的字符串
            configs.add(config)
            EasyBikeLog.debug("cache---> 内部 path = ${file.path} name = ${file.name} size = $sizeAll sizeFormat = $size")
        }

        // 遍历内部存储cache文件夹
        walkFiles(context.cacheDir.path) { file, size, sizeAll ->
            idx += sizeAll // 统计大小
            cacheSize += sizeAll
            val config = ChannelConfig2()
            config.name = file.name
            config.updateTime = sizeAll
            config.icon = size
            configs.add(config)
            EasyBikeLog.debug("cache---> 内部cache path = ${file.path} name = ${file.name} size = $sizeAll sizeFormat = $size")
        }
        // 遍历内部存储files文件夹
        walkFiles(context.filesDir.path) { file, size, sizeAll ->
            idx += sizeAll // 统计大小
            fileSize += sizeAll
            val config = ChannelConfig2()
            config.name = file.name
            config.updateTime = sizeAll
            config.icon = size
            configs.add(config)
            EasyBikeLog.debug("cache---> 内部files path = ${file.path} name = ${file.name} size = $sizeAll sizeFormat = $size")
        }

        EasyBikeLog.debug("cache---> ============================================================")
        // 遍历外部存储/storage/emulated/0/Android/data/包名
        walkFiles(context.getExternalFilesDir("")?.parent) { file, size, sizeAll ->
            if (file != context.externalCacheDir && file != context.getExternalFilesDir("")) idx += sizeAll // 统计大小
            val config = ChannelConfig2()
            config.name = file.name
            config.updateTime = sizeAll
            config.icon = size
            configs.add(config)
            EasyBikeLog.debug("cache---> 外部 path = ${file.path} name = ${file.name} size = $sizeAll sizeFormat = $size")
        }
        // 遍历外部存储cache文件夹
        walkFiles(context.externalCacheDir?.path) { file, size, sizeAll ->
            idx += sizeAll // 统计大小
            cacheSize += sizeAll
            val config = ChannelConfig2()
            config.name = file.name
            config.updateTime = sizeAll
            config.icon = size
            configs.add(config)
            EasyBikeLog.debug("cache---> 外部cache path = ${file.path} name = ${file.name} size = $sizeAll sizeFormat = $size")
        }
        // 遍历外部存储files文件夹
        walkFiles(context.getExternalFilesDir("")?.path) { file, size, sizeAll ->
            idx += sizeAll // 统计大小
            fileSize += sizeAll
            val config = ChannelConfig2()
            config.name = file.name
            config.updateTime = sizeAll
            config.icon = size
            configs.add(config)
            EasyBikeLog.debug("cache---> 外部Files path = ${file.path} name = ${file.name} size = $sizeAll sizeFormat = $size")
        }

        // The group's fields are reused for the totals: startTime, endTime and updateTime hold the
        // total, cache and files byte counts, and title, content and url hold the same three
        // formatted by formatSize.
        val configGroup = ChannelConfigGroup()
        configGroup.channels = configs
        configGroup.startTime = idx
        configGroup.endTime = cacheSize
        configGroup.updateTime = fileSize
        configGroup.title = formatSize(idx)
        configGroup.content = formatSize(cacheSize)
        configGroup.url = formatSize(fileSize)

        EasyBikeLog.debug("cache---> uploadCacheInfo = ${JSON.toJSONString(configGroup)}")
        // This method has no try block, so an exception from any walk propagates to the caller of
        // collectCacheInfo or uploadCacheInfo.
        return JSON.toJSONString(configGroup)
    }

    /**
     * Sends the collectCacheInfo JSON under the key uploadCacheInfo as an apm_app_cache event
     * through PetUbt, and a null result is sent as an empty string.
     */
    fun uploadCacheInfo(context: Context) {
        val data = ApmErrorEvent("apm_app_cache", "miaowa")
        val params = HashMap<String, String>()
        params["uploadCacheInfo"] = collectCacheInfo(context) ?: ""
        PetUbt.trackEventWithPoint(data, params)
    }


    /**
     * Lists only the direct children of path and calls action once per child with its formatted
     * size and byte count. A directory's count is the recursive total from directorySize. A null
     * path, or one that listFiles cannot read, yields no calls.
     */
    private fun walkFiles(path: String?, action: (File, String, Long) -> Unit) {
        var fileOrDir = if (path == null) null else File(path).listFiles()
        fileOrDir?.forEach { file ->
            val sizeAll = if (file.isDirectory) directorySize(file) else file.length()
            val sizeFormat = formatSize(sizeAll)
            action(file, sizeFormat, sizeAll)
        }
    }

    /**
     * 获取APP缓存大小
     */
    fun getCacheSize(context: Context): String? {
        val idx = calculateCacheSize(context)
        var result: String? = ""
        // A total of zero gives an empty string rather than "0.00 B", for example when every
        // listed folder is missing.
        if (idx > 0) {
            result = formatSize(idx)
        }
        return result
    }

    /**
     * Sums the same folders that clearAppCache empties, once per external cache volume. If an
     * exception occurs, the sum gathered so far is returned.
     */
    private fun calculateCacheSize(context: Context): Long {
        var idx: Long = 0
        try {
            for (internalCacheDirName in internalCacheDirNames) {
                val internalCacheDir = context.cacheDir?.path + File.separator + internalCacheDirName
                val internalSize = directorySize(File(internalCacheDir))
                idx += internalSize
                EasyBikeLog.debug("cache---> internalCacheDir = $internalCacheDir size = $internalSize")
            }
            for (externalCacheDirName in externalCacheDirNames) {
                val externalCacheDirs = context.externalCacheDirs
                if (externalCacheDirs != null) {
                    for (externalCacheDir in externalCacheDirs) {
                        val exterDir = externalCacheDir?.path + File.separator + externalCacheDirName
                        val exterSize = directorySize(File(exterDir))
                        idx += exterSize
                        EasyBikeLog.debug("cache---> exterDir = $exterDir size = $exterSize")
                    }
                }
            }
            for (filesDirName in filesDirNames) {
                val fileDir = context.getExternalFilesDir("")?.absolutePath + File.separator + filesDirName
                val fileDirSize = directorySize(File(fileDir))
                idx += fileDirSize
                EasyBikeLog.debug("cache---> fileDir = $fileDir size = $fileDirSize")
            }
        } catch (e: Exception) {
            //缓存大小计算失败
        }
        return idx
    }

    /**
     * 格式Size
     */
    private fun formatSize(idx: Long): String {
        // Thresholds are 1024, 1024² and 1024³ bytes. For example, 1536 is not below 1024 but is
        // below 1048576, so it prints 1536/1024 = "1.50 KB", while 3221225472 reaches the last
        // branch as "3.00 G". The decimal separator follows the default locale.
        val sc: Long = 1024
        val ksc: Long = 1024 * sc
        val msc: Long = 1024 * ksc
        return when {
            idx < sc -> String.format("%.2f B", idx.toFloat())
            idx < ksc -> String.format("%.2f KB", idx.toFloat() / sc)
            idx < msc -> String.format("%.2f MB", idx.toFloat() / ksc)
            else -> String.format("%.2f G", idx.toFloat() / msc)
        }
    }

    /**
     * 删除
     */
    fun clearDirectory(dir: File) {
        // Deletes only files and recurses into subdirectories, but leaves every directory, dir
        // included, in place. A failed delete is ignored.
        if (!dir.exists() || !dir.isDirectory) {
            return
        }
        // listFiles returns null on an I/O error, and nothing is deleted in that case.
        val fileInDir = dir.listFiles()
        if (fileInDir != null) {
            for (file in fileInDir) {
                if (file.isFile) {
                    file.delete()
                } else if (file.isDirectory) {
                    clearDirectory(file)
                }
            }
        }
    }

    /**
     * Adds the lengths of all files below file, recursively. Directories themselves add nothing,
     * and a non-directory or unreadable file gives 0 because listFiles returns null.
     */
    private fun directorySize(file: File): Long {
        var idx: Long = 0
        val files = file.listFiles()
        if (files != null) {
            for (child in files) {
                idx += if (child.isDirectory) {
                    directorySize(child)
                } else {
                    child.length()
                }
            }
        }
        return idx
    }


}
