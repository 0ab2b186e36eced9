/*
 * Draws a text string as an OpenGL textured rectangle placed inside a parent Area. setString
 * builds a bitmap, or reuses it when a StringItem shows that the text, size, colour, typeface,
 * bold flag and length limit are unchanged. It then clips the display width to maxWidth, places
 * the rectangle by alignMode and padding, and generates the vertex and texture buffers. When the
 * bitmap is wider than maxWidth and scrolling is enabled, repeated loadNext calls slide a texture
 * window of width mDisplayScale back and forth across it. The object registers itself with
 * GlUiManager when it is built and removes itself in release.
 */
package com.zalrolio.vod.opengl.uiobject;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.zalrolio.vod.opengl.cache.StringItem;
import com.zalrolio.vod.util.Platform;
import com.zalrolio.vod.util.ui.MyBitmap;

public class StringObject extends BaseObject {

	/**
	 * Bit flags that can be combined. Horizontally, centre wins over right, and left is the
	 * fallback. Vertically, centre wins over bottom, and top is the fallback.
	 */
	public static final int ALIGN_LEFT = 0x00000002;
	public static final int ALIGN_RIGHT = 0x00000004;
	public static final int ALIGN_TOP = 0x00000008;
	public static final int ALIGN_BOTTOM = 0x00000010;
	public static final int ALIGN_CENTER_HORIZONTAL = 0x00000020;
	public static final int ALIGN_CENTER_VERTICAL = 0x00000040;

	/**
	 * By default the text is centred horizontally and placed at the top vertically.
	 */
	public int alignMode = ALIGN_CENTER_HORIZONTAL;

	private String string;
	private StringItem mStringItem;

	private int stringId;
	private int stringSizeId;
	// 此string是否来自string.xml
	private boolean isSkinString = false;

	private int textSize;

	/**
	 * ARGB colour int; -1 is opaque white.
	 */
	private int color = -1;

	/**
	 * Opaque red in ARGB; it is used instead of color while isForce is true.
	 */
	private int forceColor = 0xFFFF0000;

	private Typeface typeFace;

	private boolean isBold = true;

	private MyBitmap stringBitmap;

	// 为true时文字使用forceColor
	boolean isForce = false;

	// 是否支持滚动
	boolean supportScroll = true;
	// 只显示一排
	boolean isSingleLine = true;

	// 控件的x与y
	private int mDisplayX = 0;
	private int mDisplayY = 0;
	// 滚动区域
	private int maxWidth;

	/**
	 * Left edge of the visible texture window, in texture units from 0 to 1; mDisplayScale is the
	 * window width, capped at 1, and mPreStep is the amount each loadNext call moves it, for
	 * example 1/200 = 0.005 when maxWidth is 200.
	 */
	private float mTexPointStart = 0;
	private float mDisplayScale = 1;
	private float mPreStep = 0.1f;

	private boolean isScrollForward = true;

	private int paddingLeft, paddingRight, paddingTop, paddingBottom;

	/**
	 * This recomputes the scroll width and step but does not lay out the current string again, so
	 * call it before setString. A zero maxWidth makes the float step Infinity rather than
	 * throwing.
	 */
	public void setPadding(int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
		this.paddingLeft = paddingLeft;
		this.paddingRight = paddingRight;
		this.paddingTop = paddingTop;
		this.paddingBottom = paddingBottom;

		maxWidth = parentArea.width - this.paddingLeft - this.paddingRight;
		mPreStep = 1f / maxWidth;
	}

	public MyBitmap getStringBitmap(String str) {
		// The bitmap is rebuilt when any rendering input differs, or when the old bitmap was
		// recycled and the text is non-empty; the old texture is unbound first.
		if (hasStringChange(str) || (stringBitmap != null && stringBitmap.isRecycled() && str != null && str.length() > 0)) {
			drawObject.unbindTexId();
			stringBitmap = new MyBitmap(getStringItem(str));
		}
		return stringBitmap;
	}

