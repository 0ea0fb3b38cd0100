// Stand-in for the YouTui share SDK (cn.bidaround.ytcore): callbacks of one share.
package cn.bidaround.ytcore;

import cn.bidaround.ytcore.data.YtPlatform;

public abstract class YtShareListener {
    public abstract void onPreShare(YtPlatform platform);

    public abstract void onSuccess(YtPlatform platform, String result);

    public abstract void onError(YtPlatform platform, String error);

    public abstract void onCancel(YtPlatform platform);
}
