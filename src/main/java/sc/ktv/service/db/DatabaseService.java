/*
 * Runs a foreground Android service that offers a song and singer catalogue to other processes
 * through the IDatabaseService binder, handing all storage work to static KtvDbNative calls. One
 * of the init methods loads song data and then singer data, and only then sets the shared isInit
 * flag. Until that flag is true, the query, edit and input-hint methods return defaults such as 0,
 * an empty list or "". Scan and generation methods clear isInit, so a client must call an init
 * method again before queries return data. Most native calls are serialized on the service's LOCK
 * object, while several file, export and detection helpers call native code without it.
 */
package sc.ktv.service.db;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.zalrolio.vod.util.ktv.KtvLog;

import java.util.ArrayList;
import java.util.List;

import sc.ktv.external.db.IDatabaseService;
import sc.ktv.external.db.Singer;
import sc.ktv.external.db.SingerQuery;
import sc.ktv.external.db.Song;
import sc.ktv.external.db.SongQuery;

/**
 * Runs as a sticky foreground service, and destroying it ends the whole process, so any in-memory
 * native state and the static flags below are lost with it.
 */
public class DatabaseService extends Service {
	/**
	 * Created once in onCreate and returned by onBind for every intent, so all bound clients share
	 * one binder and its per-binder fields.
	 */
	private MyBinder mIBinder;
	/**
	 * Static, so the inner binder sees it and it outlives one service instance within the process.
	 * Only the init methods set it true, at their end; onCreate, the start of each init, and the
	 * scan and generation calls set it false.
	 */
	private static boolean isInit = false;
	/**
	 * Each init method and genServerTxt sets this from the length of singerColIndex: exactly 17
	 * entries makes it true, any other count makes it false. It is public and static, so other
	 * code in the process can read it.
	 */
	public static boolean isForeignDb = false;
	/**
	 * Monitor that serializes native database access. The init, query, edit and scan methods hold
	 * it, so a long scan makes queries wait until the scan returns.
	 */
	private Object LOCK = new Object();

	@Override
	public IBinder onBind(Intent intent) {
		return mIBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mIBinder = new MyBinder(this);
		// Reset here because the static flag could otherwise keep a true value from an earlier
		// instance in the same process.
		isInit = false;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Promotes the service to the foreground with notification id 1 and an empty Notification.
		// START_STICKY asks the system to recreate the service after killing it, and the new
		// instance starts with isInit false.
		startForeground(1, new Notification());
		return START_STICKY;
	}
	@Override  
    public void onDestroy() {  
        super.onDestroy();  
        // Ending the process after the framework teardown drops all static fields and any native
        // state, so the next start begins from nothing.
        android.os.Process.killProcess(android.os.Process.myPid());  
    }     
	
	@Override
    public void unbindService(ServiceConnection conn) {  
        super.unbindService(conn);  
    }  

	/**
	 * Binder that implements IDatabaseService. Most methods check isInit or isIniting, take LOCK,
	 * and forward to KtvDbNative.
	 */
	public class MyBinder extends IDatabaseService.Stub {
		/**
		 * Reusable output buffer for getSingerNameInputChar. It starts at 10 chars and is replaced
		 * by a larger array when a query returns more than 5 singers; it never shrinks.
		 */
		private char[] singerNameChar = new char[10];
		/**
		 * Reusable output buffer for getSingerSpellInputChar. It starts at 52 chars and grows to
		 * twice the singer count when that is larger. Its full length is returned, so results are
		 * never shorter than 52 chars.
		 */
		private char[] singerSpellChar = new char[52];
		/**
		 * True only while an init method holds LOCK. An init call that finds it true returns at
		 * once instead of waiting. Unlike the static isInit, this flag belongs to one binder.
		 */
		private boolean isIniting = false;

		public MyBinder(Context context) {
		}

