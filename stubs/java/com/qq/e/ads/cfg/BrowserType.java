// Stand-in for the GDT (Tencent) ad SDK, written from the project's calls only: a load with a non-empty
// placement id fills; no-fill only when a test sets noFill.
package com.qq.e.ads.cfg;

public enum BrowserType {
    Default
}
