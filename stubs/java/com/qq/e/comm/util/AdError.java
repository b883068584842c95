// Stand-in for the GDT (Tencent) ad SDK, written from the project's calls only.
// An SDK error.
package com.qq.e.comm.util;

public class AdError {
    /** The code the SDK answers when it has no ad. */
    public static final int NO_AD = 5004;
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
