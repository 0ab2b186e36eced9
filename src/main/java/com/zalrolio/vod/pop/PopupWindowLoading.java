/*
 * Shows a centered loading popup with a settable title, 310 by 160 pixels on a transparent
 * background. It is focusable and marked full, so the base class drops dismissals raised by
 * outside touches or key events, and only an explicit dismiss call closes it.
 */
package com.zalrolio.vod.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrolio.vod.util.ktv.KtvLog;
import com.sc.tv.vod.R;

public class PopupWindowLoading extends BasePopupWindow
{

    private TextView progressbarScan_title;
	private Context mContext;
    public PopupWindowLoading(Context context)
    {
    	mContext=context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_loading, null, true);
        setContentView(view);  
        setWidth(310);  
        setHeight(160);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(false);
        setFocusable(true);
        
        // Registers the inflated root with the scan_bg bitmap, which is loaded synchronously when
        // the window is shown and released on dismiss, since the implicit base constructor sets
        // mRelease to true.
        addReleaseView(view,R.drawable.scan_bg,false);

        initView(view);
        setFull(true);
    }
    private void initView(View parent)
    {
    	progressbarScan_title=(TextView) parent.findViewById(R.id.popLoading_title_tv);
    }

    public void show(View parent) 
    {  
        // Prevents a second showAtLocation, because the base override would repeat the dialog
        // count and the registration on every call.
        if (!isShowing()) 
        { 
	        showAtLocation(parent, Gravity.CENTER, 0, 0);

        }
    }

    @Override
    public void dismiss()
    {

        super.dismiss();

    }
    public void setTitleName(String str)
    {
    	progressbarScan_title.setText(str);
    }
    public void setBackgroundAlpha(float bgAlpha)
	{
	    // The context given to the constructor must be an Activity, or this cast throws.
	    WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
	 
	    lp.alpha = bgAlpha; //0.0-1.0
	    ((Activity) mContext).getWindow().setAttributes(lp);
	}
    @Override
	protected void finalize() throws Throwable 
	{
		KtvLog.d(getClass().getSimpleName()+" finalize");
		super.finalize();
	}
}
