package com.calbetor.sdk.common.ads.listener;

/**
 * Download callbacks of a reward video's app download; handed on to the JM reward ad.
 */
public interface JmDownloadListener {
}
