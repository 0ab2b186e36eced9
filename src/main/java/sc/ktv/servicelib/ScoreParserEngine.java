/*
 * Parses a score file of notes into an ordered list of ScoreEntity and answers time-window queries
 * against it. parserInit fills mList and adjusts each note against the one before it. getPitch
 * clips the notes that overlap a window into pooled entities from mCacheList and collects them in
 * mRetList. getPitchSumTime reads that last result. closeParaserEngine drops all three lists, and
 * getPitch then returns an empty list until parserInit runs again.
 */
package sc.ktv.servicelib;

import android.text.TextUtils;

import com.zalrolio.vod.util.SystemPropertiesProxy;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ScoreParserEngine {

	List<ScoreEntity> mCacheList = null;// 每进一次歌词判断先存入该缓存，由于容量是动态替补，可以避免重复创建
	List<ScoreEntity> mList;// 存入歌词解析的乐谱
	/**
	 * getPitch returns this list itself, so its contents and the entities in it are overwritten by
	 * the next call.
	 */
	List<ScoreEntity> mRetList = null;// 存入检索时符合的乐谱数据的乐谱

	// 创建解析引擎
	boolean parserInit(String path) {
		// A null or missing path returns false without touching the lists; otherwise mList is
		// reset, and the result is true only if at least one note was kept.
		if (path == null) {
			ScoreLog.loge("ParserEngine parser path is null!!");
			return false;
		} else {
			File file = new File(path);
			if (!file.exists()) {
				ScoreLog.loge("ParserEngine parser path=" + path
						+ "  is not exist");
				return false;
			}
		}
		// 存入歌词解析的乐谱
		if (mList == null) {
			mList = new ArrayList<ScoreEntity>(100);
		} else {
			mList.clear();
		}

		// 用于存入获取的值
		if (mCacheList == null) {
			mCacheList = new ArrayList<ScoreEntity>(20);
			for (int i = 0; i < 20; i++) {
				mCacheList.add(new ScoreEntity(0, 0, 0, 0));
			}
		}

		// 用于存入检索时符合的乐谱数据的乐谱
		if (mRetList == null) {
			mRetList = new ArrayList<ScoreEntity>(20);
		}

		FileInputStream inStream = null;
		DataInputStream in = null;
		// 开始解析歌词
		int scoreEnd = 20;
		// Every start time is shifted later by scoreAd, 150 by default; an integer in
		// persist.sys.score replaces it, and a non-numeric value leaves the default.
		int scoreAd = 150;
		String sysProp = SystemPropertiesProxy.get("persist.sys.score");
		if (!TextUtils.isEmpty(sysProp)) {
			try {
				scoreAd = Integer.parseInt(sysProp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			inStream = new FileInputStream(path);
			in = new DataInputStream(inStream);

			int startime;
			int duration;
			int usePitch;
			int levelOld;
			int levelNew;
			ScoreEntity entity;
			int offset;
			String strLine;
			// Only lines with exactly three space-separated fields count; a field that fails to
			// parse skips just that line through the inner catch.
			while ((strLine = in.readLine()) != null) {
				String[] fields = strLine.split(" ");
				if (fields.length == 3) {
					try {
						startime = Integer.parseInt(fields[0]) + scoreAd;// 开始时间
						duration = Integer.parseInt(fields[1]);// 该音持续时间
						// Pitch is read as hex, so a field 46 gives 70, which pitch2Level maps to
						// level 7.
						usePitch = Integer.parseInt(fields[2], 16);// 音调
						levelNew = ScoreParserEngine.pitch2Level(usePitch);
						if (mList.size() > 0) {
							entity = mList.get(mList.size() - 1);
							levelOld = entity.level;// 上一音的级别
							// 音级一致且间隔小于100，合并两个音
							if (levelNew == levelOld
									&& (startime - (entity.startTime + entity.duration)) < 100) {
								// Example: previous note 1000 lasting 200 ends at 1200; a new note
								// at 1250 lasting 100 at the same level has a gap of 50, so the
								// previous duration grows by 150 to 350.
								entity.duration += (startime + duration - (entity.startTime + entity.duration));
								continue;
							}
							// 一个字的 不同音级结束时间和新的开始时间的间隔是-20左右
							offset = (entity.startTime + entity.duration - startime);
							if (offset < -scoreEnd) {
								// 间隔过大，不调整
							} else if (offset > scoreEnd) {
								// An overlap over 20 takes 10 plus half the offset from each note
								// longer than 20; an offset of 40 moves the previous end back 30
								// and this start forward 30, leaving a gap of 20.
								if (entity.duration > scoreEnd) {
									entity.duration -= (10 + offset / 2);
								}
								if (duration > scoreEnd) {
									duration -= (10 + offset / 2);
									startime += (10 + offset / 2);
								}
							} else if (offset > 0) {// 如果不小于-20，一般认为是同音级音符
								entity.duration -= (6 + offset / 2);
								duration -= (6 + offset / 2);
								startime += (6 + offset / 2);
							} else {
								// A gap of 0 to 20 pushes both sides 10 further apart, so a gap of
								// 5 becomes 25.
								entity.duration -= 10;
								duration -= 10;
								startime += 10;
							}
						}
						mList.add(new ScoreEntity(startime, duration, usePitch,
								levelNew));

					} catch (Exception e) {
						ScoreLog.loge("ParserEngine parser path=" + path
								+ "  is error");
						e.printStackTrace();
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (mList.size() <= 0) {
			ScoreLog.loge("ParserEngine parser path=" + path + "  not data!!");
		}
		return mList.size() > 0;
	}

	// 获取该点处乐谱级别
	List<ScoreEntity> getPitch(int currenttime_ms, int duration) {
		// The window is currenttime_ms plus or minus duration, so 1000 and 200 span 800 to 1200;
		// each overlapping note yields an entity holding the overlapping length.
		int n = 0;
		if (mList != null && mRetList != null && mCacheList != null) {
			final int size = mList.size();
			mRetList.clear();
			ScoreEntity temp;
			final int startTime_ms = currenttime_ms - duration;// 期望的时间段开始时间
			final int endtime_ms = currenttime_ms + duration;// 期望的时间段结束时间
			for (int i = 0; i < size; i++) {
				ScoreEntity entity = mList.get(i);
				// A note covering the window start and ending inside it, 700 to 1000, gives
				// duration 200 and startTime 0.
				if (startTime_ms >= entity.startTime
						&& startTime_ms < (entity.startTime + entity.duration)
						&& endtime_ms >= (entity.startTime + entity.duration)) {
					// n counts pool slots used; past the pool end a new entity is appended, so
					// later calls reuse it as well.
					if (n >= mCacheList.size()) {
						temp = new ScoreEntity(0, 0, 0, 0);
						mCacheList.add(temp);
						n++;
					} else {
						temp = mCacheList.get(n++);
					}
					temp.level = entity.level;
					temp.startTime = -duration;
					temp.duration = entity.startTime + entity.duration
							- startTime_ms;
					temp.startTime = duration - temp.duration;

					mRetList.add(temp);
				} else if (startTime_ms < entity.startTime
						&& endtime_ms >= entity.startTime
						&& endtime_ms < (entity.startTime + entity.duration)) {
					if (n >= mCacheList.size()) {
						temp = new ScoreEntity(0, 0, 0, 0);
						mCacheList.add(temp);
						n++;
					} else {
						temp = mCacheList.get(n++);
					}
					temp.level = entity.level;
					// A note starting inside the window and running past its end, 1100 lasting
					// 300, gives duration 100 and startTime -200.
					temp.startTime = entity.startTime - currenttime_ms;
					temp.duration = endtime_ms - entity.startTime;
					temp.startTime = -duration;
					mRetList.add(temp);
				} else if (startTime_ms <= entity.startTime
						&& endtime_ms >= (entity.startTime + entity.duration)) {
					if (n >= mCacheList.size()) {
						temp = new ScoreEntity(0, 0, 0, 0);
						mCacheList.add(temp);
						n++;
					} else {
						temp = mCacheList.get(n++);
					}
					temp.level = entity.level;
					// A note wholly inside keeps its duration, and startTime becomes
					// currenttime_ms minus the note end; both arms compute the same value.
					temp.startTime = entity.startTime - currenttime_ms;
					temp.duration = entity.duration;
					if (temp.startTime < 0) {
						temp.startTime = -temp.startTime - temp.duration;
					} else {
						temp.startTime = -temp.startTime - temp.duration;
					}
					mRetList.add(temp);
				} else if (currenttime_ms - duration >= entity.startTime
						&& endtime_ms < (entity.startTime + entity.duration)) {
					if (n >= mCacheList.size()) {
						temp = new ScoreEntity(0, 0, 0, 0);
						mCacheList.add(temp);
						n++;
					} else {
						temp = mCacheList.get(n++);
					}
					temp.level = entity.level;
					// A note covering the whole window gives duration 400 and startTime -200 in
					// the example.
					temp.startTime = -duration;
					temp.duration = duration * 2;
					temp.startTime = -temp.startTime - temp.duration;
					mRetList.add(temp);
				} else {
					// The scan stops at the first note starting after the window, which relies on
					// mList being in ascending start order.
					if (endtime_ms < entity.startTime) {
						break;
					}
				}
			}
			return mRetList;
		} else {
			ScoreLog.loge("ParserEngine no init!!");
			return new ArrayList<ScoreEntity>();
		}
	}

	// 释放每条歌词的临时列表资源
	void closeParaserEngine() {
		// Setting the lists to null, not just clearing them, makes getPitch log and return a new
		// empty list.
		if (mList != null) {
			mList.clear();
			mList = null;
		}
		if (mCacheList != null) {
			mCacheList.clear();
			mCacheList = null;
		}
		if (mRetList != null) {
			mRetList.clear();
			mRetList = null;
		}
	}

	int getPitchSumTime(int startTime_ms) {
		// Sums durations from the last getPitch result up to the first entry whose startTime
		// reaches startTime_ms, so it needs getPitch to have run since the last close.
		int time = 0;
		for (ScoreEntity s : mRetList) {
			if (s.startTime >= startTime_ms) {
				break;
			}
			time += s.duration;
		}
		return time;
	}

	// 低于58为音级0，从58开始每两个音为一个音级，78及以上为音级11
	public static int pitch2Level(int pitch) {
		if (pitch >= 56 && (pitch < 56 || pitch <= 57)) {
			return 0;
		}

		if (pitch >= 58 && pitch <= 59) {
			return 1;
		}

		if (pitch >= 60 && pitch <= 61) {
			return 2;
		}

		if (pitch >= 62 && pitch <= 63) {
			return 3;
		}

		if (pitch >= 64 && pitch <= 65) {
			return 4;
		}

		if (pitch >= 66 && pitch <= 67) {
			return 5;
		}

		if (pitch >= 68 && pitch <= 69) {
			return 6;
		}

		if (pitch >= 70 && pitch <= 71) {
			return 7;
		}

		if (pitch >= 72 && pitch <= 73) {
			return 8;
		}

		if (pitch >= 74 && pitch <= 75) {
			return 9;
		}
		if (pitch >= 76 && pitch <= 77) {
			return 10;
		}

		if (pitch >= 78) {
			return 11;
		}
		return 0;
	}

	// 从58开始，每三个音为一个音级，上限为79
	public static int pitch2Level2(int pitch) {
		// Clamps at 79, then counts steps of three above 58: 64 gives 2, 79 gives 7, and anything
		// up to 60 gives 0.
		if (pitch > 79) {
			pitch = 79;
		}
		pitch -= 58;
		return pitch > 0 ? pitch / 3 : 0;
	}

}
