/*
 * Forwards song and singer database work to the static methods of KtvDbNative, serialising most of
 * it on one monitor object. Each init variant loads the song side and then the singer side, and
 * sets the static isInit flag only after both native calls return. Queries, counts and edits read
 * that flag first and fall back to 0, an empty list or "". Scan and text-generation methods clear
 * the flag and leave it cleared, so an init must run again before lookups return data. The
 * input-char helpers turn native prefix-match results into a string of the characters that can
 * follow the typed prefix.
 */
package sc.ktv.external.db;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import sc.ktv.service.db.KtvDbNative;

/**
 * Wraps KtvDbNative: every native database call except the scans other than scanUserSong, export,
 * genUserSong, genServerTxt and the file helpers runs while holding LOCK. Reads and writes check
 * isInit first and return a neutral value (0, an empty list or "") until an init has completed.
 */
public class IDatabaseService {
	
	/**
	 * Static, so it is shared by every instance, and any new instance clears it through the
	 * constructor.
	 */
	private static boolean isInit = false;
	/**
	 * Each instance has its own monitor, so the serialisation covers only calls made through the
	 * same instance.
	 */
	private Object LOCK = new Object();
	/**
	 * Reused output buffer for getSingerNameInputChar; it grows to twice the largest result size
	 * seen and never shrinks.
	 */
	private char[] singerNameChar = new char[10];
	/**
	 * Reused output buffer for getSingerSpellInputChar; its whole length is returned, so that
	 * method's result is at least 52 characters long.
	 */
	private char[] singerSpellChar = new char[52];
	/**
	 * True while an init holds LOCK. A second init that sees it returns at once instead of
	 * waiting, and excelSql and getCountSql skip their native calls.
	 */
	private boolean isIniting = false;
	
	/**
	 * Clearing the static flag here also makes every other instance report no data until an init
	 * completes.
	 */
	public IDatabaseService() {
		isInit = false;
	}
	
	/**
	 * Loads songs through init2 and then singers through initSinger. The body never reads reset.
	 */
	public void init(String path,String scoreDir,boolean reset,String[] songType, String[] langs, String[] serverNames,
			String[] nationalType, int[] danceType,String[] singerType,int[] songColIndex,String[] songColName,int[] singerColIndex,String[] singerColName,String[] rankPath) throws RemoteException {
		if(!isIniting){
			synchronized (LOCK) {
				isIniting = true;
				// Clearing the flag before the native load makes readers that check it during the
				// reload get neutral values rather than half-loaded data.
				isInit = false;
				KtvDbNative.init2(path,scoreDir,songType,langs,serverNames,danceType,songColIndex,songColName,singerColIndex,singerColName,rankPath);
				KtvDbNative.initSinger(path, nationalType, singerType);
				// An exception from either native call leaves isInit false and isIniting true, and
				// later init calls then return without loading.
				isInit = true;
				isIniting = false;
			}
		}
	}
	
	/**
	 * Same sequence as init, but the native side receives explicit song, singer and ranking file
	 * paths plus a song directory.
	 */
	public void init_wx(String path,String songPath,String songRankPath,String singerPath,String singerRankPath,String songDir,String[] songType, String[] langs, String[] serverNames,
			String[] nationalType, int[] danceType,String[] singerType,int[] songColIndex,String[] songColName,int[] singerColIndex,String[] singerColName,String[] rankPath) throws RemoteException{
		if(!isIniting){
			synchronized (LOCK) {
				isIniting = true;
				isInit = false;
				KtvDbNative.initSongWx(path,songPath,songRankPath,songDir,songType,langs,serverNames,danceType,songColIndex,songColName,singerColIndex,singerColName,rankPath);
				KtvDbNative.initSingerWx(path,singerPath,singerRankPath,nationalType,singerType);
				isInit = true;
				isIniting = false;
			}
		}
	}
	
