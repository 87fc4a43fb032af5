package com.cytavel.startup.v2.task.inter;

/**
 * Among start-up tasks that are ready at once, the higher priority runs first.
 */
public enum Priority {
    High,
    Normal,
    Low
}
