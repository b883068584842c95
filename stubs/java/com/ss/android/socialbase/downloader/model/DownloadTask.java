// Stand-in for the Pangle downloader's DownloadTask (com.ss.android.socialbase.downloader.model.DownloadTask): a declaration only, so the unused DownloadErrorHandler compiles.
package com.ss.android.socialbase.downloader.model;

public class DownloadTask {
}