	/**
	 * Forwards songRankPath before saveSongPath to the native call, which is the reverse of this
	 * method's parameter order.
	 */
	public void initServer(String path,String songPath,String saveSongPath,String songRankPath,String singerPath,String saveSingerPath,String singerRankPath,String[] songDirs,String[] songType, String[] langs, String[] serverNames,
			String[] nationalType, int[] danceType,String[] singerType,int[] songColIndex,String[] songColName,int[] singerColIndex,String[] singerColName,String[] rankPath)  throws RemoteException {
		if(!isIniting){
			synchronized (LOCK) {
				isIniting = true;
				isInit = false;
				KtvDbNative.initServer(path, songPath, songRankPath, saveSongPath,songDirs,songType,langs,serverNames,danceType,songColIndex,songColName, singerColIndex,singerColName,rankPath); 
				KtvDbNative.initSingerServer(path, singerPath, saveSingerPath, singerRankPath,nationalType,singerType);
				isInit = true;
				isIniting = false;
			}
		}
	}
	
	
	/**
	 * Variant of init_wx that takes arrays of song and singer paths.
	 */
	public void init_wx_arr(String path, String[] songPath, String songRankPath, String[] singerPath, String singerRankPath,String songDir, String[] songType, String[] langs, String[] serverNames, String[] nationalType, int[] danceType, String[] singerType,int[] songColIndex,String[] songColName, int[] singerColIndex,String[] singerColName,String[] rankPath) throws RemoteException{
		if(!isIniting){
			synchronized (LOCK) {
				isIniting = true;
				isInit = false;
				KtvDbNative.initSongWxArr(path, songPath, songRankPath, songDir, songType, langs, serverNames,danceType,songColIndex,songColName,singerColIndex,singerColName,rankPath);
				KtvDbNative.initSingerWxArr(path,singerPath,singerRankPath,nationalType,singerType);
				isInit = true;
				isIniting = false;
			}
		}
	}
	
	/**
	 * Array-path variant of initServer, with the same swap of saveSongPath and songRankPath when
	 * forwarding.
	 */
	public void initServerArr(String path,String[] songPath,String saveSongPath,String songRankPath,String[] singerPath, String saveSingerPath, String singerRankPath,String[] songDirs,String[] songType, String[] langs, String[] serverNames,
			String[] nationalType, int[] danceType,String[] singerType,int[] songColIndex,String[] songColName,int[] singerColIndex,String[] singerColName,String[] rankPath)  throws RemoteException {
		if(!isIniting){
			synchronized (LOCK) {
				isIniting = true;
				isInit = false;
				KtvDbNative.initServerArr(path, songPath, songRankPath, saveSongPath,songDirs,songType,langs,serverNames,danceType,songColIndex,songColName, singerColIndex,singerColName,rankPath); 
				KtvDbNative.initSingerServerArr(path, singerPath, saveSingerPath, singerRankPath,nationalType,singerType);
				isInit = true;
				isIniting = false;
			}
		}
	}
	
	/**
	 * Unlike the other init variants, this one declares no RemoteException.
	 */
	public void initMicroServer(String path,String songPath,String saveSongPath,String songRankPath,String singerPath, String saveSingerPath, String singerRankPath,String[] songDirs,String[] songType, String[] langs, String[] serverNames,
			String[] nationalType, int[] danceType,String[] singerType,int[] songColIndex,String[] songColName,int[] singerColIndex,String[] singerColName,String[] rankPath)  {
		if(!isIniting){
			synchronized (LOCK) {
				isIniting = true;
				isInit = false;
				KtvDbNative.initMicroServer(path, songPath, songRankPath, saveSongPath,songDirs,songType,langs,serverNames,danceType,songColIndex,songColName, singerColIndex,singerColName,rankPath); 
				KtvDbNative.initMicroSingerServer(path, singerPath, saveSingerPath, singerRankPath,nationalType,singerType);
				isInit = true;
				isIniting = false;
			}
		}
	}
	