		@Override
		public void init(String path, String scoreDir, boolean reset,
				String[] songType, String[] langs, String[] serverNames,
				String[] nationalType, int[] danceType, String[] singerType,
				int[] songColIndex, String[] songColName,
				int[] singerColIndex, String[] singerColName,
				String[] rankPath)
				throws RemoteException {
			// A call that arrives while another init is loading returns at once, and its
			// parameters are not applied.
			if (!isIniting) {
				// Set before LOCK is taken, so it changes even if this init then waits behind a
				// running scan.
				DatabaseService.isForeignDb = singerColIndex.length == 17;
				synchronized (LOCK) {
					isIniting = true;
					// Cleared while the tables are rebuilt, and set again only after both native
					// loads return.
					DatabaseService.isInit = false;
					// Song data is loaded first. The singer load that follows gets the same base
					// path plus the national and singer type lists.
					KtvDbNative.init2(path, scoreDir, songType, langs,
							serverNames, danceType, songColIndex, songColName,
							singerColIndex, singerColName, rankPath);
					KtvDbNative.initSinger(path, nationalType, singerType);
					DatabaseService.isInit = true;
					isIniting = false;
				}
			}
		}
		@Override
		public void initServer(String path, String songPath, String saveSongPath, String songRankPath,
				String singerPath, String saveSingerPath, String singerRankPath, String[] songDirs,
				String[] songType, String[] langs, String[] serverNames,
				String[] nationalType, int[] danceType, String[] singerType,
				int[] songColIndex, String[] songColName,
				int[] singerColIndex, String[] singerColName, String[] rankPath)
				throws RemoteException {
			if (!isIniting) {
				DatabaseService.isForeignDb = singerColIndex.length == 17;
				synchronized (LOCK) {
					isIniting = true;
					DatabaseService.isInit = false;
					// Same guard and flag order as init, but with separate source, save and rank
					// files for songs and singers. Here songRankPath is passed to the native call
					// ahead of saveSongPath.
					KtvDbNative.initServer(path, songPath, songRankPath, saveSongPath, songDirs,
							songType, langs, serverNames, danceType,
							songColIndex, songColName, singerColIndex,
							singerColName, rankPath);
					KtvDbNative.initSingerServer(path, singerPath, saveSingerPath, singerRankPath, nationalType, singerType);
					DatabaseService.isInit = true;
					isIniting = false;
				}
			}
		}

		@Override
		public int getSongCount(SongQuery songQuery) throws RemoteException {
			// Returns 0 when no database is loaded, which a caller cannot tell apart from an empty
			// result.
			int count = 0;
			if (isInit) {
				synchronized (LOCK) {
					count = KtvDbNative.getSongCount(songQuery);
				}
			}
			return count;
		}

		@Override
		public List<Song> querySong(SongQuery songQuery) throws RemoteException {
			// Starts as an empty list, so a service that is not initialized returns an empty list
			// rather than null. Once initialized, the list comes straight from the native query.
			List<Song> songs = new ArrayList<Song>();
			if (isInit) {
				synchronized (LOCK) {
					songs = KtvDbNative.querySong(songQuery);
				}
			}
			return songs;
		}

		@Override
		public boolean isInit() throws RemoteException {
			// Read without LOCK, so it reports false while an init is running and true as soon as
			// the init finishes.
			return isInit;
		}

		@Override
		public int modifySong(Song song) throws RemoteException {
			// Returns 0 before init; after init it passes back the native result code unchanged.
			int i = 0;
			if (isInit) {
				synchronized (LOCK) {
					i = KtvDbNative.modifySong(song);
				}
			}
			return i;
		}

		@Override
		public int getMaxSongBM() throws RemoteException {
			// Returns 0 before init, which looks the same as an empty table to a caller that
			// derives the next code from it.
			int i = 0;
			if (isInit) {
				synchronized (LOCK) {
					i = KtvDbNative.getMaxSongBM();
				}
			}
			return i;
		}

		@Override
		public int getMaxOrder() throws RemoteException {
			int i = 0;
			if (isInit) {
				synchronized (LOCK) {
					i = KtvDbNative.getMaxOrder();
				}
			}
			return i;
		}

		@Override
		public void excelSql(String path, String sql)
				throws RemoteException {
			// Checks isIniting rather than isInit, so SQL can run against a path before any init.
			// The call is skipped without notice while an init holds this binder's flag.
			if (!isIniting) {
				synchronized (LOCK) {
					KtvDbNative.excelSql(path, sql);
				}
			}
		}

		@Override
		public int getCountSql(String path, String sql)
				throws RemoteException {
			int i = 0;
			// Returns 0 during an init; otherwise it runs even when no database has been loaded.
			if (isIniting) {
				return i;
			}
			synchronized (LOCK) {
				i = KtvDbNative.getCountSql(path, sql);
			}
			return i;
		}

		@Override
		public void deleteSong(Song song) throws RemoteException {
			// Does nothing before init, and the caller gets no sign that the delete was skipped.
			if (isInit) {
				synchronized (LOCK) {
					KtvDbNative.delSong(song);
				}
			}
		}

		@Override
		public void addSong(Song song) throws RemoteException {
			// Like deleteSong, this does nothing until isInit is true.
			if (isInit) {
				synchronized (LOCK) {
					KtvDbNative.addSong(song);
				}
			}
		}

		@Override
		public int getSingerCount(SingerQuery singerQuery)
				throws RemoteException {
			// Same default-zero rule as getSongCount, applied to the singer table.
			int count = 0;
			if (isInit) {
				synchronized (LOCK) {
					count = KtvDbNative.getSingerCount(singerQuery);
				}
			}
			return count;
		}

