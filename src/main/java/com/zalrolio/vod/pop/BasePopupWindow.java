/*
 * Extends PopupWindow so that showing it through showAtLocation or the four-argument
 * showAsDropDown loads its registered bitmaps, calls MyApplication.upDialog and registers the
 * window with the application, while dismiss undoes the last two steps. One LoadBitmap per window
 * tracks the bitmaps, and subclasses register views with addReleaseView after setting their
 * content. A private dismiss listener installed in the constructor first runs the caller's
 * listener, then releases the bitmaps when mRelease is true. Full mode makes the window ignore
 * dismiss calls coming from the framework's own touch and key handling.
 */
package com.zalrolio.vod.pop;

import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.LoadBitmap;
import com.zalrolio.vod.util.ktv.KtvLog;

public class BasePopupWindow extends PopupWindow 
{
    /**
     * The caller's listener. setOnDismissListener stores it here instead of passing it to the
     * superclass, so the wrapper installed by the constructor stays in place and still calls it.
     */
    private OnDismissListener mOnDismissListener;
	protected View mContentView;
    public boolean mRelease = true;

    private LoadBitmap mLoadBitmap;
    
    public BasePopupWindow(boolean bRelease) 
    {
        mRelease = bRelease;

        mLoadBitmap = new LoadBitmap(MyApplication.getInstance());

        super.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss() 
            {
            	if (mOnDismissListener != null)
					mOnDismissListener.onDismiss();
                if(mRelease && mLoadBitmap!=null)
                	mLoadBitmap.release();
            }
        });
	}

	public BasePopupWindow() 
    {
		this(true);
	}

    @Override
    public void setContentView(View contentView) 
    {
        super.setContentView(contentView);
    	mContentView = contentView;

    }
	
    /**
     * Frees the bitmaps on demand; for windows built with mRelease false, dismissal alone never
     * does this.
     */
    public void release()
    {
    	if(mLoadBitmap!=null) mLoadBitmap.release();
    }

    public boolean isFull=false;
    public void setFull(boolean bValue)
    {
    	isFull=bValue;
    }
    
    @Override
    public void setOnDismissListener(OnDismissListener l) 
    {
        mOnDismissListener = l;
    }
    
    protected void updateBitmap(View rootView, int bitmapId)
    {
    	if(mLoadBitmap!=null) mLoadBitmap.update(rootView, bitmapId);
    }
    
    protected void addReleaseView(View view, int viewId, int bitmapId)
    {
    	addReleaseView(view,viewId,bitmapId,false);
    }
    
    protected void addReleaseView(View view, int viewId, int bitmapId, boolean asyn)
    {
    	mLoadBitmap.add(view.findViewById(viewId), bitmapId, asyn);
    }
    
    protected void addReleaseView(View view, int bitmapId, boolean asyn)
    {
    	mLoadBitmap.add(view, bitmapId, asyn);
    }
	
	@Override
	public void dismiss() 
    {
		
		if(isShowing())
		{

			if(isFull)
			{

				String fullLogInfo=Log.getStackTraceString(new Throwable());

				// The stack trace shows whether dismiss came from the popup container's touch or
				// key handling, such as an outside tap or the back key; such calls are dropped, so
				// a full window stays open until code calls dismiss directly.
				if(fullLogInfo.contains("android.widget.PopupWindow$PopupViewContainer.onTouchEvent")||fullLogInfo.contains("android.widget.PopupWindow$PopupViewContainer.dispatchKeyEvent"))
				{

					return;
				}

			}
			super.dismiss();
			MyApplication.downDialog();
			MyApplication.getInstance().removePopupWindow(this);
		}
	}
	
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) 
    {
		super.showAsDropDown(anchor, xoff, yoff, gravity);
        mLoadBitmap.loadView();
        MyApplication.upDialog();
		MyApplication.getInstance().addPopupWindow(this);
		KtvLog.d("showAsDropDown");
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) 
    {
        super.showAsDropDown(anchor, xoff, yoff);
	}
    
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) 
    {      
        super.showAtLocation(parent, gravity, x, y);
        mLoadBitmap.loadView();
        MyApplication.upDialog();
        MyApplication.getInstance().addPopupWindow(this);
        KtvLog.d("showAtLocation");
	}

	@Override
	protected void finalize() throws Throwable
    {
		KtvLog.d("finalize view="+this);
		super.finalize();
	}
}
