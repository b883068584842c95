// Stand-in for the Pangle downloader's BaseException (com.ss.android.socialbase.downloader.exception.BaseException): a declaration only, so the unused DownloadErrorHandler compiles.
package com.ss.android.socialbase.downloader.exception;

public class BaseException extends Exception {
}