	public void initMicroServerArr(String path,String[] songPath,String saveSongPath,String songRankPath,String[] singerPath, String saveSingerPath, String singerRankPath,String[] songDirs,String[] songType, String[] langs, String[] serverNames,
			String[] nationalType, int[] danceType,String[] singerType,int[] songColIndex,String[] songColName,int[] singerColIndex,String[] singerColName,String[] rankPath)  throws RemoteException {
		if(!isIniting){
			synchronized (LOCK) {
				isIniting = true;
				isInit = false;
				KtvDbNative.initMicroServerArr(path, songPath, songRankPath, saveSongPath,songDirs,songType,langs,serverNames,danceType,songColIndex,songColName, singerColIndex,singerColName,rankPath); 
				KtvDbNative.initMicroSingerServerArr(path, singerPath, saveSingerPath, singerRankPath,nationalType,singerType);
				isInit = true;
				isIniting = false;
			}
		}
	}
	
	/**
	 * Takes a ranking count instead of ranking paths, and has no song directory.
	 */
	public void initServerClient(String path,String songPath,String singerPath,String[] songType, String[] langs, String[] serverNames,
			String[] nationalType, int[] danceType,String[] singerType,int[] songColIndex,String[] songColName,int[] singerColIndex,String[] singerColName,int rankCount) throws RemoteException{
		if(!isIniting){
			synchronized (LOCK) {
				isIniting = true;
				isInit = false;
				KtvDbNative.initServerClient(path,songPath,songType,langs,serverNames,danceType,songColIndex, songColName,singerColIndex,singerColName,rankCount);
				KtvDbNative.initSingerServerClient(path,singerPath,nationalType,singerType);
				isInit = true;
				isIniting = false;
			}
		}
	}
	/**
	 * Before an init this returns 0, which callers cannot tell apart from a query that matched
	 * nothing.
	 */
	public int getSongCount(SongQuery query) throws RemoteException {
		if (!isInit) {
			return 0;
		} else {
			synchronized (LOCK) {
				return KtvDbNative.getSongCount(query);
			}
		}
	}

	/**
	 * Before an init the caller gets a fresh empty list. Afterwards the native result replaces it
	 * and is returned as is.
	 */
	public List<Song> querySong(SongQuery query) throws RemoteException {
		List<Song> songs = new ArrayList<Song>();
		if (!isInit) {
			return songs;
		} else {
			synchronized (LOCK) {
				songs = KtvDbNative.querySong(query);
			}
			return songs;
		}
	}

	public boolean isInit() throws RemoteException {
		return isInit;
	}

	public int modifySong(Song song) throws RemoteException {
		if (!isInit) {
			return 0;
		} else {
			synchronized (LOCK) {
				return KtvDbNative.modifySong(song);
			}
		}
	}
	
	/**
	 * Returns 0 before an init, as do getMaxOrder, getMaxSingerId and getSingerMaxOrder.
	 */
	public int getMaxSongBM() throws RemoteException{
		int r = 0;
		if (!isInit) {
			r = 0;
		} else {
			synchronized (LOCK) {
				r = KtvDbNative.getMaxSongBM();
			}
		}
		return r;
	}
	
	public int getMaxOrder() throws RemoteException{
		int r = 0;
		if (!isInit) {
			r = 0;
		} else {
			synchronized (LOCK) {
				r = KtvDbNative.getMaxOrder();
			}
		}
		return r;
	}
	
	/**
	 * Gated on isIniting rather than isInit, so it runs even before any init. It is skipped only
	 * while an init is running.
	 */
	public void excelSql(String path,String sql) throws RemoteException{
		if(!isIniting){
			synchronized (LOCK) {
				KtvDbNative.excelSql(path, sql);
			}
		}
	}
	/**
	 * Returns 0 while an init is in progress. Otherwise it runs under LOCK whether or not an init
	 * has completed.
	 */
	public int getCountSql(String path,String sql) throws RemoteException{
		int r = 0;
		if (isIniting) {
			r = 0;
		} else {
			synchronized (LOCK) {
				r = KtvDbNative.getCountSql(path, sql);
			}
		}
		return r;
	}
	/**
	 * Before an init this does nothing and gives the caller no signal. addSong, deleteSinger and
	 * addSinger behave the same way.
	 */
	public void deleteSong(Song song) throws RemoteException {
		if (isInit) {
			synchronized (LOCK) {
				KtvDbNative.delSong(song);
			}
		}
	}

