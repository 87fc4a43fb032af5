package io.rong.business.model;

/**
 * The state of a loaded {@link Resource}.
 */
public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
