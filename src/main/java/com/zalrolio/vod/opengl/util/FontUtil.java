/*
 * Draws one string into a new bitmap sized to the text, using the size, colour, boldness, typeface
 * and width limit of a StringItem.
 */
package com.zalrolio.vod.opengl.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zalrolio.vod.opengl.cache.StringItem;

public class FontUtil {

    /**
     * 把文字画成位图：字号、颜色、粗体、字体取自item；maxLen大于0时宽度不超过maxLen
     */
    public static Bitmap generateWLT(StringItem item) {
        if (item == null || item.string == null || item.string.length() == 0) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(item.size);
        paint.setColor(item.color);
        paint.setFakeBoldText(item.isBold);
        if (item.typeface != null) {
            paint.setTypeface(item.typeface);
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(item.string));
        // ascent is negative, so descent minus ascent is the full line height; for example, ascent
        // -28 and descent 7 give 35.
        int height = (int) Math.ceil(fm.descent - fm.ascent);
        if (item.maxLen > 0 && width > item.maxLen) {
            // Wider text is not shortened. The bitmap is cut to maxLen, and whatever lies beyond
            // it is not kept.
            width = item.maxLen;
        }
        if (width <= 0 || height <= 0) {
            // Text that measures to nothing, such as at size 0, gives no bitmap.
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The baseline sits at -ascent (28 in the example above), so the tallest glyphs reach the
        // top edge.
        canvas.drawText(item.string, 0, -fm.ascent, paint);
        return bitmap;
    }
}
