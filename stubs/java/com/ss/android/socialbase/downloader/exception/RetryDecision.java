// Stand-in for the Pangle downloader's RetryDecision (com.ss.android.socialbase.downloader.exception.RetryDecision): a declaration only, so the unused DownloadErrorHandler compiles.
package com.ss.android.socialbase.downloader.exception;

public class RetryDecision {
}
