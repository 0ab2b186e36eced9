/*
 * Callback that receives a MemberResult through startCallback.
 */
package com.zalrolio.member.interfaces;

import com.zalrolio.vod.webservice.entity.MemberResult;

public interface MemberResultCb {
    void startCallback(MemberResult result);
}
