/*
 * Declares the Java entry points into the ktvDb_jni native library, which, going by its own
 * comments, initializes, scans, exports, rebuilds and edits the song and singer databases. Every
 * member is a static native method, so this class holds no Java state and all work happens in
 * native code. The static initializer loads the library once, when the class is first initialized,
 * before any of these methods can run. Setup calls take a database directory plus local folders, a
 * single server IP or an IP array. Query, count and add, modify and delete calls exchange Song,
 * Singer, SongQuery and SingerQuery objects with the native side.
 */
package sc.ktv.service.db;

import java.util.ArrayList;

import sc.ktv.external.db.Singer;
import sc.ktv.external.db.SingerQuery;
import sc.ktv.external.db.Song;
import sc.ktv.external.db.SongQuery;

public class KtvDbNative {
    static {
        // Runs during class initialization, so the first use of any method triggers it; if the
        // library cannot be found, System.loadLibrary throws UnsatisfiedLinkError and later uses
        // of the class fail with NoClassDefFoundError.
        System.loadLibrary("ktvDb_jni");
    }

    /**
     * 库初始化
     * @param dbDirPath 数据库路径
  */
    public static native void init(String dbDirPath, String[] localDirNames, String[] localDirPaths, int[] localDirTypes, int[] localDirExtras, String[] userIds, int[] userNames, String[] userPaths);
    /**
     * 专属库初始化
     * @param dbDirPath 数据库路径
  */
    public static native void init2(String dbDirPath, String audioServerPath, String[] localDirNames, String[] localDirPaths, String[] movieHttpUrls, int[] movieTypes, int[] movieExtras, String[] s3MovieHttpUrls, int[] s3MovieTypes, String[] s3MovieExtras, String[] static_localDirPaths);
    /**
     * Same parameter list, in the same order, as initServer below, except that it takes an array
     * of server IPs in place of one IP string.
     */
    public static native void initServerArr(String dbDirPath, String[] serverIps, String UserName, String upgradePass, String[] netDirNames, String[] netDirPaths, String[] netDirUrlprefix, String[] urlSuffix, int[] netUrlExtras, int[] dirType, String[] urlSuffix2, int[] serverDirExtras, String[] dirNameFilter, String[] videoFormatSuffix);
    public static native void initServer(String dbDirPath, String serverIp, String UserName, String upgradePass, String[] netDirNames, String[] netDirPaths, String[] netDirUrlprefix, String[] urlSuffix, int[] netUrlExtras, int[] dirType, String[] urlSuffix2, int[] serverDirExtras, String[] dirNameFilter, String[] videoFormatSuffix);


    //歌手库初始化
    public static native void initSingerServerArr(String dbDirPath, String[] serverIps, String UserName, String upgradePass, String[] netDirNames, String[] netDirPaths);
    /**
     * Single-IP counterpart of initSingerServerArr; its two directory arrays are named as local
     * rather than net directories, but they keep the same types and positions.
     */
    public static native void initSingerServer(String dbDirPath, String serverIp, String UserName, String upgradePass, String[] localDirNames, String[] localDirPaths);
    /**
     * Client form of the singer setup: one server IP and the local directory arrays, with no user
     * name or password.
     */
    public static native void initSingerServerClient(String dbDirPath, String serverIp, String[] localDirNames, String[] localDirPaths);
    /**
     * Singer setup with no server at all, only the database directory and the local directory
     * arrays.
     */
    public static native void initSinger(String dbDirPath, String[] localDirNames, String[] localDirPaths);
    /**
     * Unlike initSingerServerArr, this takes the password but no user name.
     */
    public static native void initSingerWxArr(String dbDirPath, String[] serverIps, String upgradePass, String[] netDirNames, String[] netDirPaths);
    public static native void initSingerWx(String dbDirPath, String serverIp, String upgradePass, String[] netDirNames, String[] netDirPaths);
    /**
     * Same list as initServerArr except that the first urlSuffix array is absent, so urlSuffix2
     * follows dirType directly.
     */
    public static native void initSongWxArr(String dbDirPath, String[] serverIps, String UserName, String upgradePass, String[] netDirNames, String[] netDirPaths, String[] netDirUrlprefix, int[] netUrlExtras, int[] dirType, String[] urlSuffix2, int[] serverDirExtras, String[] dirNameFilter, String[] videoFormatSuffix);
    /**
     * Single-IP form of initSongWxArr; it likewise lacks the first urlSuffix array that initServer
     * has.
     */
    public static native void initSongWx(String dbDirPath, String serverIp, String UserName, String upgradePass, String[] netDirNames, String[] netDirPaths, String[] netDirUrlprefix, int[] netUrlExtras, int[] dirType, String[] urlSuffix2, int[] serverDirExtras, String[] dirNameFilter, String[] videoFormatSuffix);
    /**
     * Parameter list is identical to initSingerServerArr.
     */
    public static native void initMicroSingerServerArr(String dbDirPath, String[] serverIps, String UserName, String upgradePass, String[] netDirNames, String[] netDirPaths);
    public static native void initMicroSingerServer(String dbDirPath, String serverIp, String UserName, String upgradePass, String[] netDirNames, String[] netDirPaths);
    /**
     * Parameter list is identical to initServerArr, and initMicroServer below matches initServer
     * in the same way.
     */
    public static native void initMicroServerArr(String dbDirPath, String[] serverIps, String UserName, String upgradePass, String[] netDirNames, String[] netDirPaths, String[] netDirUrlprefix, String[] urlSuffix, int[] netUrlExtras, int[] dirType, String[] urlSuffix2, int[] serverDirExtras, String[] dirNameFilter, String[] videoFormatSuffix);
    public static native void initMicroServer(String dbDirPath, String serverIp, String UserName, String upgradePass, String[] netDirNames, String[] netDirPaths, String[] netDirUrlprefix, String[] urlSuffix, int[] netUrlExtras, int[] dirType, String[] urlSuffix2, int[] serverDirExtras, String[] dirNameFilter, String[] videoFormatSuffix);

