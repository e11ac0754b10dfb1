package com.lt.plugin;

/**
 * 分屏
 */
public interface IDisplays extends PluginApi {
}