	public void addSong(Song song) throws RemoteException {
		if (isInit) {
			synchronized (LOCK) {
				KtvDbNative.addSong(song);
			}
		}
	}

	public int getSingerCount(SingerQuery query) throws RemoteException {
		if (!isInit) {
			return 0;
		} else {
			synchronized (LOCK) {
				return KtvDbNative.getSingerCount(query);
			}
		}
	}

	public List<Singer> querySinger(SingerQuery query) throws RemoteException {
		List<Singer> singers = new ArrayList<Singer>();
		if (!isInit) {
			return singers;
		} else {
			synchronized (LOCK) {
				singers = KtvDbNative.querySinger(query);
			}
			return singers;
		}
	}

	public int modifySinger(Singer singer) throws RemoteException {
		if (!isInit) {
			return 0;
		} else {
			synchronized (LOCK) {
				return KtvDbNative.modifySinger(singer);
			}
		}
	}

	public void deleteSinger(Singer singer) throws RemoteException {
		if (isInit) {
			synchronized (LOCK) {
				KtvDbNative.delSinger(singer);
			}
		}
	}

	public void addSinger(Singer singer) throws RemoteException {
		if (isInit) {
			synchronized (LOCK) {
				KtvDbNative.addSinger(singer);
			}
		}
	}

	public int getMaxSingerId() throws RemoteException {
		int r = 0;
		if (!isInit) {
			r = 0;
		} else {
			synchronized (LOCK) {
				r = KtvDbNative.getMaxId();
			}
		}
		return r;
	}
	
	public int getSingerMaxOrder() throws RemoteException {
		int r = 0;
		if (!isInit) {
			r = 0;
		} else {
			synchronized (LOCK) {
				r = KtvDbNative.getSingerMaxOrder();
			}
		}
		return r;
	}

	/**
	 * A null or empty spell returns all 26 letters without calling native code. Otherwise each
	 * native result adds the character just after the prefix, without removing duplicates. For
	 * example, spell "AB" with results "ABC" and "ABD" gives "CD". No match returns null, while an
	 * uninitialised database returns "".
	 */
	public String getSongSpellInputChar(SongQuery query) throws RemoteException{
		if (!isInit) {
			return "";
		} else {
			synchronized (LOCK) {
				int pinyinCount = 0;
				// query itself must be non-null, because its field is read before any check.
				if(query.spell==null){
					pinyinCount = 0;
				}else{
					pinyinCount = query.spell.length();
				}
				if(pinyinCount==0){
					return "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
				}else{
					List<String> r = KtvDbNative.getSongSpellInputChar(query,pinyinCount);
					if(r!=null&&r.size()>0){
						String s = "";
						for(int i=0;i<r.size();i++){
							// Each returned string must be longer than the prefix, or charAt
							// throws StringIndexOutOfBoundsException.
							s+=r.get(i).charAt(pinyinCount);
						}
						return s;
					}else{
						return null;
					}
				}
			}
		}
	}
	
	/**
	 * Unlike the spell variant, an empty prefix still calls native code with a count of 0, so the
	 * first character of each returned name is collected.
	 */
	public String getSongNameInputChar(SongQuery query) throws RemoteException{
		if (!isInit) {
			return "";
		} else {
			synchronized (LOCK) {
				int pinyinCount = 0;
				if(query.songName==null){
					pinyinCount = 0;
				}else{
					pinyinCount = query.songName.length();
				}
				List<String> r = KtvDbNative.getSongNameInputChar(query,pinyinCount);
				if(r!=null&&r.size()>0){
					String s = "";
					for(int i=0;i<r.size();i++){
						String name = r.get(i);
						char c = name.charAt(pinyinCount);
						s+=c;
					}
					return s;
				}else{
					return null;
				}
			}
		}
	}
	
