package sc.ktv.servicelib;

import java.util.List;

/**
 * Contract for scoring a file and querying expected pitch ranges.
 */
public interface ScoreInf {

	/**
	 * 开始打分
	 * 
	 * @param filePath
	 *            文件路径
	 */
	boolean startScore(String filePath);

	/**
	 * 停止打分
	 */
	void stopScore();

	/**
	 * 是否开始打分
	 */
	boolean isScoring();

	/**
	 * 获取需要到音高
	 */
	List<ScoreEntity> getPitch(int time, int durtion);

	/**
	 * 释放资源
	 */
	void release();
}
