// Stand-in for the Pangle downloader's DownloadChunk (com.ss.android.socialbase.downloader.model.DownloadChunk): a declaration only, so the unused DownloadErrorHandler compiles.
package com.ss.android.socialbase.downloader.model;

public class DownloadChunk {
}
