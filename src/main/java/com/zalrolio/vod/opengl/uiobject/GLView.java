/*
 * Builds a tree of views, each holding images and strings keyed by int index, an optional
 * background image and an ordered list of child views, and answers queries across that tree. Hit
 * tests for click and press walk a view's own images and strings, then its children depth-first,
 * carrying the best match so the smallest zDepth wins across the whole subtree, and fall back to a
 * view's background only when nothing else was hit. Tag lookup, release, bitmap release,
 * contained-object setup and object counting recurse the same way, while buffer rebuilding, scroll
 * checks and size measuring cover only the view they are called on.
 */
package com.zalrolio.vod.opengl.uiobject;

import android.util.AndroidRuntimeException;
import android.view.MotionEvent;

import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ktv.KtvLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GLView {
    /**
     * Scroll filters for the hit tests: IGNORE_SCROLL accepts every object, ENABLE_SCROLL only
     * objects whose isScrollable is true, DISBALE_SCROLL only those where it is false.
     */
    private static final int IGNORE_SCROLL = 0x00;
    private static final int ENABLE_SCROLL = 0x01;
    private static final int DISBALE_SCROLL = 0x02;
    private String mId;
    private Object mTag;
    /**
     * Keys are caller-chosen indices and need not be contiguous. HashMap iteration order is
     * unspecified, so which of two equal-depth objects wins a hit test depends on it.
     */
    private HashMap<Integer, ImageObject> mImageMap = new HashMap<>();
    private HashMap<Integer, StringObject> mStringMap = new HashMap<>();
    private ArrayList<GLView> mGLViewList = new ArrayList<>();
    private GLView mParentGLView;

    private ImageObject mBgObject;
    private boolean isBgTransparent = false;
    private static final String TAG = GLView.class.getSimpleName();

    public void setParent(GLView parent){
        mParentGLView = parent;
    }

    public GLView getParent(){
        return mParentGLView;
    }


    /**
     * Rejects null and a view already in this list, but does not call setParent on the child, so
     * getParent returns only what setParent stored.
     */
    public void addGLView(GLView glview){
        if(glview == null){
            throw new NullPointerException("glview is null!!");
        }

        if(mGLViewList.contains(glview)){
            throw new IllegalArgumentException("already add GLView");
        }else{
            mGLViewList.add(glview);
        }
    }

    public void removeGLView(GLView glview){
        if(mGLViewList == null){
            mGLViewList = new ArrayList<>();
        }
        if(glview == null){
            throw new NullPointerException("glview is null!!");
        }

        if(mGLViewList.contains(glview)){
            mGLViewList.remove(glview);

        }else{
            LogUtil.e(TAG + " " + "removeGLView fail!");
        }
    }

    public int getChildCount(){
        return mGLViewList.size();
    }

    public GLView getChildByIndex(int index){
        // Indices at or past the end return null instead of throwing.
        return index >= mGLViewList.size() ? null : mGLViewList.get(index);
    }

    public GLView getChildById(String id){
        return getLayoutById(this, id);
    }

    /**
     * Searches only the direct children of glview, not deeper descendants. A null id or no match
     * returns null.
     */
    private GLView getLayoutById(GLView glview, String id){
        if(id != null){
            for(GLView child : glview.mGLViewList){
                if(child.getId() != null && id.equals(child.getId())){
                    return child;
                }
            }
            return null;
        }else{
            return null;
        }

    }

    public void setId(String id){
        mId = id;
    }

    public Object getId(){
        return mId;
    }

    public void setTag(Object tag){
        mTag = tag;
    }

    public Object getTag(){
        return mTag;
    }

    public int getImageCount(){
        return mImageMap.size();
    }

    public int getStringCount(){
        return mStringMap.size();
    }

    /**
     * Each index may hold one image. Re-adding an index throws, so call removeImage first to
     * replace it.
     */
    public void addImage(int i, ImageObject image){
        if(mImageMap.containsKey(i)){
            throw new AndroidRuntimeException("already add the ImageObject: index=" + i);
        }else{
            mImageMap.put(i, image);
        }
    }

    public void addString(int i, StringObject string){
        if(mStringMap.containsKey(i)){
            throw new AndroidRuntimeException("already add the StringObject: index=" + i);
        }else{
            mStringMap.put(i,string);
        }
    }

    /**
     * Removing an index that is not present throws rather than being ignored.
     */
    public void removeImage(int i){
        if(mImageMap.containsKey(i)){
            mImageMap.remove(i);
        }else{
            throw new AndroidRuntimeException("ImageObject not add, removeImage fail : index=" + i);
        }
    }

    public void removeString(int i){
        if(mStringMap.containsKey(i)){
            mStringMap.remove(i);
        }else{
            throw new AndroidRuntimeException("StringObject not add, removeString fail: index=" + i);
        }
    }

    public ImageObject getImage(int i){
        return mImageMap.get(i);
    }

    public StringObject getString(int i){
        return mStringMap.get(i);
    }

    public ImageObject getBgObject(){
        return mBgObject;
    }

    public void setBgObject(ImageObject image){
        mBgObject = image;
    }

    public void setBgTransparent(boolean isTransparent){
        isBgTransparent = isTransparent;
    }

    public boolean isBgTransparent(){
        return isBgTransparent;
    }

    /**
     * Compares by reference and returns the first matching key found, or -1 when the object is not
     * one of this view's images.
     */
    public int getImageIndex(BaseObject image){
        int i = -1;
        for(Map.Entry<Integer, ImageObject> entry: mImageMap.entrySet()){
            if(entry.getValue() == image){
                i = entry.getKey();
                break;
            }
        }

        return i;
    }


    /**
     * 获取点击事件所在的ImageObject
     */
    public ImageObject getTouchObject(MotionEvent event){
        // Casts the result to ImageObject. That works because getTouchView only ever returns
        // images or backgrounds, since strings are never hit-tested there.
        ImageObject clickObject = (ImageObject) getTouchView(event, this, null, IGNORE_SCROLL);
        return clickObject;
    }

    public ImageObject getTouchObject(MotionEvent event, boolean scrollable){
        ImageObject clickObject = (ImageObject) getTouchView(event, this, null, scrollable ? ENABLE_SCROLL : DISBALE_SCROLL);
        return clickObject;
    }

    /**
     * 触发onClik事件
     */
    public boolean handlerOnClick(MotionEvent event){
        BaseObject clickObject = getClickView(event, this, null, IGNORE_SCROLL);
        if(clickObject != null){
            // Type 0 is passed to the listener for every click dispatched through this class.
            clickObject.hanlerOnClick(0);
            return true;
        }else{
            return false;
        }
    }

    public boolean handlerOnClick(MotionEvent event, boolean scrollable){
        BaseObject clickObject = getClickView(event, this, null, scrollable ? ENABLE_SCROLL : DISBALE_SCROLL);
        if(clickObject != null){
            clickObject.hanlerOnClick(0);
            return true;
        }else{
            return false;
        }
    }

    /**
     * bestSoFar is the best hit found so far, carried through the recursion. Own images and
     * strings are checked first, then children depth-first. A later candidate wins only with a
     * strictly smaller zDepth.
     */
    public BaseObject getClickView(MotionEvent event, GLView subView, BaseObject bestSoFar, int scrollType){
        // Worked example: with bestSoFar at depth 0.5, an image at 0.5 does not replace it and one
        // at 0.3 does, so among equal depths the first one visited stays.
        BaseObject clickObject = bestSoFar;
        // Set when this view holds at least one shown image or string. The background fallback
        // below depends on it.
        boolean isContainShow = false;
        for(Iterator<Map.Entry<Integer, ImageObject>> iter = subView.mImageMap.entrySet().iterator(); iter.hasNext();){
            Map.Entry<Integer, ImageObject> entry = iter.next();
            ImageObject baseObject = entry.getValue();
            if(!isContainShow && baseObject.isShow()){
                isContainShow = true;
            }


            /**clickObject.zDepth>object.zDepth,层级越高，zDepth值越小**/
            if(baseObject.isShow() && (clickObject == null || clickObject.zDepth >= baseObject.zDepth)
                    && (scrollType == IGNORE_SCROLL || scrollType == (baseObject.isScrollable() ? ENABLE_SCROLL : DISBALE_SCROLL))
                    && baseObject.isHandlerOnClick(event)){
                if(clickObject == null || clickObject.zDepth > baseObject.zDepth){
                    clickObject = baseObject;
                }
            }
        }

        for(Iterator<Map.Entry<Integer, StringObject>> iter = subView.mStringMap.entrySet().iterator(); iter.hasNext();){
            Map.Entry<Integer, StringObject> entry = iter.next();
            StringObject baseObject = entry.getValue();

            if(!isContainShow && baseObject.isShow()){
                isContainShow = true;
            }
            // Unlike the image loop, the depth check here is a single strict comparison, which
            // gives the same strictly-smaller rule.
            if((scrollType == IGNORE_SCROLL || scrollType == (baseObject.isScrollable() ? ENABLE_SCROLL : DISBALE_SCROLL))
                    && baseObject.isShow()
                    && baseObject.isHandlerOnClick(event)){
                if(clickObject == null || clickObject.zDepth > baseObject.zDepth){
                    clickObject = baseObject;
                }
            }

        }

        // Children are visited in list order and each receives the current best, so a child's
        // object beats this view's only with a strictly smaller zDepth.
        for(GLView subSubView : subView.mGLViewList){
            clickObject = getClickView(event, subSubView, clickObject, scrollType);
        }

        // The background is a fallback only when nothing has been hit anywhere so far, bestSoFar
        // included. It also needs at least one shown image or string in this view. The
        // background's own isShow is not checked.
        if(clickObject == null){
            if(isContainShow && subView.mBgObject != null && subView.mBgObject.isHandlerOnClick(event)
                    && (scrollType == IGNORE_SCROLL || scrollType == (subView.mBgObject.isScrollable() ? ENABLE_SCROLL : DISBALE_SCROLL))){
                clickObject = subView.mBgObject;
            }
        }
        return clickObject;
    }


    /**
     * Same traversal as getClickView but for press feedback: images are matched with
     * isHandlerPressedOnClick instead of isHandlerOnClick, and strings are never candidates.
     */
    public BaseObject getTouchView(MotionEvent event, GLView subView, BaseObject bestSoFar, int scrollType){
        BaseObject clickObject = bestSoFar;
        boolean isContainShow = false;
        for(Iterator<Map.Entry<Integer, ImageObject>> iter = subView.mImageMap.entrySet().iterator(); iter.hasNext();){
            Map.Entry<Integer, ImageObject> entry = iter.next();
            ImageObject baseObject = entry.getValue();

            if(!isContainShow && baseObject.isShow()){
                isContainShow = true;
            }

            if(baseObject.isShow() && (clickObject == null || clickObject.zDepth >= baseObject.zDepth)
                    && (scrollType == IGNORE_SCROLL || scrollType == (baseObject.isScrollable() ? ENABLE_SCROLL : DISBALE_SCROLL))
                    && baseObject.isHandlerPressedOnClick(event)){
                if(clickObject == null || clickObject.zDepth > baseObject.zDepth){
                    clickObject = baseObject;
                }
            }
        }

        // Strings are only scanned to set isContainShow, stopping at the first shown one. None of
        // them becomes the result.
        boolean end = false;
        for(Iterator<Map.Entry<Integer, StringObject>> iter = subView.mStringMap.entrySet().iterator(); iter.hasNext() && !end;){
            Map.Entry<Integer, StringObject> entry = iter.next();
            StringObject baseObject = entry.getValue();
            if(baseObject.isShow()){
                isContainShow = true;
                end = true;
            }

        }

        for(GLView subSubView : subView.mGLViewList){
            clickObject = getTouchView(event, subSubView, clickObject, scrollType);
        }

        // The background fallback follows the same rule as in getClickView.
        if(clickObject == null){
            if(isContainShow && subView.mBgObject != null && subView.mBgObject.isHandlerPressedOnClick(event)
                    && (scrollType == IGNORE_SCROLL || scrollType == (subView.mBgObject.isScrollable() ? ENABLE_SCROLL : DISBALE_SCROLL))){
                clickObject = subView.mBgObject;
            }
        }
        return clickObject;

    }

    /**
     * 获取某个GlView或者StringObject或者BgObject或者ImageObject
     *
     * @param tag 该GlView或者StringObject或者BgObject或者ImageObject设置的Tag
     */
    public BaseObject getViewByTag(String tag){
        // Null or zero-length tags short-circuit to null without searching.
        return tag == null || tag.length() == 0 ? null : getViewByTag(this, tag);
    }

    /**
     * Pre-order search: this view's background, then its images, then strings, then each child in
     * order. The first tag match wins, so duplicate tags resolve to the earliest in that order.
     * GLView tags themselves are not compared.
     */
    private BaseObject getViewByTag(GLView glView, String tag){
        if(glView.getBgObject() != null && tag.equals(glView.getBgObject().getTag())){
            return glView.getBgObject();
        }

        // Walks the stored images and strings, so their keys need not be contiguous.
        for(ImageObject image : glView.mImageMap.values()){
            if(tag.equals(image.getTag())){
                return image;
            }
        }

        for(StringObject string : glView.mStringMap.values()){
            if(tag.equals(string.getTag())){
                return string;
            }
        }

        for(int i = 0, len = glView.getChildCount(); i < len; i++){
            BaseObject obj = getViewByTag(glView.getChildByIndex(i), tag);
            if(obj != null){
                return obj;
            }
        }

        return null;
    }

    /**
     * True as soon as any of this view's own strings reports isNeedScroll. Child views are not
     * checked.
     */
    public boolean shouldScrollString(){

        for(Iterator<Map.Entry<Integer, StringObject>> iter = mStringMap.entrySet().iterator(); iter.hasNext();){
            Map.Entry<Integer, StringObject> entry = iter.next();
            StringObject baseObject = entry.getValue();

            if(baseObject.isNeedScroll()){
                return true;
            }
        }
        return false;

    }

    public void resetScroll(){
        for(Iterator<Map.Entry<Integer, StringObject>> iter = mStringMap.entrySet().iterator(); iter.hasNext();){
            Map.Entry<Integer, StringObject> entry = iter.next();
            StringObject baseObject = entry.getValue();
            baseObject.resetScroll();
        }
    }

    /**
     * Only this view's own strings and images are rebuilt. Strings have their scroll reset first,
     * then each object's texture buffer and vertex buffer are regenerated from its current display
     * area and depth. The background and child views are not touched.
     */
    public void resetPointBuf(){
        for(Iterator<Map.Entry<Integer, StringObject>> iter = mStringMap.entrySet().iterator(); iter.hasNext();){
            Map.Entry<Integer, StringObject> entry = iter.next();
            StringObject baseObject = entry.getValue();
            baseObject.resetScroll();
            baseObject.getDrawObject().genRecTexBuf();
            baseObject.getDrawObject().genRectPointBuf(baseObject.getDisplayArea(), baseObject.zDepth);
        }

        for(Iterator<Map.Entry<Integer, ImageObject>> iter = mImageMap.entrySet().iterator(); iter.hasNext();){
            Map.Entry<Integer, ImageObject> entry = iter.next();
            ImageObject imageObject = entry.getValue();
            imageObject.getDrawObject().genRecTexBuf();
            imageObject.getDrawObject().genRectPointBuf(imageObject.getDisplayArea(), imageObject.zDepth);
        }

    }

    public void release(){
        release(this);
    }

    /**
     * Releases the strings, images and background of each view, then recurses into its children in
     * order.
     */
    private void release(GLView subView){

        for(Iterator<Map.Entry<Integer, StringObject>> iter = subView.mStringMap.entrySet().iterator(); iter.hasNext();){
            Map.Entry<Integer, StringObject> entry = iter.next();
            entry.getValue().release();
        }

        for(Iterator<Map.Entry<Integer, ImageObject>> iter = subView.mImageMap.entrySet().iterator(); iter.hasNext();){
            Map.Entry<Integer, ImageObject> entry = iter.next();
            entry.getValue().release();
        }

        if(subView.mBgObject != null){
            subView.mBgObject.release();
        }

        for(int i = 0, len = subView.getChildCount(); i < len; i++){
            release(subView.getChildByIndex(i));
        }

    }

    /**
     * With a background, its display width is the view width. Otherwise the span of all images
     * including horizontal padding is measured, and min and max start at 0, so the origin is
     * always inside the span: one image at x=10, width 50, no padding gives min 0, max 60 and a
     * width of 60. Strings and child views are not measured.
     */
    public int getViewWidth(){
        if(mBgObject == null){
            float min = 0;
            float max = 0;
            for(Iterator<Map.Entry<Integer, ImageObject>> iter = mImageMap.entrySet().iterator(); iter.hasNext();){
                Map.Entry<Integer, ImageObject> entry = iter.next();
                ImageObject imageObject = entry.getValue();
                Area area = imageObject.getDisplayArea();
                if(min > area.getX() - imageObject.getPaddingLeft()){
                    min = area.getX() - imageObject.getPaddingLeft();
                }
                if(max < area.getX() + area.getWidth() + imageObject.getPaddingRight()){
                    max = area.getX() + area.getWidth() + imageObject.getPaddingRight();
                }
            }
            KtvLog.d("getViewWidth min=" + min + "  max=" + max);
            return max < min ? 0 : (int)(max - min);
        }else{
            return mBgObject.getDisplayArea().getWidth();
        }
    }

    /**
     * Measures like getViewWidth without a background, even when one is set: the vertical extents
     * of images plus top and bottom padding, with min and max starting at 0. An image at y=-20
     * with height 30 gives min -20, max 10 and a height of 30.
     */
    public int getViewHeight(){
        float min = 0;
        float max = 0;
        for(Iterator<Map.Entry<Integer, ImageObject>> iter = mImageMap.entrySet().iterator(); iter.hasNext();){
            Map.Entry<Integer, ImageObject> entry = iter.next();
            ImageObject imageObject = entry.getValue();
            Area area = imageObject.getDisplayArea();
            float startY = area.getY() - imageObject.getPaddingTop();
            if(min > startY){
                min = startY;
            }
            float endY = area.getY() + area.getHeight() + imageObject.getPaddingBottom();
            if(max < endY){
                max = endY;
            }
        }
        KtvLog.d("getViewWidth min=" + min + "  max=" + max);
        return max < min ? 0 : (int)(max - min);

    }


    public void initContainView(){
        setContainView(this);
    }

    /**
     * Runs for the background and each image of subView, then recursively for every child view.
     * Containment is computed from the display areas at the time of the call, so areas changed
     * later are not reflected.
     */
    public void setContainView(GLView subView){
        if(subView != null){
            setContainView(subView.getBgObject(), subView);

            for(ImageObject image : subView.mImageMap.values()){
                setContainView(image, subView);
            }

            for(int i = 0, len = subView.getChildCount(); i < len; i++){
                GLView view = subView.getChildByIndex(i);
                setContainView(view);
            }
        }
    }

    /**
     * Only a non-null image with a non-null tag collects sub-objects: each other image and each
     * string of subView whose display area lies strictly inside its own is registered through
     * addSubPressed. Objects in child views are not considered.
     */
    private void setContainView(ImageObject image, GLView subView){
        if(image != null && image.getTag() != null){
            Area area = image.getDisplayArea();
            for(ImageObject imageObject : subView.mImageMap.values()){
                if(imageObject != image){
                    Area innerArea = imageObject.getDisplayArea();
                    if(Area.isContainAll(area, innerArea)){
                        image.addSubPressed(imageObject);
                    }
                }

            }

            for(StringObject stringObject : subView.mStringMap.values()){
                Area innerArea = stringObject.getDisplayArea();
                if(Area.isContainAll(area, innerArea)){
                    image.addSubPressed(stringObject);
                }
            }
        }
    }

    /**
     * Releases bitmaps of the background, images and strings of glview and, recursively, of every
     * child view.
     */
    public static void releaseBitmapBuffer(GLView glview){
        if(glview.getBgObject() != null){
            glview.getBgObject().releaseBitmap();
        }

        for(ImageObject imageObject : glview.mImageMap.values()){
            imageObject.releaseBitmap();
        }

        for(StringObject stringObject : glview.mStringMap.values()){
            stringObject.releaseBitmap();
        }

        for(int i = 0, len = glview.getChildCount(); i < len; i++){
            GLView view = glview.getChildByIndex(i);
            releaseBitmapBuffer(view);
        }

    }

    /**
     * Each view counts itself as 1 plus its images and strings, summed over the subtree: a view
     * with 2 images, 1 string and one child holding 1 image gives 1+2+1+(1+1)=6. Backgrounds are
     * not added separately.
     */
    public static int getObjecCount(GLView glview){
        int count = 1;
        count += glview.getImageCount();
        count += glview.getStringCount();
        for(int i = 0, len = glview.getChildCount(); i < len; i++){
            GLView view = glview.getChildByIndex(i);
            count += getObjecCount(view);
        }

        return count;
    }





}
