package com.cytavel.corebundle.ubt;

/**
 * Deprecated UBT events, taken only by DeprecatedUbtUtil.
 */
@Deprecated
public enum LogEvents {
}
