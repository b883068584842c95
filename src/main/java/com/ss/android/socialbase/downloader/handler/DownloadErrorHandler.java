/*
 * Declares the contract a downloader uses on failure: checking free space, attaching a connection,
 * deciding retries for a whole task or a single chunk, and reporting errors; implementations
 * supply all behavior.
 */
package com.ss.android.socialbase.downloader.handler;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.ResponseException;
import com.ss.android.socialbase.downloader.exception.RetryDecision;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.network.HttpConnection;

/**
 * 处理下载错误后的重试机制封装的接口。
 */
public interface DownloadErrorHandler {
    void checkFreeSpace(long requiredBytes) throws BaseException;

    void attachConnection(HttpConnection httpConnection);

    RetryDecision resolveRetryAction(BaseException baseException, long currentBytes);

    /**
     * Chunk-level counterpart of resolveRetryAction; both derive a RetryDecision from the
     * exception and the byte count reached.
     */
    RetryDecision resolveChunkRetryAction(DownloadChunk downloadChunk, BaseException baseException, long currentBytes);

    void onDownloadError(BaseException baseException, boolean immediate);

    void onTaskUpdate(DownloadTask downloadTask);

    /**
     * Declares ResponseException alongside BaseException, so callers must handle both.
     */
    void connectWithRetry(String url, HttpConnection httpConnection, long offset)
        throws BaseException, ResponseException;

    boolean shouldRetry(BaseException baseException);

    DownloadChunk getChunk(int chunkIndex);

    void handleError(BaseException baseException);

    /**
     * Unlike checkFreeSpace, answers with a boolean, though it may still throw BaseException.
     */
    boolean isSpaceSufficient(long requiredBytes) throws BaseException;

    void reportError(BaseException baseException);
}