	/**
	 * Runs with no isInit check and without LOCK.
	 */
	public void rebuildMovie(String path,int pattonSize) throws RemoteException{
		KtvDbNative.rebuildMovie(path, pattonSize);
	}
	
	/**
	 * Collects up to two characters per singer, one from pinyin and one from qt_pinyin. Each
	 * counts only if that string starts with the uppercased prefix and is longer than it. For
	 * example, prefix "zh" and pinyin "ZHOU" adds 'O'. Duplicates are kept.
	 */
	public String getSingerSpellInputChar(SingerQuery query) throws RemoteException{
		if (!isInit) {
			return "";
		} else {
			synchronized (LOCK) {
				int pinyinCount = 0;
				if(query.pinyin==null){
					pinyinCount = 0;
				}else{
					pinyinCount = query.pinyin.length();
				}
				if(pinyinCount==0){
					return "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
				}else{
					String py = null;
					// startsWith is case-sensitive, so only candidates whose pinyin begins with
					// the uppercase form of the prefix contribute.
					if(query.pinyin!=null){
						py = query.pinyin.toUpperCase();
					}
					List<Singer> r = KtvDbNative.getSingerSpellInputChar(query,pinyinCount);
					if(r!=null&&r.size()>0){
						int size = r.size();
						// Each singer can add two characters, so size*2 slots always suffice. The
						// larger buffer is kept for later calls.
						if(singerSpellChar.length<size*2){
							singerSpellChar = new char[size*2];
						}
						int index = 0;
						for(int i=0;i<size;i++){
							Singer singer = r.get(i);
							if((py==null||(py!=null&&singer.pinyin!=null&&singer.pinyin.startsWith(py)))&&singer.pinyin!=null&&singer.pinyin.length()>pinyinCount){
								singerSpellChar[index++] = singer.pinyin.charAt(pinyinCount);
							}
							if((py==null||(py!=null&&singer.qt_pinyin!=null&&singer.qt_pinyin.startsWith(py)))&&(singer.qt_pinyin!=null&&singer.qt_pinyin.length()>pinyinCount)){
								singerSpellChar[index++] = singer.qt_pinyin.charAt(pinyinCount);
							}
						}
						// unused slots are padded with '0'
						for(int j=index;j<singerSpellChar.length;j++){
							singerSpellChar[j] = '0';
						}
						return String.copyValueOf(singerSpellChar);
					}else{
						return null;
					}
				}
			}
		}
	}
	
	/**
	 * Candidate characters are deduplicated, and the prefix match uses query.name as typed,
	 * without case change. For example, prefix "Li" with names "Lin", "Liu" and "Lin" gives "nu".
	 * No match returns null, and an uninitialised database returns "".
	 */
	public String getSingerNameInputChar(SingerQuery query) throws RemoteException{
		if (!isInit) {
			return "";
		} else {
			synchronized (LOCK) {
				int pinyinCount = 0;
				if(query.name==null){
					pinyinCount = 0;
				}else{
					pinyinCount = query.name.length();
				}
				List<Singer> r = KtvDbNative.getSingerNameInputChar(query,pinyinCount);
				if(r!=null&&r.size()>0){
					int size = r.size();
					if(singerNameChar.length<size*2){
						singerNameChar = new char[size*2];
					}
					int index = 0;
					for(int i=0;i<size;i++){
						Singer singer = r.get(i);
						if((query.name==null||(query.name!=null&&singer.name!=null&&singer.name.startsWith(query.name)))&&singer.name!=null&&singer.name.length()>pinyinCount){
							char c = singer.name.charAt(pinyinCount);
							boolean ok = false;
							for(int j=0;j<index;j++){
								// Linear scan over the characters collected so far, so each
								// candidate appears once in first-seen order.
								if(c==singerNameChar[j]){ok = true;break;};
							}
							if(!ok){
								singerNameChar[index++] = c;
							}
						}
						if((query.name==null||(query.name!=null&&singer.qt_name!=null&&singer.qt_name.startsWith(query.name)))&&singer.qt_name!=null&&singer.qt_name.length()>pinyinCount){
							char c = singer.qt_name.charAt(pinyinCount);
							boolean ok = false;
							for(int j=0;j<index;j++){
								if(c==singerNameChar[j]){ok = true;break;};
							}
							if(!ok){
								singerNameChar[index++] = c;
							}
						}
					}
					// Space padding lets trim cut the result back to the collected characters. A
					// space collected at either end is removed as well.
					for(int j=index;j<singerNameChar.length;j++){
						singerNameChar[j] = ' ';
					}
					return String.copyValueOf(singerNameChar).trim();
				}else{
					return null;
				}
			}
		}
	}
	
