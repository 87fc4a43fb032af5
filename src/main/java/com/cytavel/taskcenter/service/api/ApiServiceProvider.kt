/*
 * Holds one ApiService proxy, created through TaskServiceFactory on first access and shared by all
 * later callers.
 */
package com.cytavel.taskcenter.service.api

import com.cytavel.taskcenter.service.TaskServiceFactory

/**
 * ApiService提供者
 */
object ApiServiceProvider {
    /**
     * ApiService
     */
    val apiService by lazy {
        TaskServiceFactory.createService(ApiService::class.java)
    }
}
