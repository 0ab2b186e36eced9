/*
 * Clears session state on logout: requests the selected-song count with 4, deletes every download,
 * stops recording if a RecordSrv instance exists, then closes LogUtil's output stream.
 */
package com.zalrolio.vod.util.ktv;

import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.pop.popRecord.RecordSrv;
import com.zalrolio.vod.util.LogUtil;

public class KtvLogout {

	
	
	public static void RemoveData(){

		SelectedDao.getInstance().getSelectedCount(4);
		
		// 删除下载
		DLManager.getInstance().deleteAll();
		
		// 关闭录音
		if(RecordSrv.getInstance() != null){
			RecordSrv.getInstance().stopRecord();
		}
		LogUtil.closeOutputStream();
	}
	
	
}