		@Override
		public List<Singer> querySinger(SingerQuery singerQuery)
				throws RemoteException {
			// Empty list before init; otherwise the list the native query returns.
			List<Singer> singer = new ArrayList<Singer>();
			if (isInit) {
				synchronized (LOCK) {
					singer = KtvDbNative.querySinger(singerQuery);
				}
			}
			return singer;
		}

		@Override
		public int modifySinger(Singer singer) throws RemoteException {
			int i = 0;
			if (isInit) {
				synchronized (LOCK) {
					i = KtvDbNative.modifySinger(singer);
				}
			}
			return i;
		}

		@Override
		public void deleteSinger(Singer singer) throws RemoteException {
			if (isInit) {
				synchronized (LOCK) {
					KtvDbNative.delSinger(singer);
				}
			}

		}

		@Override
		public void addSinger(Singer singer) throws RemoteException {
			if (isInit) {
				synchronized (LOCK) {
					KtvDbNative.addSinger(singer);
				}
			}
		}

		@Override
		public int getMaxSingerId() throws RemoteException {
			int i = 0;
			if (isInit) {
				synchronized (LOCK) {
					// Forwards to the native getMaxId, which this binder exposes as the highest
					// singer id.
					i = KtvDbNative.getMaxId();
				}
			}
			return i;
		}

		@Override
		public int getSingerMaxOrder() throws RemoteException {
			int i = 0;
			if (isInit) {
				synchronized (LOCK) {
					i = KtvDbNative.getSingerMaxOrder();
				}
			}
			return i;
		}

		@Override
		public String getSongSpellInputChar(SongQuery songQuery)
				throws RemoteException {
			// Builds the string of letters that can follow the typed spelling, one character for
			// each returned song. It returns "" before init, null when the native call finds
			// nothing, and the whole alphabet when nothing is typed.
			String ret = null;
			String spell;
			int spellLen;
			boolean isFuzzy = false;
			if (isInit) {
				Log.d("test", "jlfkajdlkajklfj");
				synchronized (LOCK) {
					// a leading '*' means a match anywhere in the spelling
					if (songQuery.spell != null
							&& songQuery.spell.length() > 0
							&& songQuery.spell.startsWith("*")) {
						isFuzzy = true;
						spell = songQuery.spell.substring(1);
					} else {
						spell = songQuery.spell;
					}
					if (spell == null) {
						spellLen = 0;
					} else {
						spellLen = spell.length();
					}
					// An empty or null spelling, including a lone "*", offers every letter from A
					// to Z without calling native code.
					if (spellLen == 0) {
						return "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
					}
					// Receives the query and the length of the typed part, and returns candidate
					// spellings as strings.
					List<String> songs = KtvDbNative.getSongSpellInputChar(
							songQuery, spellLen);
					if (songs == null || songs.size() <= 0) {
						return null;
					}
					ret = "";
					if (!isFuzzy) {
						// Prefix mode takes the character right after the typed part. For spell
						// "AB" and spellings "ABC" and "ABD" the result is "CD". Repeated letters
						// are kept, one char for each string.
						for (int i = 0; i < songs.size(); i++) {
							ret += songs.get(i).charAt(spellLen);
						}
					} else {
						// Fuzzy mode finds the typed part anywhere. For the query "*BC", spell is
						// "BC"; the spelling "ABCD" matches at index 1, so the char at index 3,
						// 'D', is added.
						for (int i = 0; i < songs.size(); i++) {
							int index = songs.get(i).indexOf(spell);
							ret += songs.get(i).charAt(index + spellLen);
						}
					}
				}
			} else {
				return "";
			}
			return ret;
		}

		@Override
		public String getSongNameInputChar(SongQuery songQuery)
				throws RemoteException {
			// Same approach as getSongSpellInputChar, but over song names. An empty name gets no
			// alphabet shortcut: the native call is made with length 0, and the first character of
			// each returned name is used.
			String ret = null;
			String name;
			int nameLen;
			boolean isFuzzy = false;
			if (isInit) {
				synchronized (LOCK) {
					name = songQuery.songName;
					if (name == null) {
						name = "";
					}
					// A leading '*' switches to matching anywhere in the name. It is stripped
					// before the length is measured, so "*Lo" gives a length of 2.
					if (name != null && name.length() > 0
							&& name.startsWith("*")) {
						isFuzzy = true;
						name = name.substring(1);
					}
					if (name == null) {
						nameLen = 0;
					} else {
						nameLen = name.length();
					}
					List<String> songs = KtvDbNative.getSongNameInputChar(
							songQuery, nameLen);
					if (songs == null || songs.size() <= 0) {
						return null;
					}
					ret = "";
					if (!isFuzzy) {
						for (int i = 0; i < songs.size(); i++) {
							// For the name "Lo" and returned names "Love" and "Lost", the result
							// is "vs".
							ret += songs.get(i).charAt(nameLen);
						}
					} else {
						for (int i = 0; i < songs.size(); i++) {
							int index = songs.get(i).indexOf(name);
							ret += songs.get(i).charAt(index + nameLen);
						}
					}
				}
			} else {
				return "";
			}
			return ret;
		}

