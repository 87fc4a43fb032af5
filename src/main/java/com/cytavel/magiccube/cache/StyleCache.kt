/*
 * Keeps style strings on disk in a cache subfolder. Each style is a file named by its url's key
 * (the Md5Utils.md5 digest, else the url's hash code), next to a file of the same name plus ".url"
 * holding the url, so reload can rebuild the url-to-key map after a restart. Reads go through that
 * map, so a style written by an earlier process is found only after reload has run. trimCache
 * keeps the 200 newest style files. Every public method is synchronized on the instance.
 */
package com.cytavel.magiccube.cache

import android.content.Context
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.utils.Md5Utils
import java.io.File

/**
 * Styles kept on disk, one file per style url, named by the url's digest (the style's key).
 */
class StyleCache(context: Context) {

    private val dir = File(context.cacheDir, "magiccube_styles")

    /** The keys of the styles on disk, by url, read back by [reload]. */
    private val keys = HashMap<String, String>()

    /** Reads the cached files' urls; a url given reloads that one only. */
    @Synchronized
    fun reload(url: String?) {
        dir.mkdirs()
        if (url != null) {
            val key = keyOf(url)
            // For a single url the key is recomputed, and the map keeps it only while the style
            // file exists.
            if (File(dir, key).exists()) keys[url] = key else keys.remove(url)
            return
        }
        keys.clear()
        dir.listFiles { f -> f.name.endsWith(URL_SUFFIX) }?.forEach { f ->
            val key = f.name.removeSuffix(URL_SUFFIX)
            // A .url file whose style file is gone is left out of the map.
            if (File(dir, key).exists()) keys[f.readText()] = key
        }
    }

    /** Drops the least recently written styles beyond [MAX_STYLES]. */
    @Synchronized
    fun trimCache() {
        val files = dir.listFiles { f -> !f.name.endsWith(URL_SUFFIX) } ?: return
        if (files.size <= MAX_STYLES) return
        // Oldest lastModified first; e.g. 205 style files lose the 5 oldest, together with their
        // .url files and map entries.
        files.sortedBy { it.lastModified() }.take(files.size - MAX_STYLES).forEach { f ->
            f.delete()
            File(dir, f.name + URL_SUFFIX).delete()
            keys.values.remove(f.name)
        }
    }

    @Synchronized
    fun saveStyle(style: StyleModel, url: String) {
        val content = style.styleString ?: return
        write(url, content)
    }

    @Synchronized
    fun updateStyleString(url: String, styleString: String?) {
        if (styleString == null) return
        write(url, styleString)
    }

    private fun write(url: String, content: String) {
        dir.mkdirs()
        val key = keyOf(url)
        File(dir, key).writeText(content)
        File(dir, key + URL_SUFFIX).writeText(url)
        keys[url] = key
    }

    @Synchronized
    fun remove(url: String) {
        // Falls back to the computed key, so the files are deleted even when the url never entered
        // the map.
        val key = keys.remove(url) ?: keyOf(url)
        File(dir, key).delete()
        File(dir, key + URL_SUFFIX).delete()
    }

    @Synchronized
    fun getStyleKey(url: String): String? = keys[url]

    @Synchronized
    fun readStyleByKey(key: String): String? = File(dir, key).takeIf { it.exists() }?.readText()

    @Synchronized
    fun getStyle(url: String): String? = getStyleKey(url)?.let { readStyleByKey(it) }

    @Synchronized
    fun clearAll() {
        dir.listFiles()?.forEach { it.delete() }
        keys.clear()
    }

    private fun keyOf(url: String): String = Md5Utils.md5(url) ?: url.hashCode().toString()

    companion object {
        private const val URL_SUFFIX = ".url"
        private const val MAX_STYLES = 200
    }
}
