// Stand-in for Pangle's dislike box (com.bytedance.sdk.openadsdk.TTAdDislike): only its callback type.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