		@Override
		public void rebuildMovie(String path, int pattonSize) throws RemoteException {
			// Runs without LOCK and without checking isInit, so it can overlap a query or a scan.
			KtvDbNative.rebuildMovie(path, pattonSize);
		}

		@Override
		public String getSingerSpellInputChar(SingerQuery singerQuery)
				throws RemoteException {
			// Collects the letters that follow the typed pinyin, taken from both pinyin and
			// qt_pinyin of each returned singer. The typed text is upper-cased before comparison,
			// while the singer fields are compared as stored.
			String pinyin;
			int spellLen;
			boolean isFuzzy = false;
			if (isInit) {
				synchronized (LOCK) {
					if (singerQuery.pinyin != null) {
						pinyin = singerQuery.pinyin.toUpperCase();
					} else {
						pinyin = "";
					}
					if (pinyin != null && pinyin.length() > 0
							&& pinyin.startsWith("*")) {
						isFuzzy = true;
						pinyin = pinyin.substring(1);
					}
					if (pinyin == null) {
						spellLen = 0;
					} else {
						spellLen = pinyin.length();
					}
					// Empty input returns the full alphabet, as in getSongSpellInputChar.
					if (spellLen == 0) {
						return "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
					}
					List<Singer> singers = KtvDbNative.getSingerSpellInputChar(
							singerQuery, spellLen);
					if (singers == null || singers.size() <= 0) {
						return null;
					}
					int count = 0;
					int singerCnt = singers.size();
					// each singer contributes at most two characters
					if (singerSpellChar.length < singerCnt * 2)
						singerSpellChar = new char[singerCnt * 2];
					// Next write position in singerSpellChar; after the loop it holds the number
					// of letters found.
					int spellCount = 0;
					for (; count < singers.size(); count++) {
						Singer singer = singers.get(count);
						// In prefix mode, the char after the typed part is taken from pinyin and
						// from qt_pinyin. One singer can therefore add two letters, and repeated
						// letters are not merged.
						if (!isFuzzy) {
							if (singer.pinyin != null
									&& singer.pinyin.startsWith(pinyin)) {
								singerSpellChar[spellCount++] = singer.pinyin
										.charAt(spellLen);
							}
							if (singer.qt_pinyin != null
									&& singer.qt_pinyin.startsWith(pinyin)
									&& singer.qt_pinyin.length() > spellLen) {
								singerSpellChar[spellCount++] = singer.qt_pinyin
										.charAt(spellLen);
							}
						} else {
							// In fuzzy mode, each field is searched for the typed text anywhere
							// and adds the char after the first match, if the field reaches that
							// far. For example, pinyin "ZHANGXY" with typed "*ANG" matches at
							// index 2, and 'X' at index 5 is added.
							if (singer.pinyin != null) {
								int index = singer.pinyin.indexOf(pinyin);
								if (index >= 0
										&& singer.pinyin.length() > index
												+ spellLen) {
									singerSpellChar[spellCount++] = singer.pinyin
											.charAt(index + spellLen);
								}
							}
							if (singer.qt_pinyin != null) {
								int index = singer.qt_pinyin.indexOf(pinyin);
								if (index >= 0
										&& singer.qt_pinyin.length() > index
												+ spellLen) {
									singerSpellChar[spellCount++] = singer.qt_pinyin
											.charAt(index + spellLen);
								}
							}
						}
					}
					// Unused slots, including leftovers from an earlier call, are filled with '0',
					// and the whole buffer is returned untrimmed. With the default 52-char buffer
					// and 3 letters found, the string is those 3 letters followed by 49 '0'
					// characters.
					for (count = spellCount; count < singerSpellChar.length; count++) {
						singerSpellChar[count] = '0';
					}
					return String.copyValueOf(singerSpellChar);
				}
			} else {
				return "";
			}
		}

