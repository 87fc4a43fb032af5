package io.rong.pet.select;

/**
 * Whether a contact row is ticked.
 */
public enum CheckType {
    CHECKED,
    NONE
}
