/*
 * Holds a video's URLs in insertion order, with title, looping flag and headers; currentIndex
 * picks the one getCurrentUrl returns.
 */
package com.calbetor.sdk.core.inner.base.core.nativevideo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 视频加载地址
 *
 */

public final class VideoSource {
    //清晰度
    public LinkedHashMap urlMap = new LinkedHashMap();
    public String title = "";
    public boolean looping = false;
    public HashMap<String, String> headers = new HashMap<>();

    //选择清晰度播放的index，默认地0
    public int currentIndex;

    public VideoSource(String url, String title) {
        this.urlMap.put("URL_KEY_DEFAULT", url);
        this.title = title;
        this.currentIndex = 0;
    }

    public VideoSource(Map urlMap, String title) {
        this.urlMap.clear();
        this.urlMap.putAll(urlMap);
        this.title = title;
        this.currentIndex = 0;
    }


    /**
     * Walks the keys in insertion order to the currentIndex-th entry. It returns null for a
     * negative or too-large index, such as index 2 in a two-entry map.
     */
    public final Object getCurrentUrl() {
        int index = 0;
        Set<Object> keySet = urlMap.keySet();
        for (Object key : keySet) {
            if (index == currentIndex) {
                return urlMap.get(key);
            }
            index++;
        }
        return null;
    }

}