		@Override
		public String getSingerNameInputChar(SingerQuery singerQuery)
				throws RemoteException {
			// Like getSingerSpellInputChar but over name and qt_name, with duplicate characters
			// dropped and no alphabet shortcut for empty input.
			String name;
			int nameLen;
			boolean isFuzzy = false;
			if (isInit) {
				synchronized (LOCK) {
					name = singerQuery.name;
					if (name == null) {
						name = "";
					}
					if (name != null && name.length() > 0
							&& name.startsWith("*")) {
						isFuzzy = true;
						name = name.substring(1);
					}
					if (name == null) {
						nameLen = 0;
					} else {
						nameLen = name.length();
					}
					List<Singer> singers = KtvDbNative.getSingerNameInputChar(
							singerQuery, nameLen);
					if (singers == null || singers.size() <= 0) {
						return null;
					}
					int count = 0;
					int singercount = singers.size();
					// Grows the buffer to twice the singer count, and keeps the existing buffer
					// when it is already large enough.
					if (singerNameChar.length < singercount * 2)
						singerNameChar = new char[singercount * 2];
					int chcount = 0;
					for (; count < singers.size(); count++) {
						Singer singer = singers.get(count);
						Log.d("test", "name=" + singer.name + " qt_name="
								+ singer.qt_name);
						if (!isFuzzy) {
							if (singer.name != null
									&& singer.name.startsWith(name)
									&& singer.name.length() > nameLen) {
								// A candidate char is appended only if it is not already among the
								// first chcount entries, found by a linear scan. The result
								// therefore lists distinct chars in order of first appearance.
								char ch = singer.name.charAt(nameLen);
								int i;
								boolean b = false;
								for (i = 0; i < chcount; i++) {
									if (ch == singerNameChar[i]) {
										b = true;
										break;
									}
								}
								if (!b) {
									singerNameChar[chcount++] = ch;
								}
							}
							if (singer.qt_name != null
									&& singer.qt_name.startsWith(name)
									&& singer.qt_name.length() > nameLen) {
								char ch = singer.qt_name.charAt(nameLen);
								int i;
								boolean b = false;
								for (i = 0; i < chcount; i++) {
									if (ch == singerNameChar[i]) {
										b = true;
										break;
									}
								}
								if (!b) {
									singerNameChar[chcount++] = ch;
								}
							}
						} else {
							if (singer.name != null) {
								// Fuzzy mode adds the char after the first occurrence of the typed
								// text. For example, typed "*ab" against the name "Xabc" matches
								// at index 1 and adds 'c'.
								int index = singer.name.indexOf(name);
								if (index >= 0
										&& singer.name.length() > index
												+ nameLen) {
									char ch = singer.name.charAt(index
											+ nameLen);
									int i;
									boolean b = false;
									for (i = 0; i < chcount; i++) {
										if (ch == singerNameChar[i]) {
											b = true;
											break;
										}
									}
									if (!b) {
										singerNameChar[chcount++] = ch;
									}
								}
							}
							if (singer.qt_name != null) {
								int index = singer.qt_name.indexOf(name);
								if (index >= 0
										&& singer.qt_name.length() > index
												+ nameLen) {
									char ch = singer.qt_name.charAt(index
											+ nameLen);
									int i;
									boolean b = false;
									for (i = 0; i < chcount; i++) {
										if (ch == singerNameChar[i]) {
											b = true;
											break;
										}
									}
									if (!b) {
										singerNameChar[chcount++] = ch;
									}
								}
							}
						}
					}
					// Remaining slots are blanked with spaces and then trimmed away, so unlike the
					// spell variant the result carries no padding.
					for (count = chcount; count < singerNameChar.length; count++) {
						singerNameChar[count] = ' ';
					}
					return String.copyValueOf(singerNameChar).trim();
				}
			} else {
				return "";
			}
		}

		@Override
		public boolean scanSong(String dbPath, String videoPath, String singerPath,
				String scoreDir, int pattonSize, int isShowNoPictureSinger) {
			// Holds LOCK for the whole native scan, so queries and other locked calls wait. isInit
			// is cleared and stays false, so a client must call an init method afterwards.
			synchronized (LOCK) {
				isInit = false;
				// System.gc only asks the VM to collect, here before and after the scan.
				System.gc();
				boolean ret = KtvDbNative.scanSong(dbPath, videoPath, singerPath, scoreDir, pattonSize,
						isShowNoPictureSinger);
				System.gc();
				return ret;
			}
		}

		@Override
		public boolean scanServerSong(String dbPath, String[] videoPaths,
				String singerPath, String scoreDir, int pattonSize, int isShowNoPictureSinger)
				throws RemoteException {
			synchronized (LOCK) {
				// A null path array is logged and returns false without clearing isInit.
				if (videoPaths != null) {
					System.gc();
					isInit=false;
					for (String path : videoPaths) {
						// Each video path is logged before the scan starts.
						KtvLog.d("path=" + path);
					}
					boolean ret = KtvDbNative.scanServerSong(dbPath, videoPaths, singerPath,
							scoreDir, pattonSize, isShowNoPictureSinger);
					System.gc();
					return ret;
				} else {
					KtvLog.d("path=null");
					return false;
				}
			}
		}

		@Override
		public boolean exportSong(String path, int type)
				throws RemoteException {
			// Runs without LOCK or an isInit check.
			return KtvDbNative.exportSong(path, type);
		}
		
		@Override
		public boolean scanFile(String dirPath, int pattonSize,int flags) throws RemoteException{
			return KtvDbNative.scanFile(dirPath, pattonSize,flags);
		}

		@Override
		public boolean deleteDbFile(String fileName) {
			// The db file add and delete calls also run without LOCK and do not touch isInit.
			return KtvDbNative.deleteDbFile(fileName);
		}

