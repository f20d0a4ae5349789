// Stand-in for UMeng analytics (com.umeng.umsdk:common, see UMConfigure): keeps the page mode.
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    private static PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