	public StringObject(Area parentArea, int displayX, int displayY, int textSize) {
		super(parentArea, -1);
		GlUiManager.getInstance().addString(this);

		// Scrolling is on by default; one platform check keeps it on and another turns it off.
		if (Platform.isH8()) {
			supportScroll = true;
		} else if (Platform.isT3()) {
			supportScroll = false;
		}

		this.mDisplayX = displayX;
		this.mDisplayY = displayY;
		// The display area has zero size until setString measures text.
		setDisplayArea(displayX, displayY, 0, 0);
		setTextSize(textSize);
		setColor(-1);
		setTypeFace(null);

		OpenglObject openglObject = new OpenglObject();
		openglObject.genRecTexBuf();
		setDrawObject(openglObject);

		// Padding is still zero here, so maxWidth is the full parent width until setPadding is
		// called.
		maxWidth = parentArea.width - paddingLeft - paddingRight;
		mPreStep = 1f / maxWidth;

		// Starts out empty: zero-size area, cleared point buffer, and no bitmap.
		setString(null);
	}

	public void setBold(boolean isBold) {
		this.isBold = isBold;
	}

	public boolean getBold() {
		return isBold;
	}

	public void setForceColor(int color) {
		forceColor = color;
	}

	public boolean getForce() {
		return isForce;
	}

	/**
	 * 设置是否支持滚动
	 */
	public void enableScroll(boolean isSupport) {
		this.supportScroll = isSupport;
	}

	/**
	 * 设置String显示是否为单行
	 */
	public void setSingleLine(boolean isSingleLine) {
		this.isSingleLine = isSingleLine;
	}

	public void setForce(boolean isForce) {
		this.isForce = isForce;
	}

	public String getString() {
		return string;
	}

	/**
	 * 可强制更换
	 */
	public void setStringForce(String str, boolean isForce) {
		// Rebuilds when the text changes or when the force flag flips; a flipped flag switches
		// between forceColor and color.
		if (this.string == null || (!this.string.equals(str)) || isForce != this.isForce) {
			this.isForce = isForce;
			setString(str);
		}
	}

	/**
	 * 不同时变换
	 * 
	 * @return 是否有更换，true:更换了，false:不变
	 */
	public boolean setStringIfNotEquals(String str) {
		// An empty current string always triggers a rebuild, even when the new one is also empty.
		if (TextUtils.isEmpty(this.string) || !(this.string.equals(str))) {
			setString(str);
			return true;
		}
		return false;
	}

	public void setString(String str) {
		if (str == null) {
			str = "";
		}

		this.string = str;

		// The texture is unbound on every call, including the empty case below.
		drawObject.unbindTexId();

		if (str == null || "".equals(str)) {
			displayArea.width = 0;
			displayArea.height = 0;
			drawObject.resetPointBuf();
			return;
		}
		stringBitmap = getStringBitmap(str);
		displayArea.width = stringBitmap.getWidth();

		// The width is clipped to the scroll area. For example, a 300-wide bitmap with maxWidth
		// 200 gives a width of 200 and a scale of 200/300 ≈ 0.667.
		displayArea.width = displayArea.width > maxWidth ? maxWidth : displayArea.width;
		displayArea.height = stringBitmap.getHeight();

		mDisplayScale = (float) maxWidth / stringBitmap.getWidth();
		// The scale is capped at 1, so narrower text maps the whole texture. For example, a
		// 100-wide bitmap with maxWidth 200 gives 2, which is capped to 1.
		mDisplayScale = mDisplayScale > 1 ? 1 : mDisplayScale;

		if (parentArea != null) {

			if ((alignMode & ALIGN_CENTER_HORIZONTAL) == ALIGN_CENTER_HORIZONTAL) {
				// Centring ignores the padding. For example, a parent with x 0 and width 400, text
				// width 200 and mDisplayX 10 gives 10 + 0 + 200 - 100 = 110.
				displayArea.x = mDisplayX + parentArea.x + parentArea.width / 2 - displayArea.width / 2;
			} else if ((alignMode & ALIGN_RIGHT) == ALIGN_RIGHT) {
				displayArea.x = mDisplayX + parentArea.x + parentArea.width - paddingRight - displayArea.width;
			} else {
				displayArea.x = mDisplayX + parentArea.x + paddingLeft;
			}

			if ((alignMode & ALIGN_CENTER_VERTICAL) == ALIGN_CENTER_VERTICAL) {
				displayArea.y = mDisplayY + parentArea.y + parentArea.height / 2 - displayArea.height / 2;
			} else if ((alignMode & ALIGN_BOTTOM) == ALIGN_BOTTOM) {
				displayArea.y = mDisplayY + parentArea.y + parentArea.height - displayArea.height - paddingBottom;
			} else {
				displayArea.y = mDisplayY + parentArea.y + paddingTop;
			}

		}

		drawObject.genRectPointBuf(displayArea, zDepth);

		// Each new string starts with its texture window at the left end.
		mTexPointStart = 0;
		drawObject.genRecTexBuf(mTexPointStart, 0, mDisplayScale, 1);
	}

