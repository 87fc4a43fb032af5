package com.cytavel.atlas.business.portal.model.entity;

/**
 * The home page's A/B settings, handed to the page once loaded.
 */
public class DriverAbConfig {
}
