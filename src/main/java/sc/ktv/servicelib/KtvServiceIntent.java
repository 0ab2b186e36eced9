/*
 * Holds the intent action strings used to start and stop the score service and to signal that the
 * mic service has started.
 */
package sc.ktv.servicelib;

public final class KtvServiceIntent {
    /**
     * 启动打分服务
     */
    public static final String ACTION_SCORE_SERVICE_START = "sc.ktv.start_score";
    /**
     * 关闭打分服务
     */
    public static final String ACTION_SCORE_SERVICE_STOP  = "sc.ktv.stop_score";
    /**
     * MIC 服务已启动
     */
    public static final String ACTION_MIC_SERVICE_START = "sc.ktv.mic_service_start";

}
