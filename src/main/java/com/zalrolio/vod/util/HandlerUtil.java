/*
 * Null-tolerant Handler wrappers that remove any pending message with the same what before
 * posting, so at most one delayed message per id stays queued.
 */
package com.zalrolio.vod.util;

import android.os.Handler;
import android.os.Message;

public class HandlerUtil {

	public static void sendEmptyMessageDelayed(Handler handler, int msgId, long delayMillis){
		if(handler != null){
			if(handler.hasMessages(msgId)){
				handler.removeMessages(msgId);
			}
			handler.sendEmptyMessageDelayed(msgId, delayMillis);
		}
	}
	public static void sendMessageDelayed(Handler handler, Message msg, long delayMillis){
		if(handler != null){
			// msg must not be null; only the handler is checked for null.
			if(handler.hasMessages(msg.what)){
				handler.removeMessages(msg.what);
			}
			handler.sendMessageDelayed(msg, delayMillis);
		}
	}

	public static void removeMessages(Handler handler,int msgId){
		if(handler != null && handler.hasMessages(msgId)){
			handler.removeMessages(msgId);
		}
	}
}
