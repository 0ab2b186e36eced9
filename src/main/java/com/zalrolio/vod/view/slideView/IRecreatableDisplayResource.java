/*
 * Callbacks for views that free display resources when hidden and rebuild them when shown, plus
 * taking an image name.
 */
package com.zalrolio.vod.view.slideView;

/**
 * 回收当前View所资源数量接口.
 */
public interface IRecreatableDisplayResource {

    /**
     * 当前View隐藏的时候，需要回收的资源.
     */
    public void onCloseDisplayRelease();

    /**
     * 当前View显示的时候，需要创建的资源.
     */
    public void onOpenDisplayCreate();

    public void setImageName(String str, boolean bRepaint);

}
