package com.lt.plugin;

/**
 * 腾讯微信
 */
public interface IWx extends PluginApi {
    void login();

    void logout();

    void shareWebPage();

    void shareText();

    void shareImage();

    void pay();
    void registerApp();

    /**
     * Only isInstalled and getOpenId return values; all other members are void.
     */
    boolean isInstalled();
    String getOpenId();
}
