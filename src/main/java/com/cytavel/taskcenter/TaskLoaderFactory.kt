/*
 * Single entry point for task insert and container loaders. It passes the Context, TaskParams and
 * optional listener straight to the implementation classes and returns them behind their
 * interfaces.
 */
package com.cytavel.taskcenter

import android.content.Context
import com.cytavel.taskcenter.loader.container.ContainerTaskLoaderImpl
import com.cytavel.taskcenter.loader.container.IContainerTaskLoader
import com.cytavel.taskcenter.loader.container.listener.IContainerLoaderListener
import com.cytavel.taskcenter.loader.insert.IInsertTaskLoader
import com.cytavel.taskcenter.loader.insert.InsertTaskLoaderImpl
import com.cytavel.taskcenter.loader.insert.listener.IInsertLoaderListener

object TaskLoaderFactory {

    /**
     * 创建一个任务插入组件
     */
    fun createInsertLoader(context: Context,params: TaskParams,listener: IInsertLoaderListener? = null): IInsertTaskLoader {
        // Each call builds a new loader, and nothing is cached.
        return InsertTaskLoaderImpl(context,params,listener)
    }

    /**
     * 创建一个任务容器组件
     */
    fun createContainerLoader(context: Context,params: TaskParams,listener: IContainerLoaderListener? = null): IContainerTaskLoader {
        // The listener may be null; the same params object can be shared with an insert loader.
        return ContainerTaskLoaderImpl(context,params,listener)
    }

}
