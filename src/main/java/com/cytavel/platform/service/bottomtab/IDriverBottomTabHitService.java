package com.cytavel.platform.service.bottomtab;

/**
 * A home-page service that the bottom tabs' hits go to. Nothing in the build calls it yet: its
 * callers bring its members.
 */
public interface IDriverBottomTabHitService {
}
