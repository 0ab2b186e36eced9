/*
 * Keeps one shared map from page name to page configuration and switches between pages that all
 * live as hidden fragments in one container. The configuration comes from a JSON array, either
 * read from the assets file page.json or passed in, or from putPage. initFragment must then run
 * once, so that each page gets its fragment object, created by reflection and added hidden with
 * its name as tag. Opening a page hides the page named on top of FragmentUtil's name stack, shows
 * the target and pushes its name, while popping shows the page below and pops the top name. Each
 * successful switch is announced through EventBusManager.
 */
package com.zalrolio.vod.fragmentframe.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalrolio.vod.fragmentframe.base.FrBaseActivity;
import com.zalrolio.vod.fragmentframe.base.FrBaseFragment;
import com.zalrolio.vod.fragmentframe.base.FragmentUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.eventbus.EventBusManager;
import com.sc.tv.vod.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 页面管理器
 */
public class CorePageManager {
    private static final String TAG = CorePageManager.class.getSimpleName();
    //实例
    private static volatile CorePageManager mInstance = null;
    //页面名称到页面配置的映射
    private Map<String, CorePage> mPageMap = new HashMap<String, CorePage>();
    /**
     * Application context stored by init; it is only used there, to read the assets file.
     */
    private Context mContext;

    private CorePageManager() {

    }

