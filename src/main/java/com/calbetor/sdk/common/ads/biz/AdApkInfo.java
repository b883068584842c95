package com.calbetor.sdk.common.ads.biz;

/**
 * The app a feed ad offers for download.
 */
public class AdApkInfo {
    /**
     * The same four fields as AdEntity.ApkInfoBean, but a separate type. Size is kept as a string.
     * All are null until set.
     */
    private String icon;
    private String name;
    private String pkg;
    private String size;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
