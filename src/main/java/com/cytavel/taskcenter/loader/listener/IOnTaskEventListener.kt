package com.cytavel.taskcenter.loader.listener

/**
 * The page's listener of its tasks, given with the task params.
 */
interface IOnTaskEventListener
