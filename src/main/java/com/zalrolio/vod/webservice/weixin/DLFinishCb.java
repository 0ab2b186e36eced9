/*
 * Callback reporting whether a download or upgrade step succeeded.
 */
package com.zalrolio.vod.webservice.weixin;

public interface DLFinishCb {
	public void finish(boolean isSuccess);
}
