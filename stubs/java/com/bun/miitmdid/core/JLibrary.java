// Stand-in for the MSA device-id SDK's loader (com.bun.miitmdid.core.JLibrary): the stand-in has no native library,
// so there is nothing to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