	/**
	 * Gap from the parent's left edge to the text under the current alignment. In the centre case
	 * integer division happens before the float conversion: a parent width of 400 and a text width
	 * of 151 give 124.
	 */
	public float getPaddingLeft() {
		float paddingLeft = 0;
		if ((alignMode & ALIGN_CENTER_HORIZONTAL) == ALIGN_CENTER_HORIZONTAL) {
			paddingLeft = (parentArea.getWidth() - displayArea.width) / 2;
		} else if ((alignMode & ALIGN_RIGHT) == ALIGN_RIGHT) {
			paddingLeft = parentArea.getWidth() - displayArea.width - paddingRight;
		} else {
			paddingLeft = this.paddingLeft;
		}
		return paddingLeft;
	}

	public float getPaddingRight() {
		float paddingRight = 0;
		if ((alignMode & ALIGN_CENTER_HORIZONTAL) == ALIGN_CENTER_HORIZONTAL) {
			paddingRight = (parentArea.getWidth() - displayArea.width) / 2;
		} else if ((alignMode & ALIGN_RIGHT) == ALIGN_RIGHT) {
			paddingRight = this.paddingRight;
		} else {
			// For left alignment the right gap is whatever remains after the left padding and the
			// text width.
			paddingRight = parentArea.getWidth() - displayArea.width - this.paddingLeft;
		}
		return paddingRight;

	}

	public float getPaddingTop() {
		float paddingTop = 0;
		// Only the bottom flag is taken into account here; vertical centring falls through to the
		// stored top padding.
		if ((alignMode & ALIGN_BOTTOM) == ALIGN_BOTTOM) {
			paddingTop = parentArea.height - paddingBottom - displayArea.getHeight();
		} else {
			paddingTop = this.paddingTop;
		}
		return paddingTop;
	}

