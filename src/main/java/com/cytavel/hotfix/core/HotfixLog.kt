/*
 * Keeps a hidden log file in the public Documents directory whose first line holds a device id,
 * and reports patch results as a tracking event. loadOrCreateUuid creates the file when it is
 * absent. appendLog writes only to a file that already exists, so log lines are dropped until the
 * id has been created. Every method swallows exceptions and returns an empty id or does nothing.
 */
package com.cytavel.hotfix.core

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import java.io.File
import java.time.LocalDateTime
import java.util.UUID

/**
 * [Tinker 热修复]操作日志
 */
class HotfixLog {

    companion object LogWriter {

        /**
         * 生成并获取UUID
         */
        fun loadOrCreateUuid(context: Context): String { return try {
            if (canWriteExternal(context)) {
                val pubDocuments = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                    ?: return ""
                if (!pubDocuments.exists()) {
                    pubDocuments.mkdir()
                }
                val hfLog = File(pubDocuments, logFileName)
                if (hfLog.exists()) { //日志文件已经存在，读取原有uuid（只取首行，后续为追加的日志）
                    // The first line has the form "hfid=<id> ", so splitting on "=" and taking
                    // index 1 gives the id, and trim drops the trailing space; later lines are
                    // appended log entries.
                    hfLog.readText().lines().first().split("=")[1].trim()
                } else { //生成新的uuid
                    val text = StringBuilder()
                    var newId = ""
                    UUID
                        .randomUUID()
                        .toString()
                        .replace("-", "")
                        .let { uuid ->
                            newId = uuid.substring(uuid.length - 15, uuid.length)
                        }
                    text.append("hfid=").append(newId).append(" \n")
                    try {
                        hfLog.createNewFile()
                        // A failed create or write is ignored, and the new id is still returned
                        // for this run.
                        hfLog.writeText(text.toString())
                    } catch (e: Exception) {

                    }
                    newId
                }
            } else {
                ""
            }
        } catch (e: Exception) {
            ""
        } }

        /**
         * 是否能写文件
         */
        private fun canWriteExternal(context: Context) = when {
            // Above API 29 no permission is checked and writing is assumed possible; on older
            // versions the WRITE_EXTERNAL_STORAGE grant decides.
            Build.VERSION.SDK_INT > 29 -> true
            else -> context.packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.packageName) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * 从打印日志，保存到本地文件
         */
        @SuppressLint("NewApi")
        fun appendLog(context: Context?, content: String) {
            if (context == null) {
                return
            }
            try {
                if (canWriteExternal(context)) {
                    val pubDoc = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                        ?: return
                    val hfLog = File(pubDoc, logFileName)
                    if (hfLog.exists()) {
                        // From API 26 each entry is prefixed with the local date-time, because
                        // java.time is available there; older versions get a single space. Callers
                        // supply their own line break.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            hfLog.appendText("${LocalDateTime.now()} : $content")
                        } else {
                            hfLog.appendText(" $content")
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }

        /**
         * 上报热更结果
         */
        fun reportPatchResult(isSuccess: Boolean) {
            try {
                // Tracker failures are ignored, so a failed report never disturbs patching.
                val event = ExposeEvent("platform", "tinker_hotfix", "has_patch", "has_patch", 1)
                event.putBusinessInfo("isPatchSuccess", isSuccess.toString())
                UbtTracker.getInstance().track(event)
            } catch (e: Exception) {

            }
        }

        private val logFileName = ".hflog"
    }
}
