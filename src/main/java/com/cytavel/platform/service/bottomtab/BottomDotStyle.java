package com.cytavel.platform.service.bottomtab;

/**
 * How a tab shows its messages: a number badge or a red point.
 */
public enum BottomDotStyle {
    NUMBER,
    RED_POINT
}
