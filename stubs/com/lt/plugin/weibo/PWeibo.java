// Stand-in for the Weibo plugin (sharing to Weibo is not rebuilt): it counts the shares.
package com.lt.plugin.weibo;

import com.lt.plugin.IWeibo;

public class PWeibo implements IWeibo {
    public static int shares;

    @Override
    public void share() {
        shares++;
    }
}
