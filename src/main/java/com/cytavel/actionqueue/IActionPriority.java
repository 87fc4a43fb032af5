package com.cytavel.actionqueue;

/**
 * The place of a delay action in the queue: lower numbers run first.
 */
public interface IActionPriority {
    int priority();
}
