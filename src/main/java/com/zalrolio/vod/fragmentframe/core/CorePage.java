/*
 * Describes one page by its name, fragment class name and parameter string, and later holds the
 * fragment created for it.
 */
package com.zalrolio.vod.fragmentframe.core;

import com.zalrolio.vod.fragmentframe.base.FrBaseFragment;

/**
 * 页面配置：名称（FragmentUtil的一个字母）、Fragment类名、参数，以及initFragment建好的Fragment实例
 */
public class CorePage {
    private String mName;
    private String mClazz;
    private String mParams;
    /**
     * Null until setFragObj is called. The three strings are fixed by the constructor.
     */
    private FrBaseFragment mFragObj;

    public CorePage(String name, String clazz, String params) {
        mName = name;
        mClazz = clazz;
        mParams = params;
    }

    public String getName() {
        return mName;
    }

    public String getClazz() {
        return mClazz;
    }

    public String getParams() {
        return mParams;
    }

    public FrBaseFragment getFragObj() {
        return mFragObj;
    }

    public void setFragObj(FrBaseFragment fragObj) {
        mFragObj = fragObj;
    }
}
