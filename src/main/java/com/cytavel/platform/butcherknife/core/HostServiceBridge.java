package com.cytavel.platform.butcherknife.core;

/**
 * Marks a bridge through which a bundle and its host call each other.
 */
public interface HostServiceBridge {
}
