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

    void share();

    /**
     * The result comes as callback.onError(code, auth code or message, silent); 0 is success.
     */
    void login(PayContext context, ErrorCallback callback);

    void pay(org.json.JSONObject order, PayContext context, ErrorCallback callback);
    void registerApp();

    /**
     * Only isInstalled and getOpenId return values; all other members are void.
     */
    boolean isInstalled();
    String getOpenId();
}
