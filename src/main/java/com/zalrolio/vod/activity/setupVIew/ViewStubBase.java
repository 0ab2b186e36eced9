/*
 * Common show, hide and visibility-query contract for the setup pages.
 */
package com.zalrolio.vod.activity.setupVIew;

public abstract class ViewStubBase {
    public abstract void showView();
    public abstract void hideView();
    public abstract boolean isShow();
}