	/**
	 * Holds LOCK, so it waits for any running init, and clears isInit for the rest of the
	 * instance's life until an init runs again. Garbage collection is requested before and after
	 * the native scan.
	 */
	public boolean scanSong(String dbPath,String videoPath,String singerPath,String scoreDir,int pattonSize,int isShowNoPictureSinger){
		synchronized (LOCK) {
			isInit = false;
			System.gc();
			boolean b = KtvDbNative.scanSong(dbPath, videoPath, singerPath,scoreDir, pattonSize,isShowNoPictureSinger);
			System.gc();
			return b;
		}
	}
	
	/**
	 * Same as scanSong, with an extra cloud database path passed to the native scan.
	 */
	public boolean scanSong2(String dbPath,String dbCloudPath,String videoPath,String singerPath,String scoreDir,int pattonSize,int isShowNoPictureSinger){
		synchronized (LOCK) {
			isInit = false;
			System.gc();
			boolean b = KtvDbNative.scanSong2(dbPath,dbCloudPath, videoPath, singerPath,scoreDir, pattonSize,isShowNoPictureSinger);
			System.gc();
			return b;
		}
	}
	
	/**
	 * A null videoPaths returns false before isInit is touched, so the loaded data stays readable
	 * in that case.
	 */
	public boolean scanServerSong(String dbPath,String[] videoPaths,String singerPath,String scoreDir,int pattonSize,int isShowNoPictureSinger) throws RemoteException{
		synchronized (LOCK) {
			if(videoPaths==null){
				return false;
			}
			System.gc();
			isInit = false;
			boolean b = KtvDbNative.scanServerSong(dbPath, videoPaths, singerPath, scoreDir,pattonSize,isShowNoPictureSinger);
			System.gc();
			return b;
		}
	}
	
	/**
	 * Runs without LOCK and without an isInit check, as do scanFile, deleteDbFile and addDbFile.
	 */
	public boolean exportSong(String path,int type) throws RemoteException{
		return KtvDbNative.exportSong(path, type);
	}
	
	public boolean scanFile(String dirPath,int pattonSize,int flags) throws RemoteException{
		return KtvDbNative.scanFile(dirPath, pattonSize, flags);
	}
	
	public boolean deleteDbFile(String fileName){
		return KtvDbNative.deleteDbFile(fileName);
	}
	
	public boolean addDbFile(String fileName){
		return KtvDbNative.addDbFile(fileName);
	}
	
	/**
	 * Clears isInit under LOCK and never restores it.
	 */
	public boolean wxGenTxt(String dbPath,String songPath,String singerPath){
		synchronized (LOCK) {
			isInit = false;
			return KtvDbNative.wxGenTxt(dbPath,songPath,singerPath);
		}
	}
	
	/**
	 * Clears isInit under LOCK and never restores it.
	 */
	public boolean genFileList(String listPath,String songPath){
		synchronized (LOCK) {
			isInit = false;
			return KtvDbNative.genFileList(listPath,songPath);
		}
	}
	
