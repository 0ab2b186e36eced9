/*
 * Base for drawable UI elements: it stores a display rectangle and a separate touch rectangle,
 * click and scroll flags, a depth and a tag, and delegates showing, pressing, zoom and buffer
 * generation to an attached OpenglObject. setDrawObject has to be called before any of the
 * delegating methods, which dereference drawObject directly. Click dispatch is two-step:
 * isHandlerOnClick decides whether an event hits, then hanlerOnClick calls the listener.
 */
package com.zalrolio.vod.opengl.uiobject;

import android.view.MotionEvent;

public abstract class BaseObject {
    final Area displayArea;
    final Area touchArea;
    boolean enableClick;
    boolean enableTouchable;
    boolean scrollable = true;
    /**
     * Smaller values are higher layers, and GLView's hit tests prefer the object with the smallest
     * zDepth.
     */
    float zDepth;
    final Area parentArea;
    OnClickListener mOnClickListener;
    OpenglObject drawObject;
    private Object mTag;


    BaseObject(Area parentArea, float depth){
        this.parentArea = parentArea;
        this.zDepth = depth;
        displayArea = new Area();
        touchArea = new Area();
    }

    public boolean isSupportZoom(){
        return drawObject.isSupportZoom();
    }

    public void setSupportZoom(boolean b){
        drawObject.setSupportZoom(b);
    }

    public void onPressed(Area area, boolean pressed){
        drawObject.setPressed(pressed, area);
    }

    public void setTag(Object tag){
        mTag = tag;
    }

    public Object getTag(){
        return mTag;
    }

    public abstract void bindImageToTexId(int sourceId);

    public abstract void resetPointTex();


    /**
     * Also resets the touch rectangle to the same bounds, so a custom touch area must be set after
     * this call.
     */
    public void setDisplayArea(int x, int y, int width, int height){
        displayArea.setDispalyArea(x, y, width, height);
        setTouchArea(x, y, width, height);
    }

    public void setTouchArea(int x, int y, int width, int height){
        touchArea.setDispalyArea(x, y, width, height);
    }

    public boolean isTouchArea(int x, int y){
        return touchArea.isTouchArea(x, y);
    }

    public Area getDisplayArea() {
        return displayArea;
    }

    public OpenglObject getDrawObject() {
        return drawObject;
    }

    public void setDrawObject(OpenglObject drawObject) {
        this.drawObject = drawObject;
    }

    public void setClickable(boolean clickable){
        this.enableClick = clickable;
    }

    public boolean getClickable(){
        return this.enableClick;
    }

    public void setTouchable(boolean touchable){
        this.enableTouchable = touchable;
    }

    public void setShow(boolean show){
        drawObject.setShow(show);
    }

    public boolean isShow(){
        return drawObject.isShow();
    }

    public void setScrollable(boolean scrollable){
        this.scrollable = scrollable;
    }

    public boolean isScrollable(){
        return scrollable;
    }


    public void setOnClickListener(OnClickListener l){
        mOnClickListener = l;
    }

    /**
     *判断是否处理OnClick事件
     */
    protected boolean isHandlerOnClick(MotionEvent event){
        // Both a listener and enableClick are required. The event coordinates are truncated to int
        // and tested inclusively against touchArea, not displayArea.
        if(mOnClickListener != null && enableClick){
            return isTouchArea((int)event.getX(), (int)event.getY());
        }else{
            return false;
        }
    }

    /**
     * Assumes a listener is set. GLView only calls this after isHandlerOnClick returned true,
     * which guarantees that.
     */
    protected void hanlerOnClick(int type){
        mOnClickListener.onClick(this, type);
    }

    /**
     * Rebuilds the vertex buffer from the current displayArea and zDepth, so call it after
     * changing either.
     */
    public void reGenRectPointBuf(){
        drawObject.genRectPointBuf(displayArea, zDepth);
    }

    public void reGenRectTxtBuf(){
        drawObject.genRecTexBuf();
    }


    public float getDepth(){
        return zDepth;
    }
    public void setDepth(float depth){
        zDepth = depth;
    }

    public void release(){
        drawObject.clear();
    }

    //onClick 回调接口
    public interface OnClickListener{
        boolean onClick(BaseObject view, int type);
    }



}
