// Stand-in for ShareSDK: hands out platforms that take the share and answer the listener.
package cn.sharesdk.framework;

import java.util.Map;

public class ShareSDK {

    private static volatile Map<String, Object> lastShared;

    private ShareSDK() {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    /** For tests: the fields of the last share (keys "platform", "title", "text", "imageUrl", "url", "titleUrl", "shareType"), or null. */
    public static Map<String, Object> lastShared() {
        return lastShared;
    }

    static void shared(Map<String, Object> values) {
        lastShared = values;
    }
}
