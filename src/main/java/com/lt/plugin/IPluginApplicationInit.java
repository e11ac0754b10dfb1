package com.lt.plugin;

/**
 * 给Application调用的插件接口
 */
public interface IPluginApplicationInit extends PluginApi {
}
