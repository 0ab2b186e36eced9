/*
 * Hosts the page fragments. onCreate sets the main layout and has CorePageManager set up its
 * fragments in the support FragmentManager. After that, pages are opened through openPage and
 * checked by tag with isFragmentTop. A static weak reference tracks the most recently created or
 * resumed instance, so other code can reach it without keeping it alive. While the page stack is
 * not at the main page, the back key is turned into a page pop.
 */
package com.zalrolio.vod.fragmentframe.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.zalrolio.vod.fragmentframe.core.CoreAnim;
import com.zalrolio.vod.fragmentframe.core.CorePageManager;
import com.zalrolio.vod.util.LogUtil;
import com.sc.tv.vod.R;

import java.lang.ref.WeakReference;

/**
 * 页面容器Activity：设置主界面布局，并把page.json中的所有页面隐藏地加入fragment_container，
 * 之后按名称（FragmentUtil的一个字母）切换显示
 */
public class FrBaseActivity extends FragmentActivity {
    private static final String TAG = FrBaseActivity.class.getSimpleName();
    //当前在最上面的Activity
    private static WeakReference<FrBaseActivity> mTopActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reference is set here as well as in onResume, so it exists before the first resume.
        mTopActivity = new WeakReference<FrBaseActivity>(this);
        setContentView(R.layout.activity_main);
        CorePageManager.getInstance().initFragment(getSupportFragmentManager());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTopActivity = new WeakReference<FrBaseActivity>(this);
    }

    @Override
    protected void onDestroy() {
        // The reference is cleared only when this instance is still the recorded one, so
        // destroying an older instance does not drop a newer one.
        if (getTopActivity() == this) {
            mTopActivity = null;
        }
        super.onDestroy();
    }

    /**
     * 返回键：不在主页面时回到上一个页面，与页面自己的返回按钮一样
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FrBaseFragment fragment = FragmentUtil.getFragment();
        // Back is taken over only when a current page exists and the stack is not MAIN. Otherwise
        // the activity's default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragment != null && !FragmentUtil.MAIN.equals(FragmentUtil.getStack())) {
            fragment.popToBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static FrBaseActivity getTopActivity() {
        return mTopActivity == null ? null : mTopActivity.get();
    }

    /**
     * 页面是否正在显示
     * @param pageName
     * @return
     */
    public boolean isFragmentTop(String pageName) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(pageName);
        // A page counts as showing only if its fragment is found by tag, is added and is not
        // hidden. An unknown name gives false.
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    /**
     * 打开页面并压入FragmentUtil的页面栈
     * @param pageName
     * @param bundle 经notifyShowDataFragment交给页面
     * @param coreAnim 页面以hide/show切换，不加切换动画
     * @return
     */
    public Fragment openPage(String pageName, Bundle bundle, CoreAnim coreAnim) {
        LogUtil.d(TAG + " openPage:" + pageName + " anim=" + coreAnim);
        return CorePageManager.getInstance().openPageWithNewFragmentManager(getSupportFragmentManager(),
                pageName, bundle, null, true);
    }
}
