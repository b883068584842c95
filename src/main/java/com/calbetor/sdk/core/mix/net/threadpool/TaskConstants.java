package com.calbetor.sdk.core.mix.net.threadpool;

public final class TaskConstants {

    /**
     * Codes of the NetRequest kinds.
     */
    public static final class TaskCodes {
        /**
         * Values must stay distinct, because a request identifies its kind through getTaskCode.
         */
        public static final int CONFIG = 1;
        public static final int AD_REQUEST = 2;
        public static final int URL_GET = 3;
        public static final int REPORT = 4;
    }
}