		@Override
		public boolean addDbFile(String fileName) {
			return KtvDbNative.addDbFile(fileName);

		}

		@Override
		public boolean wxGenTxt(String dbPath, String songPath, String singerPath) {
			synchronized (LOCK) {
				// Clears isInit under LOCK like the scans, so queries return defaults until a
				// later init call.
				isInit = false;
				return KtvDbNative.wxGenTxt(dbPath, songPath, singerPath);
			}

		}

		@Override
		public boolean genFileList(String listPath, String songPath) {
			synchronized (LOCK) {
				// Clears isInit under LOCK before the native call, as wxGenTxt does.
				isInit = false;
				return KtvDbNative.genFileList(listPath, songPath);
			}
		}

		@Override
		public boolean scanUserSong(String dbPath) {
			synchronized (LOCK) {
				isInit = false;
				return KtvDbNative.scanUserSong(dbPath);
			}
		}

		@Override
		public boolean genUserSong(String dbPath, String userSongDbPath, String wxSongPath,
				String videoDir, int pattonSize, int[] songColIndex) {
			// Unlike the scan calls, this runs without LOCK and leaves isInit unchanged.
			return KtvDbNative.genUserSong(dbPath, userSongDbPath, wxSongPath, videoDir, pattonSize,
					songColIndex);
		}

		@Override
		public boolean genServerTxt(String dbPath, String[] songDirs,
				String[] serverNames, int sataCount, String singerTxtPath,
				String songTxtPath, String scoreDir, int pattonSize, int[] songColIndex,
				String[] songColName, int[] singerColIndex, String[] singerColName) {
			// Updates isForeignDb by the same 17-entry rule as the init methods, although it loads
			// no data.
			DatabaseService.isForeignDb = singerColIndex.length == 17;
			return KtvDbNative.genServerTxt(dbPath, songDirs, serverNames, sataCount,
					singerTxtPath, songTxtPath, scoreDir, pattonSize, songColIndex, songColName, singerColIndex,
					singerColName);
		}

		@Override
		public int getWxSongCount() throws RemoteException {
			// Here -1 marks the not-initialized case, unlike the counting methods above, which
			// return 0. The native count is read without LOCK.
			if (!isInit) {
				return -1;
			} else {
				return KtvDbNative.getWxSongCount();
			}
		}

		@Override
		public int getWxSingerCount() throws RemoteException {
			if (!isInit) {
				return -1;
			} else {
				return KtvDbNative.getWxSingerCount();
			}
		}

		@Override
		public boolean addDbServerFile(String fileName, String jserverName)
				throws RemoteException {
			return KtvDbNative.addDbServerFile(fileName, jserverName);
		}

		@Override
		public boolean deleteDbServerFile(String fileName, String jserverName)
				throws RemoteException {
			return KtvDbNative.deleteDbServerFile(fileName, jserverName);
		}

		@Override
		public boolean scanServerUserSong(String dbPath, String[] sataDirs,
				String[] serverNames, String newSongDir, int prefixLen)
				throws RemoteException {
			synchronized (LOCK) {
			// Clears isInit inside LOCK like scanSong, so an init must follow before queries
			// return data.
			isInit = false;
			return KtvDbNative.scanServerUserSong(dbPath, sataDirs, serverNames,
					newSongDir, prefixLen);
			}
		}

		@Override
		public boolean genServerFileList(String jdbPath, String[] songDirs,
				String[] serverNames) throws RemoteException {
			return KtvDbNative.genServerFileList(jdbPath, songDirs, serverNames);
		}

		@Override
		public boolean diskDetection(String savePath, String[] sataDirs)
				throws RemoteException {
			return KtvDbNative.diskDetection(savePath, sataDirs);
		}

		@Override
		public void getDetectionResult(int index, int[] ret)
				throws RemoteException {
			// Copies every returned value into the caller's array, which must be at least as long
			// as the native result.
			int[] nNewSong = KtvDbNative.getDetectionResult(index);
			for (int i = 0; i < nNewSong.length; i++) {
				ret[i] = nNewSong[i];
			}
		}

		@Override
		public void stopDetection() throws RemoteException {
		}

		@Override
		public void genSongCacheFile(String cachePath)
				throws RemoteException {
			// Cache files are written without LOCK and without checking isInit.
			KtvDbNative.genSongCacheFile(cachePath);

		}

