/*
 * Base class for the pages. It keeps its host activity once attached and offers three ways to
 * navigate: opening a page through the activity's support manager, going to a page through this
 * fragment's own manager, and popping back. All three are carried out by CorePageManager.
 */
package com.zalrolio.vod.fragmentframe.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalrolio.vod.fragmentframe.core.CoreAnim;
import com.zalrolio.vod.fragmentframe.core.CorePageManager;

/**
 * 页面基类：页面由CorePageManager按page.json建好，经FrBaseActivity按名称切换
 */
public class FrBaseFragment extends Fragment {
    protected FrBaseActivity mActivity;

    public FrBaseFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity stays null when the host is not a FrBaseActivity.
        if (context instanceof FrBaseActivity) {
            mActivity = (FrBaseActivity) context;
        }
    }

    /**
     * 打开页面前由CorePageManager交来的数据，子类按需读取
     * @param bundle
     */
    public void notifyShowDataFragment(Bundle bundle) {
    }

    public Fragment openPage(String pageName, Bundle bundle, CoreAnim coreAnim) {
        // Needs the fragment to be attached to a FrBaseActivity; otherwise the cast fails or
        // getActivity returns null.
        return ((FrBaseActivity) getActivity()).openPage(pageName, bundle, coreAnim);
    }

    public Fragment gotoPage(String pageName, Bundle bundle, CoreAnim coreAnim) {
        return CorePageManager.getInstance().gotoPage(getFragmentManager(), pageName, bundle, null);
    }

    /**
     * 回到页面栈中的上一个页面
     */
    public void popToBack() {
        CorePageManager.getInstance().popBackStackFragmentManager(getFragmentManager(), null, null);
    }
}
