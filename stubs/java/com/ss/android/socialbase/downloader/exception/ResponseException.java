// Stand-in for the Pangle downloader's ResponseException (com.ss.android.socialbase.downloader.exception.ResponseException): a declaration only, so the unused DownloadErrorHandler compiles.
package com.ss.android.socialbase.downloader.exception;

public class ResponseException extends Exception {
}
