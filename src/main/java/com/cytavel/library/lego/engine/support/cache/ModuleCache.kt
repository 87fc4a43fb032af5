/*
 * Persists a page's modules and its cards' pre-layouts as two Gson JSON files under the app's
 * files directory, named from the page key. Reads and writes share one lock across all instances,
 * so two caches never touch the files at once. A missing file or a failed read gives null.
 * loadAsync runs the read on one shared background thread and posts the result to the main looper.
 */
package com.cytavel.library.lego.engine.support.cache

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.support.LayoutExtension
import java.io.File
import java.util.concurrent.Executors

/**
 * A page's cache on disk: the modules it showed last and the layouts its cards inflated.
 */
class ModuleCache(context: Context, pageKey: String) {

    private val dir = File(context.filesDir, "lego_cache")
    /**
     * Every character other than a letter, digit, underscore, dot or dash becomes an underscore,
     * so "home/main page" gives the file "home_main_page.json".
     */
    private val name = pageKey.replace(Regex("[^A-Za-z0-9_.-]"), "_")
    private val modulesFile = File(dir, "$name.json")
    private val layoutsFile = File(dir, "${name}_layouts.json")
    private val gson = Gson()

    fun exists(): Boolean = modulesFile.exists()

    fun load(): List<ModuleEntity>? = read(modulesFile, object : TypeToken<List<ModuleEntity>>() {})

    /**
     * Reads the modules on a background thread and hands them over on the main thread.
     */
    fun loadAsync(callback: (List<ModuleEntity>?) -> Unit) {
        io.execute {
            val modules = load()
            main.post { callback(modules) }
        }
    }

    fun readModules(): List<ModuleEntity> = load() ?: emptyList()

    fun readPreLayouts(): List<LayoutExtension.PreLayout>? =
        read(layoutsFile, object : TypeToken<List<LayoutExtension.PreLayout>>() {})

    fun save(modules: List<ModuleEntity>?) {
        write(modulesFile, modules)
    }

    @JvmName("savePreLayouts")
    fun save(layouts: List<LayoutExtension.PreLayout>?) {
        write(layoutsFile, layouts)
    }

    fun clear() {
        modulesFile.delete()
        layoutsFile.delete()
    }

    private fun <T> read(file: File, type: TypeToken<T>): T? {
        if (!file.exists()) return null
        return try {
            synchronized(lock) { gson.fromJson<T>(file.readText(), type.type) }
        } catch (e: Exception) {
            null
        }
    }

    private fun write(file: File, value: Any?) {
        // A null list writes nothing, so the file from an earlier save stays until clear deletes
        // it.
        value ?: return
        synchronized(lock) {
            // The directory is created on write because read returns early without it.
            dir.mkdirs()
            file.writeText(gson.toJson(value))
        }
    }

    private companion object {
        val lock = Any()
        val io = Executors.newSingleThreadExecutor()
        val main = Handler(Looper.getMainLooper())
    }
}
