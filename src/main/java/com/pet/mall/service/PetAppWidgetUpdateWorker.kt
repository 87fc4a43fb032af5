/*
 * Drives the widget refresh through WorkManager. startWork enqueues a periodic request that runs
 * only on a connected network. Each run calls updateAppWidgetInfo and reports success at once. The
 * refresh launches its own coroutine, so doWork returns before the network calls finish.
 */
package com.pet.mall.service

import android.content.Context

import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.cytavel.publicbundle.logger.EasyBikeLog as AppLog

import java.util.concurrent.TimeUnit

class PetAppWidgetUpdateWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    companion object {
        fun startWork(context: Context?) {
            context ?: return
            // 15 * 60 * 1000 = 900000 ms, which is fifteen minutes, the shortest period
            // WorkManager accepts.
            val rebackQueryCompletionStatuswork = PeriodicWorkRequest.Builder(
                PetAppWidgetUpdateWorker::class.java,
                15 * 60 * 1000L, TimeUnit.MILLISECONDS
            ).setConstraints(
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            ).build()
            // A plain enqueue rather than unique work, so each startWork call adds another
            // periodic request.
            WorkManager.getInstance(context.applicationContext).enqueue(rebackQueryCompletionStatuswork)
        }

    }

    override fun doWork(): Result {
        AppLog.debug("小组件问题", "执行worker任务--" + System.currentTimeMillis())
        PetAppWidgetUpdateService.updateAppWidgetInfo(applicationContext)
        return Result.success()
    }



}
