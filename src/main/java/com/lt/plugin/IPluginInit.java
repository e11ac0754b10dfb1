package com.lt.plugin;

/**
 * 初始化
 */
public interface IPluginInit extends PluginApi {
	/**
	 * 无参数
	 */
	void init();
}
