/*
 * Bundles the text and its drawing settings (size, colour, weight, typeface and maximum length)
 * into one mutable value, used as a key by the StringItem caches.
 */
package com.zalrolio.vod.opengl.cache;

import android.graphics.Typeface;

public class StringItem {
    public String string;
    public int size;
    public int color;
    public boolean isBold;
    public Typeface typeface;
    public int maxLen;

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof StringItem) {
            StringItem obj = (StringItem)o;
            // The string is compared by content, and two null strings count as equal. The typeface
            // is compared by reference, so two separate Typeface objects never match.
            return (string == obj.string || string!=null && string.equals(obj.string))
                    && size == obj.size
                    && color == obj.color
                    && isBold == obj.isBold
                    && typeface == obj.typeface
                    && maxLen == obj.maxLen;
        } else {
            return false;
        }
    }

    /**
     * Unlike equals(Object), a null string here never matches, even when this.string is also null.
     */
    public boolean equals(String string, int size, int color, Typeface typeface, boolean isBold, int maxLen) {
        return string!= null && string.equals(this.string)
                    && size == this.size
                    && color == this.color
                    && isBold == this.isBold
                    && typeface == this.typeface
                    && maxLen == this.maxLen;
    }

    @Override
    protected Object clone(){
        StringItem stringItem = new StringItem();
        stringItem.string = string;
        stringItem.size = size;
        stringItem.color = color;
        stringItem.isBold = isBold;
        stringItem.typeface = typeface;
        stringItem.maxLen = maxLen;
        return stringItem;
    }

    @Override
    public String toString() {
        // isBold and typeface are left out, so two items that differ only in those fields print
        // the same.
        return "StringItem string="+string+" size="+size+" color="+color+" maxLen="+maxLen;
    }
}
