/*
 * Loads the native pet-media library, and prefers a copy downloaded at runtime over the one
 * bundled with the app. A remote config read from PetMediaManager gates both paths through its
 * state, gray percent, app version, md5, name, url and network fields. downloadDynamicLib fetches
 * a zip on an OkHttp background thread into cacheDir/pet-media-libs/<version>/<md5>/, checks its
 * MD5 and unzips it there. loadLibrary loads that file with System.load only if every gate still
 * passes, and otherwise falls back to System.loadLibrary. Because the download is asynchronous,
 * only a loadLibrary call made after the download has finished can use the fetched library.
 */
package com.hello.pet.media.library

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Log

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ZipUtils
import com.hello.pet.media.PetMediaManager
import com.cytavel.bundlelibrary.util.AppVersionUtils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.Random
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object PetMediaLibrary {
    /**
     * Any failure in the dynamic path, including an error thrown by System.load, returns false and
     * falls through to the bundled library, so one of the two loads is always attempted.
     */
    fun loadLibrary() {
        if (!loadDynamicLib()) {
            Log.d("\u0070etmedia", "loadPetMediaLibrary as default")
            System.loadLibrary("pet-media")
        }
    }

    /**
     * Returns the root for all downloaded libraries and creates it on first use. The loader and
     * the downloader both build their paths under it, and both a clean state and a new download
     * wipe everything inside it.
     */
    private fun getLibDir(context: Context): File {
        val libDir = File(context.cacheDir, "pet-media-libs/")
        if (!libDir.exists()) {
            libDir.mkdirs()
        }
        return libDir
    }

    private fun loadDynamicLib(): Boolean {
        return try {
            // These gates mirror downloadDynamicLib: the state must not be disable or clean, gray
            // must be above zero, and the config version must equal the installed app version.
            if (PetMediaManager.INSTANCE.getSafeConfig() != null) {
                val dynamicConfig = PetMediaManager.INSTANCE.getSafeConfig()!!.dynamic
                val context = PetMediaManager.INSTANCE.getContext()
                if (dynamicConfig == null || context == null) {
                    return false
                }
                if (dynamicConfig.state == "disable" || dynamicConfig.state == "clean") {
                    return false
                }
                if (dynamicConfig.gray <= 0) {
                    Log.d("\u0070etmedia", "dynamic load, gray closed")
                    return false
                }
                val currentVersion = AppVersionUtils.getAppVersion(context)
                if (currentVersion != dynamicConfig.version) {
                    Log.d("\u0070etmedia", "dynamic load, version mismatch")
                    return false
                }
                val libDir = getLibDir(context)
                // The layout <version>/<md5>/<name> matches what the downloader writes, so a new
                // md5 in the config points at a different folder and the file in the old folder is
                // not used.
                val libFile = File(libDir, dynamicConfig.version + "/" + dynamicConfig.md5 + "/" + dynamicConfig.name)
                if (libFile.exists()) {
                    // An UnsatisfiedLinkError from this call is caught below, and the caller then
                    // loads the bundled library instead.
                    System.load(libFile.path)
                    Log.d("\u0070etmedia", "dynamic load, lib load success")
                    true
                } else {
                    false
                }
            } else {
                false
            }
        } catch (throwable: Throwable) {
            Log.d("\u0070etmedia", "dynamic load, lib load - exception")
            false
        }
    }

    /**
     * Runs every gate on the calling thread but hands the transfer to OkHttp, so it returns before
     * the library file exists.
     */
    fun downloadDynamicLib() {
        try {
            if (PetMediaManager.INSTANCE.getSafeConfig() != null) {
                val dynamicConfig = PetMediaManager.INSTANCE.getSafeConfig()?.dynamic
                val context = PetMediaManager.INSTANCE.getContext()
                val abi = PetMediaManager.INSTANCE.getDeviceAbi()
                // Only 64-bit ARM devices get a dynamic library; every other ABI returns here
                // before any file is touched, including the clean wipe.
                if (abi != "arm64-v8a") {
                    return
                }
                Log.d("\u0070etmedia", "abi info $abi, state = ${dynamicConfig?.state}")
                if (dynamicConfig == null || context == null) {
                    return
                }
                val libDir = getLibDir(context)
                // A clean state removes every downloaded library regardless of gray or version.
                if (dynamicConfig.state == "clean") {
                    FileUtils.deleteAllInDir(libDir)
                    return
                }
                if (dynamicConfig.state == "disable") {
                    return
                }
                if (dynamicConfig.gray <= 0) {
                    Log.d("\u0070etmedia", "dynamic download, gray closed")
                    return
                }
                val currentVersion = AppVersionUtils.getAppVersion(context)
                if (currentVersion != dynamicConfig.version) {
                    Log.d("\u0070etmedia", "dynamic download, version mismatch")
                    return
                }
                val nameDir = File(libDir, dynamicConfig.version + "/" + dynamicConfig.md5 + "/")
                val libFile = File(nameDir, dynamicConfig.name)
                // A library already present for this version and md5 means there is nothing to do;
                // this check runs before the wipe below.
                if (libFile.exists()) {
                    Log.d("\u0070etmedia", "dynamic download, file already exist")
                    return
                }
                // Clears other versions and md5 folders before downloading. The wipe runs before
                // the gray roll, so a device that loses the roll still ends up with an empty lib
                // dir.
                FileUtils.deleteAllInDir(libDir)
                nameDir.mkdirs()
                val tmpFile = File(nameDir, dynamicConfig.name + ".zip")
                if (tmpFile.exists()) {
                    tmpFile.delete()
                }
                // nextInt(100) yields 0 to 99, and the download goes ahead when the value is at
                // most gray. With gray = 30, values 0 to 30 pass, which is 31 in 100, and any gray
                // of 99 or more always passes. The roll is drawn again on each call.
                val random = Random().nextInt(100)
                Log.d("\u0070etmedia", "dynamic download, random value = $random")
                if (random > dynamicConfig.gray) {
                    Log.d("\u0070etmedia", "dynamic download, not be grayed")
                    return
                }
                var netReady = true
                // Only the exact value wifi restricts the network; any other value downloads on
                // whatever connection is up.
                if (dynamicConfig.network == "wifi") {
                    netReady = isNetworkReady(context)
                    Log.d("\u0070etmedia", "dynamic download, network state = $netReady")
                }
                if (netReady) {
                    startDownload(dynamicConfig.url, dynamicConfig.md5, tmpFile, libFile)
                }
            }
        } catch (throwable: Throwable) {
            // Errors are only logged, and the caller is never told whether a download started.
            Log.d("\u0070etmedia", "dynamic download - has exception " + Log.getStackTraceString(
                throwable
            ))
        }
    }

    /**
     * Builds a new client for each download with 10-second read and write timeouts. enqueue hands
     * the call to OkHttp's dispatcher thread, where DownloadCallback finishes the work.
     */
    private fun startDownload(url: String, md5: String, tmpFile: File, libFile: File) {
        val client = OkHttpClient.Builder()
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build()
        val request = Request.Builder().url(url).build()
        client.newCall(request).enqueue(DownloadCallback(tmpFile, md5, libFile))
    }

    /**
     * Streams the file in 1 KB chunks through MD5 and returns the lowercase hex digest. It returns
     * null when the path is not a regular file or when reading fails.
     */
    private fun computeMd5(file: File): String? {
        if (!file.isFile) {
            return null
        }
        var digestInputStream: FileInputStream? = null
        val buffer = ByteArray(1024)
        var len: Int
        return try {
            val digest = MessageDigest.getInstance("MD5")
            digestInputStream = FileInputStream(file)
            while (digestInputStream.read(buffer, 0, 1024).also { len = it } != -1) {
                digest.update(buffer, 0, len)
            }
            digestInputStream.close()
            toHex(digest.digest())
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Each byte is masked with 0xFF to drop its sign and then left-padded to two digits: byte -1
     * gives ff, and byte 10 gives a, padded to 0a. A 16-byte MD5 digest therefore becomes 32
     * characters, and null or empty input gives null.
     */
    private fun toHex(bytes: ByteArray?): String? {
        val result = StringBuilder("")

        return if (bytes != null && bytes.isNotEmpty()) {
            for (i in 0 until bytes.size) {
                val byteHex = Integer.toHexString(bytes[i].toInt() and 0xFF)
                if (byteHex.length < 2) {
                    result.append(0)
                }
                result.append(byteHex)
                result.append("")
            }
            result.toString().toLowerCase()
        } else {
            null
        }
    }

    /**
     * Returns true only when some network is active and available and the Wi-Fi interface itself
     * reports CONNECTED or CONNECTING. The Wi-Fi state is read separately from which network is
     * the active one.
     */
    private fun isNetworkReady(context: Context): Boolean {
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetInfo = connMgr.activeNetworkInfo
        return if (activeNetInfo != null && activeNetInfo.isAvailable) {
            val wifiNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            if (wifiNetInfo != null) {
                val state = wifiNetInfo.state
                return state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)
            }
            false
        } else {
            false
        }
    }

    /**
     * file is the temporary zip, md5 is the digest expected from the config, and target is the
     * library file the zip must produce.
     */
    internal class DownloadCallback(private val file: File, private val md5: String, private val target: File) :
        Callback {
        /**
         * A failed request is dropped silently and the library file stays absent, so a later
         * downloadDynamicLib call that passes every gate tries again.
         */
        override fun onFailure(call: Call, e: IOException) {
        }

        /**
         * Writes the whole response body into the temporary zip on the OkHttp callback thread. Any
         * exception here, including one from a null body, is only logged.
         */
        override fun onResponse(call: Call, response: Response) {
            val buffer = ByteArray(2048)
            var size: Int
            try {
                response.body()!!.byteStream().use { inputStream ->
                    FileOutputStream(file).use { outputStream ->
                        while (inputStream.read(buffer).also { size = it } != -1) {
                            outputStream.write(buffer, 0, size)
                        }
                        outputStream.flush()
                        inputStream.close()
                        outputStream.close()
                    }
                }
                // This local md5 shadows the field, and this.md5 holds the expected value. The
                // comparison is exact and case-sensitive, so the config must hold lowercase hex
                // for a match.
                val md5 = PetMediaLibrary.computeMd5(file)
                Log.d("\u0070etmedia", "file md5 = $md5")
                if (md5 == this.md5) {
                    // Unzips into the md5 folder. The zip is deleted only if an entry with the
                    // configured name now exists there, and the success log is written either way.
                    // An archive without that entry leaves loadDynamicLib with no library to load.
                    ZipUtils.unzipFile(file, target.parentFile)
                    if (target.exists()) {
                        file.delete()
                    }
                    Log.d("\u0070etmedia", "media lib download success")
                } else {
                    Log.d("\u0070etmedia", "media lib md5 mismatch")
                }
            } catch (throwable: Throwable) {
                Log.d("\u0070etmedia", "there has an exception while download media lib")
            }

        }

    }
}
