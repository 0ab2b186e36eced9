/*
 * Deletes an object from the OSS bucket given at construction through the supplied OSS client, and
 * only logs the outcome.
 */
package com.zalrolio.vod.webservice.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.zalrolio.vod.util.LogUtil;

public class DeleteObjectSamples {

    private OSS oss;
    private String bucketName;

    public DeleteObjectSamples(OSS oss, String bucketName) {
        this.oss = oss;
        this.bucketName = bucketName;
    }

    /**
     * Sends the same delete request twice. The first is asynchronous, with a callback that only
     * logs success or failure. The second is synchronous and blocks the calling thread. Its
     * exceptions are printed and swallowed, so the caller never learns whether the delete
     * succeeded.
     */
    public void deleteObject(String objectKey) {
        DeleteObjectRequest delete = new DeleteObjectRequest(bucketName, objectKey);
        oss.asyncDeleteObject(delete, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
            @Override
            public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                LogUtil.d("DeleteObject deleteObject, Success!");
            }

            @Override
            public void onFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
                LogUtil.d("DeleteObject deleteObject, Failure!");
            }
        });
        try {
            oss.deleteObject(delete);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