    /**
     * 单例 获取CorePageManager实例
     *
     * @return 实例
     */
    public static CorePageManager getInstance() {
        // Double-checked locking: the unsynchronized test skips the lock once the instance exists,
        // and the volatile field makes the finished object visible to other threads that return
        // it.
        if (mInstance == null) {
            synchronized (CorePageManager.class) {
                if (mInstance == null) {
                    mInstance = new CorePageManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * init page config
     *
     * @param context
     */
    public void init(Context context) {
        try {
            // Taking the application context keeps the singleton from holding on to an activity.
            mContext = context.getApplicationContext();
            // Any failure while reading or parsing is printed and swallowed, so the map may stay
            // empty or be only partly filled.
            String fileStr = readFileFromAssets(mContext, "page.json");
            readConfig(fileStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void init(Context context, String pageJson) {
        readConfig(pageJson);
    }

    /**
     * read Json to pageMap
     *
     * @param jsonStr
     */
    public void readConfig(String jsonStr) {
        LogUtil.d(TAG + " " + "readConfig from json=" + jsonStr);
        // Expects a JSON array of objects with name, class and an optional params. For example
        // [{"name":"home","class":"a.b.Home"}] yields one entry keyed home, with params null.
        JSONArray arr = JSON.parseArray(jsonStr);

        for (Iterator<Object> iterator = arr.iterator(); iterator.hasNext(); ) {
            JSONObject obj = (JSONObject) iterator.next();
            String pageName = obj.getString("name");
            String pageClazz = obj.getString("class");
            String params = obj.getString("params");
            // A blank name or class stops the reading: entries before it stay in the map, and
            // entries after it are never added.
            if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(pageClazz)) {
                LogUtil.d(TAG + " " + "page Name is null or pageClass is null");
                return;
            }
            CorePage mPage = new CorePage(pageName, pageClazz, params);
            // A repeated name replaces the earlier entry, unlike putPage, which refuses
            // duplicates.
            mPageMap.put(pageName, mPage);
            LogUtil.d(TAG + " " + "put a page:" + pageName);
        }
        LogUtil.d(TAG + " " + "finished read pages,page size：" + mPageMap.size());
    }

    /**
     * init activity fragmentManager
     * @param fragmentManager
     */
    public void initFragment(FragmentManager fragmentManager) {

        // Every configured page gets its fragment created and added up front, so later switches
        // only hide and show; an empty map does nothing.
        final int size = mPageMap.size();

        try {
            if (size > 0) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                FrBaseFragment fragment;
                for (Map.Entry<String,CorePage> entry:mPageMap.entrySet()){
                    CorePage page = entry.getValue();
                    LogUtil.d(TAG + " " + "initFragment Page=" +page.getName()+" mPageMap.size=" +mPageMap.size());
                    if (page == null) {
                        LogUtil.d(TAG + " " + "initFragment Page=" +page.getName()+" is null");
                        return;
                    }
                    // With OpenAtlas on, the class is loaded through the bundle class loader,
                    // otherwise through Class.forName. Either way it needs an accessible
                    // no-argument constructor and must extend FrBaseFragment, or the exception
                    // ends in the catch below.
                    if (CoreConfig.isOpenAtlas()) {
                        ClassLoader mClassLoader = CoreConfig.getBundleClassLoader();
                        if (mClassLoader == null) {
                            LogUtil.d(TAG + " " + "OpenAtlas bundle ClassLoader is null!");
                            return;
                        }
                        fragment = (FrBaseFragment) CoreConfig.getBundleClassLoader().loadClass(page.getClazz()).newInstance();
                    } else {
                        fragment = (FrBaseFragment) Class.forName(page.getClazz()).newInstance();
                    }
                    // The instance is stored on the page before the commit, so if a later page
                    // throws, earlier pages keep fragment objects that were never added to the
                    // container.
                    page.setFragObj(fragment);
                    // Tagging with the page name is what lets gotoPage find the fragment through
                    // findFragmentByTag; hide keeps every page invisible until it is opened.
                    ft.add(R.id.fragment_container,fragment,page.getName()).hide(fragment);

                }
                // A single commit adds all pages; commitAllowingStateLoss lets it run even after
                // the activity state is saved.
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            LogUtil.d(TAG + " " + "initFragment error:" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * read page config
     * @param context
     * @param fileName
     * @return
     */
    private String readFileFromAssets(Context context, String fileName) {
        String ret = "";
        InputStreamReader inputReader = null;
        try {
            inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line;
            // Lines are joined without separators, which suits JSON; on a failure the text read so
            // far, or an empty string, is returned.
            while ((line = bufReader.readLine()) != null) {
                ret += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputReader != null) {
                try {
                    // Closing the reader also closes the asset stream it wraps.
                    inputReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * put a page to pageMap
     *
     * @param pageName
     * @param pageClass
     * @param params
     * @return
     */
    public boolean putPage(String pageName, Class<? extends FrBaseFragment> pageClass, Map<String, String> params) {
        if (TextUtils.isEmpty(pageName) || pageClass == null) {
            LogUtil.d(TAG + " " + "page Name is null or pageClass is null");
            return false;
        }
        // Unlike readConfig, a name that is already present is left untouched and false is
        // returned.
        if (mPageMap.containsKey(pageName)) {
            LogUtil.d(TAG + " " + "page has already put!");
            return false;
        }
        // Only the class name is stored, so initFragment can create the fragment by reflection,
        // the same way as for pages from JSON.
        CorePage p = new CorePage(pageName, pageClass.getName(), buildParams(params));
        mPageMap.put(pageName, p);
        LogUtil.d(TAG + " " + "put a page:" + pageName);
        return true;
    }

    /**
     * build params to string
     *
     * @param params
     * @return
     */
    private String buildParams(Map<String, String> params) {
        String p;
        if (params == null) {
            p = "";
        } else {
            // For example a map with id=7 becomes {"id":"7"}; null params become an empty string.
            p = JSON.toJSONString(params);
            LogUtil.d(TAG + " " + "params:" + p);
        }

        return p;
    }

    /**
     * 切换Fragment
     * @param fragmentManager
     * @param name page name
     * @param bundle
     * @return
     */
    public Fragment gotoPage(FragmentManager fragmentManager, String name, Bundle bundle, int[] Anim) {
        LogUtil.d(TAG +" " +"gotoPage:" +name);
        Fragment fragment = null;
        if (fragmentManager != null) { //如果Fragment已经存在，直接切换
            fragment = fragmentManager.findFragmentByTag(name);
        }
        // A fragment tagged with this name exists once initFragment has added it.
        // popBackStackImmediate with flags 0 pops the FragmentManager back stack down to the entry
        // of that name, keeping it. Both branches then open the page and push its name; the first
        // returns the found fragment even when opening is refused because the page is already on
        // top.
        if(fragment != null){
            fragmentManager.popBackStackImmediate(name, 0);
            openPageWithNewFragmentManager(fragmentManager, name, bundle, Anim, true);
        }else{ //如果不存在，放入FragmentManager
            fragment = openPageWithNewFragmentManager(fragmentManager, name, bundle,  Anim, true);
        }
        return fragment;
    }


    /**
     *  打开新页面
     * @param fragmentManager
     * @param name
     * @param bundle
     * @param Anim
     * @param addToBackStack
     * @return
     */
    public Fragment openPageWithNewFragmentManager(FragmentManager fragmentManager, String name, Bundle bundle,
                                                   int[] Anim, boolean addToBackStack) {
        FrBaseFragment fragment=null;
        try {
            CorePage page = mPageMap.get(name);
            // currentPage is the page currently on top of FragmentUtil's name stack.
            CorePage currentPage = mPageMap.get(FragmentUtil.getStack());

            LogUtil.d(TAG + " " + "openPage:" + name);
            // Returns null without any change when the name is unknown, when the page is already
            // on top, or when any step throws.
            if (page == null) {
                LogUtil.d(TAG + " " + "Page:" +name+" is null");
                return null;
            }

            if (isFragmentTop(name)) {
                LogUtil.d(TAG + " " + "Page:" +name+" exist top!!");
                return null;
            }

            // This is the instance initFragment created; opening never makes a new one.
            fragment = page.getFragObj();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            // Anim holds the enter, exit, pop-enter and pop-exit animation resources in that
            // order; a null or shorter array means no custom animation.
            if (Anim != null && Anim.length >= 4){
                ft.setCustomAnimations(Anim[0], Anim[1], Anim[2], Anim[3]);
            }

            if (bundle != null) {
                LogUtil.i(TAG + " " + "openPage:" + name + " bundle=" +bundle);
                // The bundle reaches the page by a direct call on the fragment before the commit;
                // it is not attached as arguments.
                fragment.notifyShowDataFragment(bundle);
            }

            LogUtil.i(TAG + " " + "openPage hide:" +FragmentUtil.getStack()+" show=" +name);
            // With an unknown name on top of the name stack, nothing is hidden and the target is
            // only shown.
            if (currentPage != null){
                FrBaseFragment to = currentPage.getFragObj();
                ft.hide(to);
            }

            ft.show(fragment);

            // When addToBackStack is false the page is shown but not pushed, so a later pop goes to the page
            // below it.
            if (addToBackStack) {
                // The name stack and the event are updated before the commit, so listeners hear
                // the new page name while the transaction is still pending.
                FragmentUtil.addToBackStack(name);
            }

            EventBusManager.notifyFragmentChange(name);

            ft.commitAllowingStateLoss();

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG + " " + "Fragment.error:" + e.getMessage());
            return null;
        }
        return fragment;
    }

    /**
     * 回退一个FragmentManager
     * @param fragmentManager
     * @param bundle
     * @return
     */
    public Fragment popBackStackFragmentManager(FragmentManager fragmentManager, Bundle bundle, int[] Anim) {
        Fragment fragment=null;
        try {
            // The page shown is the one named by FragmentUtil.getStackTwo, and the page hidden is
            // the one named on top by getStack.
            String name = FragmentUtil.getStackTwo();
            CorePage page = mPageMap.get(FragmentUtil.getStackTwo());
            CorePage currentPage = mPageMap.get(FragmentUtil.getStack());
            if (page == null) {
                LogUtil.d(TAG + " " + "Page:" + name + " is null");
                return null;
            }
            // The bundle is only logged, reading its test key; nothing is passed to the fragment
            // that is shown.
            if (bundle != null){
                LogUtil.i(TAG + " " + "openPage:" + name + " bundle=" +bundle.get("test"));
            }

            FrBaseFragment to = page.getFragObj();
            FrBaseFragment from = currentPage.getFragObj();

            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (Anim != null && Anim.length >= 4){
                ft.setCustomAnimations(Anim[0], Anim[1], Anim[2], Anim[3]);
            }

            LogUtil.i(TAG + " " + "popBackStackFrag hide:" +FragmentUtil.getStack()+" show=" +name);
            ft.hide(from);
            ft.show(to);
            // The top name is dropped only after both the hide and the show are queued, so
            // getStack above still named the page being left.
            FragmentUtil.popBackStack();

            EventBusManager.notifyFragmentChange(name);

            ft.commitAllowingStateLoss();
            fragment = to;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG + " " + "Fragment.error:" + e.getMessage());
            return null;
        }
        return fragment;
    }

    /**
     * build bundle by params
     *
     * @param page
     * @return
     */
    private Bundle buildBundle(CorePage page) {
        // Turns the stored params JSON into string extras, so {"id":7} gives the key id with the
        // value "7". Null params, or parsing that yields null, give an empty bundle.
        Bundle bundle = new Bundle();
        if (page == null || page.getParams() == null) {
            return bundle;
        }
        JSONObject obj = JSON.parseObject(page.getParams());
        if (obj == null) {
            return bundle;
        }
        Set<String> keys = obj.keySet();
        if (keys == null) {
            return bundle;
        }
        Iterator<String> ite = keys.iterator();
        while (ite.hasNext()) {
            String key = ite.next();
            Object value = obj.get(key);
            bundle.putString(key, value.toString());
        }
        return bundle;
    }

    /**
     * 查询Fragment是否在FragmentManager最上面
     * @param pageName
     * @return
     */
    public boolean isFragmentTop(String pageName) {
        boolean isTop = false;
        // First compares with the top of FragmentUtil's name stack; if they differ, the top
        // activity decides, and with no top activity the answer is false.
        if(FragmentUtil.getStack().equals(pageName)){
            isTop = true;
        }
        if (!isTop) {
            FrBaseActivity activity = FrBaseActivity.getTopActivity();
            if (activity != null) {
                isTop = activity.isFragmentTop(pageName);
            }
        }
        return isTop;
    }

    /**
     * 根据Fragment名称查找Fragment
     * @param name
     * @return
     */
    public FrBaseFragment getFragmentByName(String name) {

        FrBaseFragment fragment=null;

        // An unknown name gives null instead of throwing.
        CorePage page = mPageMap.get(name);
        if (page == null) {
            LogUtil.d(TAG + " " + "Page:" + name + " is null");
            fragment = null;
        }else{
            fragment = page.getFragObj();
        }
        return fragment;
    }
}