	/**
	 * Clears isInit under LOCK and never restores it.
	 */
	public boolean scanUserSong(String dbPath){
		synchronized (LOCK) {
			isInit = false;
			return KtvDbNative.scanUserSong(dbPath);
		}
	}
	
	/**
	 * Runs without LOCK and leaves isInit unchanged, as does genServerTxt.
	 */
	public boolean genUserSong(String dbPath,String userSongDbPath,String wxSongPath,String videoDir,int pattonSize,int[] songColIndex){
		return KtvDbNative.genUserSong(dbPath,userSongDbPath,wxSongPath,videoDir,pattonSize,songColIndex);
	}
	
	public boolean genServerTxt(String dbPath,String[] songDirs,String[] serverNames,int sataCount,String singerTxtPath,String songTxtPath,String scoreDir,int pattonSize,int[] songColIndex,String[] songColName,int[] singerColIndex,String[] singerColName){
		return KtvDbNative.genServerTxt(dbPath,songDirs,serverNames,sataCount,singerTxtPath,songTxtPath,scoreDir,pattonSize,songColIndex,songColName,singerColIndex,singerColName);
	}
	
	/**
	 * Returns -1 before an init, so callers can tell "not loaded" from an empty count. The native
	 * call runs without LOCK.
	 */
	public int getWxSongCount() throws RemoteException {
		if (!isInit) {
			return -1;
		} else {
			return KtvDbNative.getWxSongCount();
		}
	}
	
	/**
	 * Same contract as getWxSongCount: -1 before an init, and no LOCK.
	 */
	public int getWxSingerCount() throws RemoteException {
		if (!isInit) {
			return -1;
		} else {
			return KtvDbNative.getWxSingerCount();
		}
	}
	
	//服务器版删除db
	public boolean deleteDbServerFile(String fileName,String jserverName) throws RemoteException{
		return KtvDbNative.deleteDbServerFile(fileName,jserverName);
	}
	//服务器版增加db 
	public boolean addDbServerFile(String fileName,String jserverName) throws RemoteException{
		return KtvDbNative.addDbServerFile(fileName,jserverName);
	}
	//服务器版扫描
	public boolean scanServerUserSong(String dbPath,String[] sataDirs,String[] serverNames,String newSongDir,int prefixLen) throws RemoteException{
		// Clears isInit under LOCK and leaves it cleared, like scanUserSong.
		synchronized (LOCK) {
			isInit = false;
			return KtvDbNative.scanServerUserSong(dbPath, sataDirs, serverNames, newSongDir, prefixLen);
		}
	}
	
	/**
	 * Runs without LOCK and leaves isInit unchanged, as do diskDetection and the cache-file
	 * generators.
	 */
	public boolean genServerFileList(String jdbPath,String[] songDirs,String[] serverNames) throws RemoteException{
		return KtvDbNative.genServerFileList(jdbPath, songDirs, serverNames);
	}
	
	public boolean diskDetection(String savePath,String[] sataDirs) throws RemoteException {
		return KtvDbNative.diskDetection(savePath, sataDirs);
	}
	/**
	 * ret must be at least as long as the native result, or the copy throws
	 * ArrayIndexOutOfBoundsException. Slots beyond the result length keep their earlier values.
	 */
	public void getDetectionResult(int index,int[] ret) throws RemoteException {
		 int[] s = KtvDbNative.getDetectionResult(index);
		 for(int i=0;i<s.length;i++){
			 ret[i] = s[i];
		 }
	}
	
	/**
	 * No isInit check or LOCK, so this can run while another thread is inside a locked native
	 * call.
	 */
	public void genSongCacheFile(String cachePath) throws RemoteException {
	   	KtvDbNative.genSongCacheFile(cachePath);
	}
	public void genSingerCacheFile(String cachePath) throws RemoteException {
	   	KtvDbNative.genSingerCacheFile(cachePath);
	}
}
