package com.lt.plugin;

/**
 * imei
 */
public interface IImei extends PluginApi {
}
