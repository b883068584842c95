// Stand-in for the GDT (Tencent) ad SDK, written from the project's calls only.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    NOConfirm
}
