// Stand-in for the Pangle downloader's HttpConnection (com.ss.android.socialbase.downloader.network.HttpConnection): a declaration only, so the unused DownloadErrorHandler compiles.
package com.ss.android.socialbase.downloader.network;

public interface HttpConnection {
}
