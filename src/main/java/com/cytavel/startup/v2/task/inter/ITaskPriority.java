/*
 * StartupBuilder reads this Priority; a task that does not implement it counts as Normal.
 */
package com.cytavel.startup.v2.task.inter;

public interface ITaskPriority {
    Priority getPriority();
}
