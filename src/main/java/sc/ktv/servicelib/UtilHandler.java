/*
 * Sends a delayed message after removing any pending one with the same what, so calls inside the
 * delay leave only the latest queued.
 */
package sc.ktv.servicelib;

import android.os.Handler;
import android.os.Message;

final class UtilHandler {
	
	static void sendEmptyMessageDelayed(Handler handler, int what, long delay) {
		//remove
		if (handler.hasMessages(what)) {
			handler.removeMessages(what);
		}
		
		//send
		handler.sendEmptyMessageDelayed(what, delay);
	}
	
	
	static void sendMessageDelayed(Handler handler, Message m, long delay) {
		//remove
		if (handler.hasMessages(m.what)) {
			handler.removeMessages(m.what);
		}
		
		//send
		handler.sendMessageDelayed(m, delay);
	}
	
	
	
}
