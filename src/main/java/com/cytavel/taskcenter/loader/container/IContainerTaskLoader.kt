package com.cytavel.taskcenter.loader.container

import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.loader.ILoader

/**
 * 任务接口
 */
interface IContainerTaskLoader : ILoader {
    /**
     * 任务请求
     */
    fun load(params: TaskParams)
}
