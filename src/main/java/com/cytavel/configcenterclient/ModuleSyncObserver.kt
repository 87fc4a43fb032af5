/*
 * Keeps listeners for each module code and passes every sync result to all listeners of that
 * module; results for modules that have no listeners are dropped.
 */
package com.cytavel.configcenterclient

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells the listeners registered for a module how its sync ended.
 */
class ModuleSyncObserver {

    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<ModuleConfigListener>>()

    fun register(moduleCode: String, listener: ModuleConfigListener) {
        listeners.getOrPut(moduleCode) { CopyOnWriteArrayList() }.add(listener)
    }

    fun onModuleSynced(moduleCode: String, success: Boolean) {
        // Iteration runs over a snapshot of the copy-on-write list, so listeners registered during
        // dispatch wait for the next sync.
        listeners[moduleCode]?.forEach {
            if (success) it.onUpdateSuccess() else it.onUpdateFailed()
        }
    }
}