    /**
     * 导出songs表
     * @param sqlPath 导出excel文件路径
     */
    public static native void excelSql(String sqlPath, String moviePath);
    /**
     * Unlike excelSql, which returns nothing, this reports success as a boolean and takes an int
     * type in place of a movie path.
     */
    public static native boolean exportSong(String sqlPath, int type);

    /**
     * KTVService启动方式
     * @param dbDirPath 数据库路径
     * @param order 方式 0本地 1服务器 2本地+服务器
    */
    public static native void initServerClient(String dbDirPath, String serverIp, String[] localDirNames, String[] localDirPaths, String[] movieHttpUrls, int[] movieTypes, int[] movieExtras, String[] userIds, int[] userNames, String[] staticDirs, int order);

    public static native boolean genServerFileList(String path, String[] names, String[] serverDirs);
    /**
     * Takes a server IP array together with credentials, an order value and a timeout; the boolean
     * result is what the caller gets back to tell success from failure.
     */
    public static native boolean scanServerSong(String sqlPath,String[] serverIps, String username, String password, int order, int timeout);
    public static native void genSingerCacheFile(String serverIp);

    /**
     * 歌手扫描
     * @param path 路径名称
     * @param type 类型 0需要扫描文件名 非0自定义TXT扫描
     */
    public static native void scanSinger(String path, String sqlPath, int type);

    /**
     * 生成歌曲缓存缓存
     * @param path 路径名称
     */
    public static native void genSongCacheFile(String path);

    /**
     * 扫描点图库txt文件
     * @param imgFilePath 图片文件夹
     */
    public static native boolean wxGenTxt(String imgFilePath, String appId, String secret);

    /**
     * 重新生成歌曲缓存缓存（不需要通过云平台）
     */
    public static native void rebuildSongsDb();

    /**
     * 重新生成歌曲缓存缓存（需要通过云平台）
     * @param path 路径名称
     */
    public static native void rebuildMovie(String path, int type);

    /**
     * 透传路径，生成文件
     * @param path ： 输出地址
     */
    public static native boolean genFileList(String path,String serverIp);
    /**
     * 扫描古筝，提琴，自助点歌等需要特殊处理视频文件
     * @param path ： 扫描地址
     * @param type ： 表示存放文件类型， 表0：外部挂载设备  1：内部挂载设备
     * @param order ：特殊歌手类型
     * @return
     */
    public static native boolean scanFile(String path,int type, int order);
    /**
     * 扫描其它需要特殊处理视频文件
     * @param path ： 扫描地址 示例： file_/storage/external_storage/sdc1/ktv、file_/storage/external_storage/sdc3/ktv
     * @param languageDir ： 语种路径 示例： 国语:movies/G movies/V movies/PV武侠音乐:movies/GFX movies/VFX movies/PVFX日语:movies/J movies/JV
     * @param tag ：表示加到服务其中的标签 示例： 名称：国语  标签：gy
     * @param suffix : 扫描文件名字尾缀, movies/G 缀前两位 movies/J 缀前一位
     * @param type ： 表示存放文件类型， 表0：外部挂载设备  1：内部挂载设备
     * @param order ：特殊歌手类型
     * @return
     */
    public static native boolean scanSong(String path, String languageDir,String tag,String suffix,int type, int order);
    /**
     * Same as scanSong, with a second suffix string inserted after the first.
     */
    public static native boolean scanSong2(String path, String languageDir, String tag, String suffix, String suffix2, int type, int order);
    /**
     * 扫描服务器用户列表
     * @param path ： 扫描地址 示例： file_/storage/external_storage/sdc1/ktv、file_/storage/external_storage/sdc3/ktv
     * @param order ：特殊歌手类型
     * @return
     */
    public static native boolean scanServerUserSong(String path,String[] userPaths, String[] languageDirs,String tag,int order);

