package com.lt.plugin;

/**
 * 扫描二维码
 */
public interface IScan extends PluginApi {
    void startScan();
	/**
	 * No callback is declared, so this getter is the only way to get the result.
	 */
	String getResult();

	/**
	 * Reads the QR code in the bitmap, null when there is none.
	 */
	String decode(android.graphics.Bitmap bitmap);
}
