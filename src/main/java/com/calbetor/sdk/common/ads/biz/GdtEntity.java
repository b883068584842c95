package com.calbetor.sdk.common.ads.biz;

/**
 * Result of GDT's click resolve call: the click id and the download link.
 */
public class GdtEntity {
    /**
     * Both fields are null until the resolve result is filled in.
     */
    private String clickid;
    private String dstlink;

    public String getClickid() {
        return clickid;
    }

    public void setClickid(String clickid) {
        this.clickid = clickid;
    }

    public String getDstlink() {
        return dstlink;
    }

    public void setDstlink(String dstlink) {
        this.dstlink = dstlink;
    }
}
