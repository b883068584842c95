// Stand-in for the GDT (Tencent) ad SDK, written from the project's calls only.
// Video play options of a native ad (the stand-in's player does not read them).
package com.qq.e.ads.cfg;

public class VideoOption {
    public static class Builder {
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setNeedCoverImage(boolean need) {
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            return this;
        }

        public Builder setEnableDetailPage(boolean enable) {
            return this;
        }

        public Builder setEnableUserControl(boolean enable) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