		@Override
		public void genSingerCacheFile(String cachePath)
				throws RemoteException {
			KtvDbNative.genSingerCacheFile(cachePath);
		}
		@Override
		public boolean genFileList2(String dbPath, String songPath,
				String[] saveSuffix) throws RemoteException {
			return false;
		}
		@Override
		public boolean genServerFileList2(String jdbPath, String[] songDirs,
				String[] serverNames, String[] saveSuffix)
				throws RemoteException {
			return false;
		}
		@Override
		public int setBlackList(String songPath, String singerPath, int isForeign)
				throws RemoteException {
			return 0;
		}
		@Override
		public int setDisableBlackList(int type)
				throws RemoteException {
			return 0;
		}
		@Override
		public boolean cleanSong(String savePath, String[] songDir)
				throws RemoteException {
			return false;
		}
		@Override
		public boolean cleanUserSong(String savePath, String dbPath,
				String[] sataDirs, String[] serverNames, String newSongDir, int prefixLen)
				throws RemoteException {
			return false;
		}
		@Override
		public boolean scanSong2(String dbPath, String dbCloudPath, String videoPath,
				String singerPath, String scoreDir, int pattonSize, int isShowNoPictureSinger) {
			synchronized (LOCK) {
					isInit=false;
					System.gc();
					// Same lock, flag and gc order as scanSong, with an extra cloud database path
					// passed to the native scan.
					boolean ret= KtvDbNative.scanSong2(dbPath, dbCloudPath, videoPath, singerPath, scoreDir, pattonSize,isShowNoPictureSinger);
					System.gc();
					return ret;
				}	
		}
		@Override
		public String getMaxAddTime() throws RemoteException {
			return KtvDbNative.getMaxAddTime();
		}
		@Override
		public String getSingerTwSpellInputChar(SingerQuery singerQuery)
				throws RemoteException {
			return null;
		}
		@Override
		public String getSongTwSpellInputChar(SongQuery songQuery)
				throws RemoteException {
			return null;
		}
		@Override
		public List<Song> queryBySongBm(String[] songbmArr,
				int cloudType) throws RemoteException {
			// Empty list before init; otherwise the native result for the code array and
			// cloudType.
			List<Song> songs = new ArrayList<Song>();
			if (isInit) {
				synchronized (LOCK) {
					songs = KtvDbNative.queryBySongBm(songbmArr,cloudType);
				}
			}
			return songs;
		}
		@Override
		public boolean[] hasSongData(String[] querys,
				int col, int cloudType) throws RemoteException {
			// Before init, returns an all-false array with one entry per query, or an empty array
			// when querys is null, so callers can index it by query position.
			boolean[] ret = new boolean[querys != null ? querys.length : 0];
			if (isInit) {
				synchronized (LOCK) {
					ret = KtvDbNative.hasSongData(querys,col,cloudType);
				}
			}
			return ret;
		}
		@Override
		public boolean[] hasSingerData(String[] querys,
				int col, int cloudType) throws RemoteException {
			// Same defaults as hasSongData, applied to singers.
			boolean[] ret = new boolean[querys != null ? querys.length : 0];
			if (isInit) {
				synchronized (LOCK) {
					ret = KtvDbNative.hasSingerData(querys,col,cloudType);
				}
			}
			return ret;
		}
		@Override
		public void init_wx(String path, String songPath,
				String songRankPath, String singerPath,
				String singerRankPath, String songDir,
				String[] songType, String[] langs, String[] serverNames,
				String[] nationalType, int[] danceType, String[] singerType,
				int[] songColIndex, String[] songColName,
				int[] singerColIndex, String[] singerColName, String[] rankPath)
				throws RemoteException {
			if (!isIniting) {
				DatabaseService.isForeignDb = singerColIndex.length == 17;
				synchronized (LOCK) {
					isIniting = true;
					DatabaseService.isInit = false;
					// Same init order, but songs and singers are loaded through the Wx native
					// calls, with a single songDir where the server variants take an array.
					KtvDbNative.initSongWx(path, songPath,songRankPath , songDir,
							songType, langs, serverNames, danceType,
							songColIndex, songColName, singerColIndex,
							singerColName, rankPath);
					KtvDbNative.initSingerWx(path, singerPath,singerRankPath,  nationalType, singerType);
					DatabaseService.isInit = true;
					isIniting = false;
				}
			}
		}
		@Override
		public void init_wx_arr(String path, String[] songPath,
				String songRankPath, String[] singerPath,
				String singerRankPath, String songDir,
				String[] songType, String[] langs, String[] serverNames,
				String[] nationalType, int[] danceType, String[] singerType,
				int[] songColIndex, String[] songColName,
				int[] singerColIndex, String[] singerColName, String[] rankPath)
				throws RemoteException {
			if (!isIniting) {
				DatabaseService.isForeignDb = singerColIndex.length == 17;
				synchronized (LOCK) {
					isIniting = true;
					DatabaseService.isInit = false;
					// Array form of init_wx: songPath and singerPath each hold several files.
					KtvDbNative.initSongWxArr(path, songPath,songRankPath , songDir,
							songType, langs, serverNames, danceType,
							songColIndex, songColName, singerColIndex,
							singerColName, rankPath);
					KtvDbNative.initSingerWxArr(path, singerPath,singerRankPath,  nationalType, singerType);
					DatabaseService.isInit = true;
					isIniting = false;
				}
			}
		}
		@Override
		public void initServerArr(String path, String[] songPath,
				String saveSongPath, String songRankPath, String[] singerPath,
				String saveSingerPath, String singerRankPath, String[] songDirs,
				String[] songType, String[] langs, String[] serverNames,
				String[] nationalType, int[] danceType, String[] singerType,
				int[] songColIndex, String[] songColName,
				int[] singerColIndex, String[] singerColName, String[] rankPath)
				throws RemoteException {
			if (!isIniting) {
				DatabaseService.isForeignDb = singerColIndex.length == 17;
				synchronized (LOCK) {
					isIniting = true;
					DatabaseService.isInit = false;
					// Array form of initServer, and it likewise passes songRankPath ahead of
					// saveSongPath.
					KtvDbNative.initServerArr(path, songPath, songRankPath,saveSongPath,songDirs,
							songType, langs, serverNames, danceType,
							songColIndex, songColName, singerColIndex,
							singerColName, rankPath);
					KtvDbNative.initSingerServerArr(path, singerPath,saveSingerPath,singerRankPath, nationalType, singerType);
					DatabaseService.isInit = true;
					isIniting = false;
				}
			}
		}
		@Override
		public void initServerClient(String path, String songPath,
				String singerPath, String[] songType,
				String[] langs, String[] serverNames, String[] nationalType,
				int[] danceType, String[] singerType,
				int[] songColIndex, String[] songColName,
				int[] singerColIndex, String[] singerColName, int rankCount)
				throws RemoteException {
			
			if (!isIniting) {
				DatabaseService.isForeignDb = singerColIndex.length == 17;
				synchronized (LOCK) {
					isIniting = true;
					DatabaseService.isInit = false;
					// This variant takes a rankCount number instead of rank file paths. Its singer
					// load gets only the base path, the singer path and the type lists.
					KtvDbNative.initServerClient(path, songPath,songType,
							langs, serverNames, danceType,
							songColIndex, songColName, singerColIndex,
							singerColName, rankCount);
					KtvDbNative.initSingerServerClient(path, singerPath, nationalType, singerType);
					DatabaseService.isInit = true;
					isIniting = false;
				}
			}
		
			
		}
		@Override
		public void initMicroServer(String path, String songPath,
				String saveSongPath, String songRankPath, String singerPath,
				String saveSingerPath, String singerRankPath, String[] songDirs,
				String[] songType, String[] langs, String[] serverNames,
				String[] nationalType, int[] danceType, String[] singerType,
				int[] songColIndex, String[] songColName,
				int[] singerColIndex, String[] singerColName, String[] rankPath) {
			if (!isIniting) {
				DatabaseService.isForeignDb = singerColIndex.length == 17;
				synchronized (LOCK) {
					isIniting = true;
					DatabaseService.isInit = false;
					// Declares no RemoteException, but keeps the same isIniting guard and flag
					// order as the other init methods.
					KtvDbNative.initMicroServer(path, songPath, songRankPath,saveSongPath,songDirs,
							songType, langs, serverNames, danceType,
							songColIndex, songColName, singerColIndex,
							singerColName, rankPath);
					KtvDbNative.initMicroSingerServer(path, singerPath,saveSingerPath,singerRankPath, nationalType, singerType);
					DatabaseService.isInit = true;
					isIniting = false;
				}
			}
		
		}
		@Override
		public void initMicroServerArr(String path,
				String[] songPath, String saveSongPath, String songRankPath,
				String[] singerPath, String saveSingerPath, String singerRankPath,
				String[] songDirs, String[] songType,
				String[] langs, String[] serverNames,
				String[] nationalType, int[] danceType, String[] singerType,
				int[] songColIndex, String[] songColName,
				int[] singerColIndex, String[] singerColName,
				String[] rankPath)
				throws RemoteException {
			if (!isIniting) {
				DatabaseService.isForeignDb = singerColIndex.length == 17;
				synchronized (LOCK) {
					isIniting = true;
					DatabaseService.isInit = false;
					// Debug logs mark the start, the point between the song and singer loads, and
					// the end.
					Log.d("test","initMicroServerArr start");
					KtvDbNative.initMicroServerArr(path, songPath, songRankPath,saveSongPath,songDirs,
							songType, langs, serverNames, danceType,
							songColIndex, songColName, singerColIndex,
							singerColName, rankPath);
					Log.d("test","initMicroServerArr start2");
					KtvDbNative.initMicroSingerServerArr(path, singerPath,saveSingerPath,singerRankPath, nationalType, singerType);
					Log.d("test","initMicroServerArr end");
					DatabaseService.isInit = true;
					isIniting = false;
				}
			}
		
		}
		
	}
}
