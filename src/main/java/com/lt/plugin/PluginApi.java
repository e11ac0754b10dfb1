package com.lt.plugin;

/**
 * Marker of every plugin interface.
 */
public interface PluginApi {
}
