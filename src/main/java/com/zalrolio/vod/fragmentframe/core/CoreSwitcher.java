package com.zalrolio.vod.fragmentframe.core;

import android.support.v4.app.Fragment;

import com.zalrolio.vod.fragmentframe.base.FrBaseFragment;

import java.util.List;

/**
 * Navigation contract between pages. Pages are addressed by their registered name strings.
 */
public interface CoreSwitcher {
    /**
     * open a new page with bean
     * @param bean
     */
    public Fragment openPage(CoreSwitchBean bean);
    /**
     * goto a old page with bean
     * @param bean
     */
    public Fragment gotoPage(CoreSwitchBean bean);
    public Fragment openPageForResult(CoreSwitchBean bean, FrBaseFragment fragment);
    /**
     * close a page and pop current page.
     */
    public void popPage();
    public boolean findPage(String pageName);
    boolean isFragmentTop(String pageName);
    void removeUnlessFragment(List<String> pageName);
}