	public float getPaddingBottom() {
		float paddingBottom = 0;
		// Only the top flag changes the result; all other modes return the stored bottom padding.
		if ((alignMode & ALIGN_TOP) == ALIGN_TOP) {
			paddingBottom = parentArea.height - this.paddingTop - displayArea.getHeight();
		} else {
			paddingBottom = this.paddingBottom;
		}
		return paddingBottom;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public Typeface getTypeFace() {
		return typeFace;
	}

	public void setTypeFace(Typeface typeFace) {
		this.typeFace = typeFace;
	}

	public void setAlignMode(int mode) {
		this.alignMode = mode;
	}

	/**
	 * 设置字符串资源id
	 * 
	 * @param isSkinString
	 *            此string是否来自string.xml
	 */
	public void setStringId(int id, boolean isSkinString) {
		// Only stored here; this class does not read the id to load text.
		this.stringId = id;
		// 此string是否来自string.xml
		this.isSkinString = isSkinString;
	}

	/**
	 * 设置文字大小资源id
	 */
	public void setStringSizeId(int id) {
		this.stringSizeId = id;
	}

	public int getStringSizeId() {
		return stringSizeId;
	}

	public int getStringId() {
		return this.stringId;
	}

	public boolean isSkinString() {
		return isSkinString;
	}

	/**
	 * 把文字图片绑定到指定纹理
	 * 
	 * @param textureId
	 *            要替换的纹理
	 */
	@Override
	public void bindImageToTexId(int textureId) {
		drawObject.unbindTexId();
		// Rebuilds the bitmap first if needed, then binds it to the given texture id in place of
		// the current one.
		drawObject.bindImageToTexId(getStringBitmap(getString()), textureId);
	}

	public void setGetStringFromCache(boolean isCache) {
	}

	public boolean isNeedScroll() {
		// True only when scrolling is enabled, a bitmap exists and that bitmap is wider than the
		// scroll area.
		return supportScroll && stringBitmap != null && stringBitmap.getWidth() > maxWidth;
	}

	public void loadNext() {
		// Moves the window back and forth. With a scale of 0.5 and a step of 0.01, the start grows
		// until start + 0.5 exceeds 1 (at about 0.51). On that same call the backward block also
		// runs, so the start drops one step again. It then steps down until it goes below 0, where
		// it is clamped to 0 and turns forward.
		if (isScrollForward) {
			mTexPointStart += mPreStep;
			// 前进超过右端点，则反向
			float windowEnd = mTexPointStart + mDisplayScale;

			if (windowEnd > 1) {
				isScrollForward = false;
			}
			drawObject.genRecTexBuf(mTexPointStart, 0, mDisplayScale, 1);
		}

		if (!isScrollForward) {
			// 向左回退
			mTexPointStart -= mPreStep;
			if (mTexPointStart < 0) {
				// 到最左端，复位初始值
				mTexPointStart = 0;
				isScrollForward = true;
			}
			drawObject.genRecTexBuf(mTexPointStart, 0, mDisplayScale, 1);
		}
	}

	public float getDrawTexLen() {
		return mDisplayScale;
	}

	public void resetScroll() {
		// Resets only the scroll state; the texture buffer is not regenerated here, which
		// resetPointTex does.
		mTexPointStart = 0;
		isScrollForward = true;
	}

	@Override
	public void resetPointTex() {
		reGenRectPointBuf();
		resetScroll();
		drawObject.genRecTexBuf(mTexPointStart, 0, mDisplayScale, 1);
	}

	public Area getParentArea() {
		return parentArea;
	}

	/**
	 * 仅解绑纹理，不删除opengl对象
	 */
	public void releaseBitmap() {
		// Keeps the bitmap and the buffers, so a later bind can reuse them; only the texture link
		// is dropped and set to 0.
		drawObject.unbindTexId();
		drawObject.setTexId(0);
	}

	@Override
	public void release() {
		// Deregisters first, then recycles the bitmap if it is still live, then clears the draw
		// object.
		GlUiManager.getInstance().removeString(this);
		if (stringBitmap != null && !stringBitmap.isRecycled()) {
			stringBitmap.recycle();
		}
		drawObject.clear();
	}

	private StringItem getStringItem(String string) {
		StringItem item;
		// A new item records the current settings; maxLen is -1 when scrolling is enabled and
		// maxWidth otherwise, and it must match the value hasStringChange compares.
		if (hasStringChange(string)) {
			mStringItem = new StringItem();
			mStringItem.string = string;
			mStringItem.color = isForce ? forceColor : color;
			mStringItem.isBold = isBold;
			mStringItem.maxLen = supportScroll ? -1 : maxWidth;
			mStringItem.typeface = typeFace;
			mStringItem.size = getTextSize();
			item = mStringItem;
		} else {
			item = mStringItem;
		}
		return item;
	}

	private boolean hasStringChange(String string) {
		// With no cached item there is always a change; otherwise the text and every rendering
		// input are compared, using the colour actually in effect.
		boolean isChange = true;
		if (mStringItem == null) {
			isChange = true;
		} else {
			isChange = !mStringItem.equals(string, this.getTextSize(), isForce ? forceColor : color, typeFace, isBold, supportScroll ? -1 : maxWidth);
		}
		return isChange;
	}

	@Override
	public String toString() {
		return "StingObject string=" + string;
	}

}
