/*
 * Draws the contents of a GLView through the inherited drawItem. drawPage paints images first (the
 * background, except on T3, then the image list) and then strings, so text is drawn after the
 * pictures it sits on. drawScrollString moves each scrolling string one step with loadNext and
 * then repaints the whole page. drawOneOject repaints a single item and, for an image, every
 * visible image and string in the page and its child views that falls inside that image's area.
 */
package com.zalrolio.vod.opengl.pageview;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.zalrolio.vod.opengl.Base_3D;
import com.zalrolio.vod.opengl.MatrixState;
import com.zalrolio.vod.opengl.uiobject.Area;
import com.zalrolio.vod.opengl.uiobject.BaseObject;
import com.zalrolio.vod.opengl.uiobject.GLView;
import com.zalrolio.vod.opengl.uiobject.ImageObject;
import com.zalrolio.vod.opengl.uiobject.StringObject;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.Platform;

public abstract class DrawBase extends Base_3D {


    public DrawBase(GLSurfaceView mView, MatrixState mMatrix) {
        super(mView, mMatrix);
    }

    //绘制（参数的）GLView的所有元素
    //此方法用于绘制插入需要更新的GLView到屏幕
    public void drawPage(GLView page){
        // The start time is used only by the debug log at the end, which DBG keeps switched off.
        long time = System.currentTimeMillis();
        // On T3 the background object is not drawn; only the image list is.
        if (Platform.isT3()) {
            int count = page.getImageCount();
            for (int i = 0; i < count; i++) {
                ImageObject imageObject = page.getImage(i);
                if (imageObject == null) continue;
                drawItem(imageObject);
            }
        } else {
            // 底图
            ImageObject imageObject = page.getBgObject();
            if (imageObject != null) {
                drawItem(imageObject);
            }
            // 图片列表
            int count = page.getImageCount();
            for (int i = 0; i < count; i++) {
                imageObject = page.getImage(i);
                if (imageObject == null) continue;
                drawItem(imageObject);
            }
        }

        // 字符图片列表
        int count = page.getStringCount();
        for (int i = 0; i < count; i++) {
            StringObject stringObject = page.getString(i);
            if (stringObject == null) continue;
            drawItem(stringObject);
        }
        if (DBG) LogUtil.d("in DrawBase(pageview)、drawPage 绘制全部完毕 time:" + (System.currentTimeMillis() - time));
    }

    /**
     * Being a compile-time false constant, this flag removes the timing log.
     */
    private static final boolean DBG = false;

    //绘制需要滚动的string的下一个
    private void advanceScrollStrings(GLView page) {
        int count = page.getStringCount();
        for (int i = 0; i < count; i++) {
            StringObject string = page.getString(i);
            if (string != null && string.isNeedScroll()){
                string.loadNext();
            }
        }
        drawPage(page);
    }

    //绘制（参数中）需要滚动的String
    public void drawScrollString(GLView page) {
    	advanceScrollStrings(page);
    }

    /**
     * Redraws only the scrolling strings, each over a patch cleared to the GL clear colour.
     */
    private void drawScrollStringBgtransparent(GLView page) {
        int count = page.getStringCount();
        int windowHeight = mView.getHeight();

        for (int i = 0; i < count; i++) {
            StringObject string = page.getString(i);
            if (string != null && string.isNeedScroll()){
                    string.loadNext();
                    // 开启剪刀测试，只清除该字符串所在区域
                    GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                    // GL puts the scissor origin at the bottom left, while the area's y runs from
                    // the top, so y is flipped. For example, with a window 720 high, y 100 and
                    // height 40, the scissor starts at 580. The width gets an extra 10 pixels on
                    // the right.
                    GLES20.glScissor(string.getDisplayArea().getX(),
                            windowHeight - string.getDisplayArea().getY()
                                    - string.getDisplayArea().getHeight(), string
                                    .getDisplayArea().getWidth() + 10, string
                                    .getDisplayArea().getHeight());

                    // 清除颜色缓存
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    // The scissor is switched off again so later draws are not clipped to this
                    // string's box.
                    GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
                    drawItem(string);
            }
        }
    }

