/*
 * Declares the callback a staged, step-by-step display calls when finished.
 */
package com.zalrolio.vod.view.slideView;

public interface IStepDispaly {

    /**
     * 逐步显示的逻辑运行完，调用该接口,显示下一级此内容.
     */
    public void onShowComplete();

}
