/*
 * Shows Ksinger names and pictures in rows, loading each picture on a per-adapter thread pool and
 * applying it on the thread that created mHandler. The loader tries a file under
 * SINGER_PICTURE_PATH, then the picture name itself if it starts with "/mnt/", and otherwise uses
 * the default drawable; in the default case, when isWebSocket is set, it also queues a download by
 * singer ID. The holder's ksinger field serves as a token, so a recycled row only shows the
 * picture of the singer it currently holds. Item clicks pass the holder to OnItemClickListener.
 */
package com.zalrolio.vod.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.cache.ImageCache;
import com.zalrolio.vod.entity.Ksinger;
import com.zalrolio.vod.util.threadfactory.ThreadPoolProxy;
import com.zalrolio.vod.webservice.download.SingerPicDLManager;
import com.sc.tv.vod.R;

import java.util.List;

public class SingerBaseAdapter extends BaseAdapter{
	private ThreadPoolProxy mThreadPoolProxy;//线程池
	private List<Ksinger> mDatas;
	private Context context;
	private final LayoutInflater mInflater ;// 布局样式
	private OnItemClickListener onItemClickListener;
	
	/**
	 * The public fields are what an OnItemClickListener reads; ksinger is the singer currently
	 * bound to the row.
	 */
	public class ViewHolder{
		public Ksinger ksinger;
		public View itemView;
		TextView singerName; 
		ImageView singerImage;
		Bitmap bitmap;
	}
	
	public SingerBaseAdapter(Context context, List<Ksinger> list) {
		super();
		this.mDatas = list;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Each adapter instance builds its own pool.
	    mThreadPoolProxy = new ThreadPoolProxy(5,10,3000);//线程池
	}
	
	//设置数据
	public void setData(List<Ksinger> mDatas){
		this.mDatas=mDatas;
	}
	
	@Override
	public int getCount() {
		return (mDatas == null)?0:mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflate only when there is no recycled view; the tag keeps the holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView=mInflater.inflate(R.layout.page_singer_item, parent,false);
			viewHolder.itemView = convertView.findViewById(R.id.singer_item_view);
			viewHolder.singerName=(TextView) convertView.findViewById(R.id.singer_name);
			viewHolder.singerImage=(ImageView) convertView.findViewById(R.id.singer_image);
			convertView.setTag(viewHolder);
		}else{
			viewHolder =(ViewHolder) convertView.getTag();
		}
		bindViewData(position, viewHolder);
		return convertView;
	}

	private void bindViewData(final int position, final ViewHolder viewHolder) {
		// With a null or empty list nothing is bound, which matches a zero getCount.
		if(mDatas!=null&&mDatas.size()>0){
			// Set before the load is submitted, because the main-thread check compares against it.
			viewHolder.ksinger = mDatas.get(position);
			viewHolder.singerName.setText(viewHolder.ksinger.getName());
			// The listener passes the holder itself, so the click sees whichever singer the row
			// holds when clicked.
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickListener.onItemClick(viewHolder);
				}
			});
			
			// Captured separately so the worker keeps loading this bind's singer even if the
			// holder is rebound meanwhile.
			final Ksinger ksinger = viewHolder.ksinger;
			// A new task is submitted on every bind, including rebinds of recycled rows; earlier
			// tasks keep running and their results are dropped by the token check.
			mThreadPoolProxy.execute(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = null;
					String pictureName = ksinger.getPicture();
					if (pictureName != null) {
						String fpath = MyApplication.SINGER_PICTURE_PATH + pictureName;
						
						bitmap = ImageCache.getResBitmap(fpath, true);
						if (bitmap == null) {
							// Pictures added locally on the device are stored as an absolute path,
							// so the name is tried as a full path.
							if (pictureName.startsWith("/mnt/")) {// 本地上传到终端歌手数据
								bitmap = ImageCache.getResBitmap(pictureName, true);
							}
						}
					}
					
					if(bitmap == null){
						bitmap = ImageCache.getResBitmap(context, R.drawable.singer_photo);
						
						// 開啟ws鏈接公網服務器後，下載多語種歌手圖片緩存
						// 重新加载下载图片请求到下载队列
						if (MyApplication.isWebSocket) {
							// A download is queued only when no picture was found, keyed by the
							// singer ID as a string.
							SingerPicDLManager.getInstance().addDownloadTask(ksinger.getID() + "");
						}
					}
					// Views may only be touched on the main thread, so the worker hands the result
					// to mHandler and the bitmap is applied there if the holder still shows this singer.
					final Bitmap result = bitmap;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Reference check: if a row was bound to singer A, then rebound to B
							// before A's picture loaded, A's result arrives with
							// viewHolder.ksinger == B and is discarded.
							if (viewHolder.ksinger == ksinger) {
								viewHolder.bitmap = result;
								viewHolder.singerImage.setImageBitmap(result);// 显示图片
							}
						}
					});
					}
				});
		}		
	}
	
	// 更新界面
	private Handler mHandler = new Handler() {
		// The no-argument Handler binds to the Looper of the thread that constructs the adapter,
		// so construct it on the main thread; this path expects msg.obj to be a ViewHolder whose
		// bitmap is already set.
		@Override
		public void handleMessage(Message msg) {
			ViewHolder viewHolder = (ViewHolder) msg.obj;
			viewHolder.singerImage.setImageBitmap(viewHolder.bitmap);// 显示图片
		}
	};

	public void setOnItemClickListener(OnItemClickListener onItemClickListener){
		this.onItemClickListener = onItemClickListener;
	}
	
	public interface OnItemClickListener {
		void onItemClick(ViewHolder viewHolder);
	}
}