    //绘制需要滚动的string的下一个
    private void drawScrollString1(GLView page){
        System.currentTimeMillis();
        // Counts how many strings on the page currently need to scroll.
        int needToScroll = 0;//需要滚动的字符串的个数
        int count = page.getStringCount();
        boolean isSinger = false, isSong = false, isMovie = false;

        int windowHeight = mView.getHeight();//获取window高度
        int bgCount = 0;

        for (int i = 0; i < count; i++) {
            StringObject string = page.getString(i);
            if (string != null && string.isNeedScroll()){
                needToScroll = needToScroll +1;
            }
        }

        // The flags select the layout. This branch runs when neither isSinger nor isMovie is set,
        // and it draws only if isSong is set.
        if (!isSinger && !isMovie) {
            if (isSong) {
                // When any string scrolls, the whole page is redrawn: the background, the images
                // from index bgCount on, and then every string, with the scrolling ones advanced
                // first.
                if (needToScroll > 0) {
                    // 绘制背景
                    ImageObject imageObject = page.getBgObject();
                    if (imageObject != null)
                        drawItem(imageObject);
                    count = page.getImageCount();
                    for (int i = bgCount; i < count; i++) {
                        imageObject = page.getImage(i);
                        if (imageObject != null)
                            drawItem(imageObject);
                    }

                    count = page.getStringCount();
                    for (int i = 0; i < count; i++) {
                        StringObject string = page.getString(i);
                        if (string != null && string.isNeedScroll()){
                            string.loadNext();
                        }
                        drawItem(string);
                    }
                    return;
                }
                count = page.getStringCount();
                int imageCount = page.getImageCount();
                for (int i = 0; i < bgCount; i++) {
                    // 同一列中有需要滚动的字符串时，重绘该列
                    boolean shouldDraw = false;
                    // Strings and images are grouped into columns with a stride of bgCount. With
                    // bgCount 3, column 1 holds indexes 1, 4, 7 and so on. A column is redrawn
                    // only if one of its strings scrolls.
                    for (int j = i; j < count; j += bgCount) {
                        StringObject string = page.getString(j);
                        if (string != null && string.isNeedScroll()) {
                            shouldDraw = true;
                            break;
                        }
                    }
                    if (shouldDraw) {
                        for (int j = i; j < count; j += bgCount) {
                            StringObject string = page.getString(j);
                            if (string != null && string.isNeedScroll()) {
                                string.loadNext();
                            }
                            drawItem(string);
                        }
                        // The column's images are drawn after its strings.
                        for (int j = i; j < imageCount; j += bgCount) {
                            ImageObject imageObject = page.getImage(j);
                            if (imageObject != null)
                                drawItem(imageObject);
                        }
                    }
                }
            }
        } else {
            // When any string scrolls, the background is drawn first. Then, for each string i,
            // images bgCount+i, i%bgCount+bgCount and i%bgCount are drawn, followed by the string.
            // With bgCount 2 and i 3, that is images 5, 3 and 1.
            if (needToScroll > 0) {
                // 绘制背景
                ImageObject imageObject = page.getBgObject();
                if (imageObject != null)
                    drawItem(imageObject);

                for (int i = 0; i < count; i++) {
                    StringObject string = page.getString(i);
                    // 绘制第一行名字
                    imageObject = page.getImage(bgCount + i);
                    drawItem(imageObject);

                    // 绘制第二行歌名,隔一个绘制一次
                    imageObject = page.getImage(i % bgCount + bgCount);
                    if (imageObject != null)
                        drawItem(imageObject);

                    // 绘制第三行背景,隔一个绘制一次
                    imageObject = page.getImage(i % bgCount + 0);
                    if (imageObject != null)
                        drawItem(imageObject);
                    if (string != null && string.isNeedScroll()){
                        string.loadNext();
                        drawItem(string);
                    } else {
                        drawItem(string);
                    }
                }
                return;
            }
            // Only scrolling strings are redrawn here. For each, images i%bgCount,
            // i%bgCount+bgCount and i%bgCount again are drawn before the advanced string. With
            // bgCount 2 and i 3, that is images 1, 3 and 1.
            for (int i = 0; i < count; i++) {
                StringObject string = page.getString(i);
                if (string != null && string.isNeedScroll()) {
                    drawItem(page.getImage(i % bgCount));
                    ImageObject imageObject = page.getImage(i % bgCount + bgCount);
                    if (imageObject != null)
                        drawItem(imageObject);
                    imageObject = page.getImage(i % bgCount + 0);
                    if (imageObject != null)
                        drawItem(imageObject);
                    string.loadNext();
                    drawItem(string);
                }
            }
        }
    }

    //绘制当前item，如果是imageObject，那么会绘制区域内所有的它的子对象，包括child，image，string
    void drawOneOject(GLView page, BaseObject baseObject) {
        drawItem(baseObject);
        // Only an image has its contents repainted, so that the items inside its area end up on
        // top of it again. A string is drawn alone.
        if (baseObject instanceof ImageObject) {
            drawSubObject(page, baseObject.getDisplayArea());
        }
    }
    //绘制GLView及其子View中位于area内的可见元素
    private void drawSubObject(GLView page,Area area) {
        int count = page.getImageCount();
        for (int j = 0; j < count; j++) {
            BaseObject baseObject = page.getImage(j);
            // Hidden items are skipped, as are items whose display area fails Area.isContain
            // against the given area.
            if (!baseObject.isShow()) {
                continue;
            }
            if (!Area.isContain(area, baseObject.getDisplayArea())) {
                continue;
            }
            drawItem(baseObject);
        }

        count = page.getStringCount();
        for (int j = 0; j < count; j++) {
            BaseObject baseObject = page.getString(j);
            if (!baseObject.isShow()) {
                continue;
            }
            if (!Area.isContain(area, baseObject.getDisplayArea())) {
                continue;
            }
            drawItem(baseObject);
        }

        // Child views are searched depth first with the same area. Each view draws its images,
        // then its strings, before its children. The page's background object is not drawn here.
        count = page.getChildCount();
        for (int i = 0; i < count; i++) {
            GLView child = page.getChildByIndex(i);
            drawSubObject(child, area);
        }
    }
}
