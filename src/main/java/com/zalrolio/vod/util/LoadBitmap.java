/*
 * Sets drawable-resource bitmaps as view backgrounds through one BitmapCache per instance. add
 * places each view into a sync or an async list, and loadView sets sync items at once on the
 * calling thread. Async items are decoded by an AsyncTask in the background and set on the UI
 * thread through progress updates. release clears each view's background, empties both lists and
 * recycles the cached bitmaps. The isRelease flag, set by release and cleared by loadView, makes
 * update and the background task stop.
 */
package com.zalrolio.vod.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;

import com.zalrolio.vod.MyApplication;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LoadBitmap {
	
	private boolean isRelease = false;
	private ArrayList<Item> bgViewList, asyncViewList;
	private BitmapCache mCache = null;
	

	public LoadBitmap(Context context){
		mCache = new BitmapCache(context);
	}

	public void add(View view, int normalId, boolean isAsync){
		add(view, normalId, 0, isAsync);
	}
	/**
	 * A checkedId of 0 means the view has no checked state, and the lists are created the first
	 * time something is added.
	 */
	public void add(View view, int normalId, int checkedId, boolean isAsync){

		if(isAsync){
			if(asyncViewList == null){
				asyncViewList = new ArrayList<Item>();
			}
			asyncViewList.add(new Item(mCache, view, normalId, checkedId));
		}
		else{
			if(bgViewList == null){
				bgViewList = new ArrayList<Item>();
			}
			bgViewList.add(new Item( mCache, view, normalId, checkedId));
		}
	}
    /**
     * Changes only the first item for this view whose id differs, looking in the sync list before
     * the async list; it reloads that item and sets it on the calling thread, and an unchanged id
     * leaves everything as it is.
     */
    public void update(View view, int normalId) {
        if(isRelease){
            return;
        }
        if(bgViewList != null && bgViewList.size() > 0){
            int j =  bgViewList.size();
            Item tmpItem;
            for(int i=0; i < j; i++){
                tmpItem = bgViewList.get(i);
                if(view == tmpItem.view && normalId != tmpItem.id){
                    tmpItem.id = normalId;
                    tmpItem.loadBitmap();
                    tmpItem.setView();
                    return;
                }
            }
        }
        if(asyncViewList != null && asyncViewList.size() > 0){
            int j =  asyncViewList.size();
            Item tmpItem;
            for(int i=0; i < j; i++){
                tmpItem = asyncViewList.get(i);
                if(view == tmpItem.view && normalId != tmpItem.id){
                    tmpItem.id = normalId;
                    tmpItem.loadBitmap();
                    tmpItem.setView();
                    return;
                }
            }
        }
    }
	public void loadView(){
		isRelease = false;
		if(bgViewList != null && bgViewList.size() > 0){
			int j = bgViewList.size();
			Item tmpItem;
			for(int i=0; i < j; i++){
				tmpItem = bgViewList.get(i);
				tmpItem.loadBitmap();
				tmpItem.setView();
			}
		}
		if(asyncViewList != null && asyncViewList.size() > 0){
			// The parameters are ignored by doInBackground.
			new ImageAsyncTask().execute(null,null,null);
		}
	}


	public void release(){
		releaseInternal( false);
	}
	/**
	 * release always passes false; true would drop the cache reference without recycling its
	 * bitmaps.
	 */
	private void releaseInternal(boolean isFinalize){
		if( !isRelease ){
			isRelease = true;
			// When both lists are empty, release still sets isRelease but leaves the cache's
			// bitmaps unrecycled.
			if( (bgViewList == null || bgViewList.size() < 1)  &&
				(asyncViewList == null || asyncViewList.size() < 1) ){
				return ;
			}
			if(bgViewList != null){
				int j = bgViewList.size();
				for(int i=0; i < j; i++){
					bgViewList.get(i).release();
				}
				bgViewList.clear();
			}
			if(asyncViewList != null){
				// Locks on the same list object that the background task uses, so a running task
				// cannot read the list while it is being cleared.
				synchronized (asyncViewList) {
					int j = asyncViewList.size();
					for(int i=0; i < j; i++){
						asyncViewList.get(i).release();
					}
					asyncViewList.clear();
				}
			}
			if(mCache != null){
				if( isFinalize ){
					mCache = null;
				}
				else{
					mCache.release();
				}
			}
           // Asks the VM to collect garbage after the backgrounds and bitmaps are dropped.
           System.gc();
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		LogUtil.d(LoadBitmap.class.getSimpleName()+" "+"finalize");
		super.finalize();
	}



		private class Item{
			View view;
			int id, checkedId;
			BitmapCache iCache;
			public Item(BitmapCache cache, View view, int normalId, int checkedId){
				super();
				this.view = view;
				this.id = normalId;
				this.checkedId = checkedId;
				this.iCache = cache;
			}
			/**
			 * Fills the cache for both states and discards the results; setView then reads them
			 * back from the cache.
			 */
			void loadBitmap(){
				iCache.getBitmap(id);
				if(checkedId != 0){
					iCache.getBitmap(checkedId);
				}
			}
			void setView(){
				Bitmap normalBitmap = null, checkedBitmap = null;
				normalBitmap = iCache.getBitmap(id);
				checkedBitmap = iCache.getBitmap(checkedId);
				// A checked selector is used only when both bitmaps exist; with checkedId 0 the
				// checked bitmap is null, so only the normal bitmap is set.
				if(checkedBitmap != null && normalBitmap != null){
					view.setBackground(ViewUtil.newSelectorChecked(view.getContext(),
							new BitmapDrawable(normalBitmap), new BitmapDrawable(checkedBitmap)));
				}
				else{
					view.setBackground(new BitmapDrawable(normalBitmap));
				}
			}
			/**
			 * The background is released before the view reference is dropped, so the view no
			 * longer holds the bitmap.
			 */
			void release(){
				ViewUtil.releaseBackground(view);
				view = null;
			}
		}
		
		
		private class ImageAsyncTask extends AsyncTask<String, Item, String>{
			
			@Override
			protected String doInBackground(String... params) {
				// j is read only once, but the loop checks the size again under the lock, so a
				// list cleared by release ends the loop.
				int j =  asyncViewList.size();
				Item tmpItem;
				for(int i=0; i < j; i++ ){
					synchronized (asyncViewList) {
						if(isRelease || i >= asyncViewList.size()){
							break;
						}
						tmpItem = asyncViewList.get(i);
					}
					// Decoding happens outside the lock, so release is not blocked while a bitmap
					// loads.
					tmpItem.loadBitmap();
					publishProgress(tmpItem);
				}
				return null;
			}
		
			@Override
			protected void onProgressUpdate(Item... values) {
				super.onProgressUpdate(values);
				Item item = values[0];
				// An item whose delivery arrives after release is released instead of being shown.
				if(isRelease){
					item.release();
				}
				else{
					item.setView();
				}
			}

		}


		/**
		 * Maps resource ids to softly held bitmaps; its methods are synchronized because the
		 * background task and the UI thread both call getBitmap.
		 */
		public static class BitmapCache {
			
			private Resources res;
			private HashMap<Integer, SoftReference<Bitmap>> imageCache  = null;
			private boolean isRelease = false;
			
			public BitmapCache(Context context){
				imageCache = new HashMap<Integer, SoftReference<Bitmap>>();
				// A null context falls back to the application for resources.
				context = ( context == null ? MyApplication.getInstance() : context );
				res = context.getResources();
			}
			
			public synchronized Bitmap getBitmap(int id){
				// Id 0 stands for no bitmap and returns null without touching the map.
				if(id == 0){
					return null;
				}
				SoftReference<Bitmap> tmpBitmapRef = imageCache.get(id);
				Bitmap tmpBitmap = null;
				if(tmpBitmapRef != null){
					tmpBitmap = tmpBitmapRef.get();
					// A bitmap that was collected or already recycled counts as missing, so it is
					// decoded again and stored again.
					if(tmpBitmap != null && tmpBitmap.isRecycled()){
						tmpBitmap = null;
					}
				}
				if(tmpBitmap == null){
					tmpBitmap = ImageUtil.getBitmap(res, id, false);
					imageCache.put(id, new SoftReference<Bitmap>(tmpBitmap));
				}
				return tmpBitmap;
			}

			/**
			 * Runs only once: it recycles each live bitmap that is not yet recycled and then
			 * empties the map; getBitmap does not check isRelease, so later calls fill the map
			 * again.
			 */
			public synchronized void release(){
				if(!isRelease){
					isRelease = true;
					if(imageCache != null){
						SoftReference<Bitmap> tmpBitmapRef ;
						Bitmap tmpBitmap;
						Iterator<Map.Entry<Integer, SoftReference<Bitmap>>> iterator = imageCache.entrySet().iterator();
						while( iterator.hasNext() ){
							Map.Entry<Integer, SoftReference<Bitmap>> tmpEntry = iterator.next();
							tmpBitmapRef = tmpEntry.getValue();
							if(tmpBitmapRef != null){
								tmpBitmap = tmpBitmapRef.get();
								if(tmpBitmap != null && !tmpBitmap.isRecycled()){//画面释放Bitmap
									tmpBitmap.recycle();
								}
							}
						}
						imageCache.clear();
					}
				}
			}
			
			@Override
			protected void finalize() throws Throwable {
				LogUtil.d(BitmapCache.class.getSimpleName()+" "+"finalize");
				super.finalize();
			}
		}

    }