    /**
     * 生成无图歌手txt
     * @param dbPath ： 歌手库地址
     * @param txtPath ： txt地址
     * @return
     */
    public static native boolean genUserSong(String dbPath,String pngPath,String txtPath,String extraInfo,int type,int[] oneSuffix);

    /**
     * 老版本数据库升级,注意需要单独一份数据库
     * @param newDbPath 新版本库路径
     * @param oldDbPath 老版本库路径
     * @param pngPath 歌手图片路径
     * @param path 版本路径 如： 11.5.7/11.5.8/11.5.9
     * @param order 版本号 如: DB115xxx.DB 版本为则填写3
     * @return
     */
    public static native boolean upgradeDb(String newDbPath,String oldDbPath,String pngPath,String path,String extraPath,int order);
    /**
     * @param dbPath : 库路径
     * @param moviePath ： 歌曲路径 示例： sdc1/ktv/misc/appear/appear.txt
     * @return
     */
    public static native boolean addDbServerFile(String dbPath,String moviePath);
    /**
     * 清除服务器某个文件夹歌曲
     * @param dbPath : 库路径
     * @param moviePath ： 歌曲路径 示例： sdc1/ktv/misc/appear/appear.txt
     * @return
     */
    public static native boolean deleteDbServerFile(String dbPath,String moviePath);

    //去掉原始数据txt本地文件头尾两空格
    public static native boolean addDbFile(String path);
    //去掉原始数据txt服务器文件头尾两空格
    public static native boolean deleteDbFile(String path);

    /**
     * Takes the query object plus an int input character and returns song name strings, not Song
     * objects; getSongSpellInputChar has the same shape.
     */
    public static native ArrayList<String> getSongNameInputChar(SongQuery query,int inputChar);

    /**
     * Unlike the song variants, this returns Singer objects for the given SingerQuery and input
     * character.
     */
    public static native ArrayList<Singer> getSingerSpellInputChar(SingerQuery query,int inputChar);
    public static native ArrayList<Song> querySong(SongQuery query);
    public static native ArrayList<String> getSongSpellInputChar(SongQuery query,int inputChar);
    public static native ArrayList<Singer> querySinger(SingerQuery query);

    /**
     * 获取某一项的数量
     * @param : selectStr : 查询 order belong Songs
     * @param : inputChar : 查询字符串 order belong Songs
     * @return : 歌曲或歌手数量
     */
    public static native int getCountSql(String selectStr,String inputChar);
    /**
     * Takes no arguments and returns one int read from the native side, like getMaxOrder and
     * getMaxSongBM below.
     */
    public static native int getMaxId();
    public static native int getMaxOrder();
    public static native int getMaxSongBM();
    /**
     * 添加歌曲
     */
    public static native int addSong(Song song);//添加歌曲
    /**
     * Takes a Song object like addSong and returns an int status from native code.
     */
    public static native int modifySong(Song song);//修改歌曲
    /**
     * 删除歌曲
     */
    public static native int delSong(Song song);//删除歌曲

    /**
     * 添加歌手
     */
    public static native int addSinger(Singer singer);//添加歌手
    /**
     * Takes a Singer object like addSinger and returns an int status.
     */
    public static native int modifySinger(Singer singer);//修改歌手
    /**
     * 删除歌手
     */
    public static native int delSinger(Singer singer);//删除歌手
    public static native ArrayList<Singer> getSingerNameInputChar(SingerQuery query,int inputChar);
    public static native int getSingerMaxOrder();
    /**
     * Takes a root path and an array of file paths and returns a boolean; getDetectionResult below
     * maps an int result to an int array.
     */
    public static native boolean diskDetection(String path,String[] filePaths);
    /**
     * Takes one movie URL prefix string, while serverIps and serverDirs are arrays, with dirTypes,
     * urlSuffix, serverDirExtras and videoFormatSuffix passed alongside.
     */
    public static native boolean genServerTxt(String dbPath, String[] serverIps, String[] serverDirs, int type, String userName, String upgradePass, String movieUrlPrefix, int order, int[] dirTypes, String[] urlSuffix, int[] serverDirExtras, String[] videoFormatSuffix);
    public static native int[] getDetectionResult(int result);
    /**
     * Counts take the same query objects as querySinger and querySong, so a caller can size
     * results without fetching the lists.
     */
    public static native int getSingerCount(SingerQuery query);
    public static native int getSongCount(SongQuery query);
    public static native boolean scanUserSong(String movieTxtPath);
    /**
     * Takes no arguments, as does getWxSingerCount below.
     */
    public static native int getWxSongCount();
    public static native int getWxSingerCount();
}
