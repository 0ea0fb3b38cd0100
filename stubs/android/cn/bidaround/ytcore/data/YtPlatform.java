// Stand-in for the YouTui share SDK (cn.bidaround.ytcore.data): share targets.
package cn.bidaround.ytcore.data;

public enum YtPlatform {
    PLATFORM_WECHAT("微信"),
    PLATFORM_SHORTMESSAGE("短信");

    private final String name;

    YtPlatform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
