/*
 * Wraps the box's HTTP calls to its song, upload, download, feedback and membership back ends, and
 * turns each reply into a typed result, a flag, a code or null. Most public methods follow one
 * path. They build the endpoint through StringUtil.getSwitchDomainName and join fields into a
 * key=value string hashed by encryption into a signature. They send the fields through connection
 * (POST), connectionPut (PUT) or connectionGet (GET), read the body with getStringFromIs, and pass
 * it to a matching parse method. The parse methods strip XML wrapper tags and all whitespace
 * before reading the text as JSON. All state is static, and the mutable base URLs are read again
 * on every call.
 */
package com.zalrolio.vod.webservice;

import android.content.Context;
import android.text.TextUtils;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.ConnectTimeout;
import com.zalrolio.vod.util.HttpUtil;
import com.zalrolio.vod.util.LogHttpUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.Platform;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.util.StringUtil;
import com.zalrolio.vod.webservice.entity.DownloadResult;
import com.zalrolio.vod.webservice.entity.MemberCardPayResult;
import com.zalrolio.vod.webservice.entity.MemberPackageResult;
import com.zalrolio.vod.webservice.entity.MemberPayResult;
import com.zalrolio.vod.webservice.entity.MemberReportedResult;
import com.zalrolio.vod.webservice.entity.MemberResult;
import com.zalrolio.vod.webservice.entity.PackageInfo;
import com.zalrolio.vod.webservice.entity.SK_Result;
import com.zalrolio.vod.webservice.entity.WSY_Result;
import com.zalrolio.vod.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sc.common.lib.Enc;

public class WSY_WebService {
    /**
     * Log tag shared by every message this class writes through LogHttpUtil.
     */
    public static final String TAG = WSY_WebService.class.getSimpleName();
    /**
     * Base for the relative soundking endpoint names below. It is not final, so other code may
     * replace it, and every later call uses the new value. The endpoints with absolute paths first
     * pass it through StringUtil.getDomainName and then append their own path.
     */
    public static String WEIXINVOD_URL = "https://www.shop-vod.example/ktv/o2o/api/index.php/soundking/";
    /**
     * Sent as customer_id and placed first in the signed string of each soundking request that
     * includes it, so it is part of those digests.
     */
    public static final String CUSTOMERID = "41";
    public static final String DOMAIN_RELEASE = "https://www.shop-vod.example";
    public static final String DOMAIN_TEST = "https://test.vod-staging.example";
    /**
     * Concatenated once at class load from DOMAIN_RELEASE. Because it is not final it can be
     * reassigned, and getWxKtvUrl reads whatever value it holds at call time.
     */
    public static String PHONE_QRCODE = DOMAIN_RELEASE + "/ktv/weixinpl/common_shop/jiushop/forward.php?type=soundKingIndex&customer_id=";
    /**
     * Relative endpoint names appended directly to WEIXINVOD_URL. PATH_CHECKUSERSIZE is the only
     * one that is public and non-final.
     */
    private static final String PATH_MACHINE_FEEDBACK = "machineReport";
    private static final String PATH_MACHINECHECK = "machineCheck";
    public static String PATH_CHECKUSERSIZE = "checkUserSize";
    private static final String PATH_PLAYSONGUPDATERANK = "PlaySongUpdateRank";
    private static final String PATH_RECORDUPLOAD = "RecordUpload";
    private static final String PATH_VIDEOUPLOAD = "VideoUpload";
    private static final String PATH_SONGUPGRADE = "getSongSingerTxt";
    private static final String PATH_RANKSONGUPGRADE = "RankSongUpgrade";
    private static final String PATH_SOCKETADDR = "socketAddr";

    /**
     * 微信点歌地址
     */
    public static String getWxKtvUrl() {
        // The returned text is whatever getSwitchDomainName makes of PHONE_QRCODE. It is logged
        // before it is returned.
        String url = StringUtil.getSwitchDomainName(PHONE_QRCODE);
        log(url);
        return url;
    }

    /**
     * All logging in this class goes through here, so request URLs, POST bodies and raw replies
     * all end up under the same TAG.
     */
    private static void log(String msg) {
        LogHttpUtil.i(TAG, msg);
    }

    /**
     * Absolute paths joined to the domain part of WEIXINVOD_URL rather than to its full soundking
     * path, so they do not inherit the soundking prefix.
     */
    private static final String PATH_BEGINDOWNLOAD = "/ktv/o2o/api/song/download";
    private static final String PATH_FINISHDOWNLOAD = "/ktv/o2o/api/song/downloadOk";
    private static final String PATH_FEEDBACK = "/ktv/o2o/api/user/machineFeedBack";
    private static final String PATH_RECOMMEND = "/ktv/o2o/api/chooseSong/list";
    private static final String PATH_YOU_LIKE = "/ktv/o2o/api/machineSong/list";
    /**
     * Content-Type values. The form-encoded type pairs with map2urlencoded output, and the JSON
     * type pairs with JSONObject.toString bodies sent by connectionPut.
     */
    private static final String TYPE_URLENCODED = "application/x-www-form-urlencoded";
    private static final String TYPE_JSON = "application/json";
    private static final String TYPE_DATA = "application/form-data";
    private static final String TYPE_XML = "application/xml";

    /**
     * 机器反馈
     * 机器部分信息上报接口
     * 上报机器型号、渠道、MAC 地址等信息
     * 方法名：MachineFeedback
     */
    public static WSY_Result MachineFeedback(String SN, String DeviceCode, String SFName, String SFVersion, String MAC) {
        // Posts a signed form describing the device. The five Reserve fields are empty, both in
        // the signed string and in the form.
        String url = StringUtil.getSwitchDomainName(WEIXINVOD_URL + PATH_MACHINE_FEEDBACK);
        String Reserve1 = "";
        String Reserve2 = "";
        String Reserve3 = "";
        String Reserve4 = "";
        String Reserve5 = "";
        // Field names and their order in this string decide the digest, so adding, renaming or
        // reordering a field changes Signature. For SN "A1" and DeviceCode "D" it begins
        // "customer_id=41&SN=A1&DeviceCode=D&SFName=…". Values go in raw here, while the form
        // sends them URL-encoded.
        String pri_str = "customer_id=" + CUSTOMERID + "&SN="
                + SN + "&DeviceCode=" + DeviceCode
                + "&SFName=" + SFName + "&SFVersion=" + SFVersion
                + "&MAC=" + MAC + "&Reserve1=" + Reserve1
                + "&Reserve2=" + Reserve2 + "&Reserve3=" + Reserve3
                + "&Reserve4=" + Reserve4 + "&Reserve5=" + Reserve5;
        String mixString = encryption(pri_str);
        // LinkedHashMap keeps insertion order, so the form body lists fields in the order they are
        // put here, with Signature last.
        LinkedHashMap<String, String> datas = new LinkedHashMap<String, String>();
        datas.put("customer_id", CUSTOMERID);
        datas.put("SN", SN);
        datas.put("DeviceCode", DeviceCode);
        datas.put("SFName", SFName);
        datas.put("SFVersion", SFVersion);
        datas.put("MAC", MAC);
        datas.put("Reserve1", "");
        datas.put("Reserve2", "");
        datas.put("Reserve3", "");
        datas.put("Reserve4", "");
        datas.put("Reserve5", "");
        datas.put("Signature", mixString);
        // A null stream means connection saw a non-200 status or an exception, both of which it
        // has already logged.
        InputStream inputStream = connection(url, map2urlencoded(datas), TYPE_URLENCODED);
        if (inputStream != null) {
            String contentS = getStringFromIs(inputStream);
            log("contentS:" + contentS);
            if (contentS != null) {
                // parseWeiXin gives null when MessageState is absent or the body is not JSON. In
                // that case control falls through to the final return null.
                WSY_Result wx_result = parseWeiXin(contentS);
                if (wx_result != null) {
                    return wx_result;
                }
            } else {
                log("contentS is null !");
            }
        } else {
            log("inputStream is null !");
        }
        // Null here stands for any failure (network, unreadable body or unparseable reply), so
        // callers cannot tell which step failed.
        return null;
    }

    /**
     * 更新机器信息
     */
    public static WSY_Result MachineCheck(String SN, String DeviceCode) {
        // Same flow as MachineFeedback, but only customer_id, SN and DeviceCode are signed and
        // sent.
        String url = StringUtil.getSwitchDomainName(WEIXINVOD_URL + PATH_MACHINECHECK);
        String pri_str = "customer_id=" + CUSTOMERID + "&SN="
                + SN + "&DeviceCode=" + DeviceCode;
        String mixString = encryption(pri_str);
        LinkedHashMap<String, String> datas = new LinkedHashMap<String, String>();
        datas.put("customer_id", CUSTOMERID);
        datas.put("SN", SN);
        datas.put("DeviceCode", DeviceCode);
        datas.put("Signature", mixString);
        InputStream inputStream = connection(url, map2urlencoded(datas), TYPE_URLENCODED);
        if (inputStream != null) {
            String contentS = getStringFromIs(inputStream);
            log("contentS:" + contentS);
            if (contentS != null) {
                WSY_Result wx_result = parseWeiXin(contentS);
                if (wx_result != null) {
                    return wx_result;
                }
            } else {
                log("contentS is null !");
            }
        } else {
            log("inputStream is null !");
        }
        return null;
    }

    /**
     * 获取歌曲更新
     */
    public static WSY_Result SongUpgrade(String SN) {
        // The reply is read with parseSongUpgrade, which adds file metadata on success instead of
        // only state, message and url.
        String url = StringUtil.getSwitchDomainName(WEIXINVOD_URL + PATH_SONGUPGRADE);
        String songVersion = "0";
        String deviceCode = PhoneInfo.getAccreditCode();
        String pri_str = "customer_id=" + CUSTOMERID + "&SN="
                + SN + "&deviceCode=" + deviceCode + "&songVersion=" + songVersion;
        String mixString = encryption(pri_str);
        LinkedHashMap<String, String> datas = new LinkedHashMap<String, String>();
        datas.put("customer_id", CUSTOMERID);
        datas.put("SN", SN);
        datas.put("Signature", mixString);

        InputStream inputStream = connection(url, map2urlencoded(datas), TYPE_URLENCODED);
        if (inputStream != null) {
            String contentS = getStringFromIs(inputStream);
            log("contentS:" + contentS);
            if (contentS != null) {
                WSY_Result wx_result = parseSongUpgrade(contentS);
                if (wx_result != null) {
                    return wx_result;
                }
            } else {
                log("contentS is null !");
            }
        } else {
            log("inputStream is null !");
        }
        return null;
    }

    /**
     * Uses the same cleanup as parseWeiXin. The file fields are read with throwing getters, so a
     * YES reply missing any of them ends in the catch, and the result keeps only the fields read
     * before the missing one.
     */
    private static WSY_Result parseSongUpgrade(String contentS) {
        WSY_Result wx_result = null;
        if (contentS == null) {
            return wx_result;
        }
        // Removes the wrapper that an XML string reply puts around the JSON, then the XML
        // declaration. A plain JSON body passes through these replaces unchanged.
        contentS = contentS.replace("<string xmlns=\"http://tempuri.org/\">", "");
        contentS = contentS.replace("</string>", "");
        contentS = contentS.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
        // The pattern deletes every whitespace character, including those inside JSON string
        // values, so a value "a b" is read as "ab".
        contentS = contentS.replaceAll("\\s*|\t|\r|\n", "");
        JSONObject j_root = null;
        try {
            j_root = new JSONObject(contentS);
            // isNull is true both when the key is absent and when it holds JSON null. Either way
            // no result is created and null is returned.
            if (!j_root.isNull("MessageState")) {
                wx_result = new WSY_Result();

                wx_result.setMessageState(j_root.getInt("MessageState"));
                wx_result.setMessage(j_root.getString("Message"));
                // The five file fields are read only on the YES state; on any other state the
                // result carries just the state and message.
                if (wx_result.getMessageState() == WSY_Result.YES) {
                    wx_result.setFileMD5(j_root.getString("FileMD5"));
                    wx_result.setFileSize(j_root.getString("FileSize"));
                    // The reply key is spelled "Vision" and is stored as the version.
                    wx_result.setVersion(j_root.getString("Vision"));
                    wx_result.setSongType(j_root.getString("SongType"));
                    wx_result.setUrl(j_root.getString("Url"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wx_result;
    }

    /**
     * 特殊的更新方式
     */
    public static WSY_Result RankSongUpgrade(String SN) {
        // Signs only customer_id and SN. The reply has the same shape as SongUpgrade's and is read
        // with parseSongUpgrade.
        String url = StringUtil.getSwitchDomainName(WEIXINVOD_URL + PATH_RANKSONGUPGRADE);
        String pri_str = "customer_id=" + CUSTOMERID + "&SN="
                + SN;
        String mixString = encryption(pri_str);
        LinkedHashMap<String, String> datas = new LinkedHashMap<String, String>();
        datas.put("customer_id", CUSTOMERID);
        datas.put("SN", SN);
        datas.put("Signature", mixString);

        InputStream inputStream = connection(url, map2urlencoded(datas), TYPE_URLENCODED);
        if (inputStream != null) {
            String contentS = getStringFromIs(inputStream);
            log("contentS:" + contentS);
            if (contentS != null) {
                WSY_Result wx_result = parseSongUpgrade(contentS);
                if (wx_result != null) {
                    return wx_result;
                }
            } else {
                log("contentS is null !");
            }
        } else {
            log("inputStream is null !");
        }
        return null;
    }


    /**
     * 音频上传
     */
    public static WSY_Result RecordUpload(String BoxId,
                                          String SN,
                                          String SongCode,
                                          String SongName,
                                          String Singer,
                                          String FileName,
                                          String url) {
        // url_ is the endpoint. The parameter named url is the uploaded file's location and is
        // sent as Path.
        String url_ = StringUtil.getSwitchDomainName(WEIXINVOD_URL + PATH_RECORDUPLOAD);
        // The signature covers all eight fields in this exact order, with raw values. The form
        // repeats them URL-encoded and adds Signature.
        String pri_str = "customer_id=" + CUSTOMERID +
                "&SN=" + SN +
                "&BoxId=" + BoxId +
                "&SongCode=" + SongCode +
                "&SongName=" + SongName +
                "&Singer=" + Singer +
                "&FileName=" + FileName +
                "&Path=" + url;
        String mixString = encryption(pri_str);
        LinkedHashMap<String, String> datas = new LinkedHashMap<String, String>();
        datas.put("customer_id", CUSTOMERID);
        datas.put("SN", SN);
        datas.put("BoxId", BoxId);
        datas.put("SongCode", SongCode);
        datas.put("SongName", SongName);
        datas.put("Singer", Singer);
        datas.put("FileName", FileName);
        datas.put("Path", url);
        datas.put("Signature", mixString);

        InputStream inputStream = connection(url_, map2urlencoded(datas), TYPE_URLENCODED);
        if (inputStream != null) {
            String contentS = getStringFromIs(inputStream);
            log("contentS:" + contentS);
            if (contentS != null) {
                WSY_Result wx_result = parseWeiXin(contentS);
                if (wx_result != null) {
                    return wx_result;
                }
            } else {
                log("contentS is null !");
            }
        } else {
            log("inputStream is null !");
        }
        return null;
    }

    /**
     * 视频上传
     */
    public static WSY_Result VideoUpload(String BoxId,
                                         String SN,
                                         String SongCode,
                                         String SongName,
                                         String Singer,
                                         String FileName,
                                         String url) {
        // Same fields, signing and parsing as RecordUpload; only the endpoint name differs.
        String url_ = StringUtil.getSwitchDomainName(WEIXINVOD_URL + PATH_VIDEOUPLOAD);
        String pri_str = "customer_id=" + CUSTOMERID +
                "&SN=" + SN +
                "&BoxId=" + BoxId +
                "&SongCode=" + SongCode +
                "&SongName=" + SongName +
                "&Singer=" + Singer +
                "&FileName=" + FileName +
                "&Path=" + url;
        String mixString = encryption(pri_str);
        LinkedHashMap<String, String> datas = new LinkedHashMap<String, String>();
        datas.put("customer_id", CUSTOMERID);
        datas.put("SN", SN);
        datas.put("BoxId", BoxId);
        datas.put("SongCode", SongCode);
        datas.put("SongName", SongName);
        datas.put("Singer", Singer);
        datas.put("FileName", FileName);
        datas.put("Path", url);
        datas.put("Signature", mixString);

        InputStream inputStream = connection(url_, map2urlencoded(datas), TYPE_URLENCODED);
        if (inputStream != null) {
            String contentS = getStringFromIs(inputStream);
            log("contentS:" + contentS);
            if (contentS != null) {
                WSY_Result wx_result = parseWeiXin(contentS);
                if (wx_result != null) {
                    return wx_result;
                }
            } else {
                log("contentS is null !");
            }
        } else {
            log("inputStream is null !");
        }
        return null;
    }

    /**
     * 音频榜单信息 更新歌曲信息到榜单中
     */
    public static WSY_Result PlaySongUpdateRank(String SN,
                                                String SongCode,
                                                String SingerName) {
        // Signs customer_id, SN, SongCode and SingerName in that order, and reads the reply
        // through parseWeiXin.
        String url = StringUtil.getSwitchDomainName(WEIXINVOD_URL + PATH_PLAYSONGUPDATERANK);
        String pri_str = "customer_id=" + CUSTOMERID +
                "&SN=" + SN +
                "&SongCode=" + SongCode +
                "&SingerName=" + SingerName;
        String mixString = encryption(pri_str);
        LinkedHashMap<String, String> datas = new LinkedHashMap<String, String>();
        datas.put("customer_id", CUSTOMERID);
        datas.put("SN", SN);
        datas.put("SongCode", SongCode);
        datas.put("SingerName", SingerName);
        datas.put("Signature", mixString);

        InputStream inputStream = connection(url, map2urlencoded(datas), TYPE_URLENCODED);
        if (inputStream != null) {
            String contentS = getStringFromIs(inputStream);
            log("contentS:" + contentS);
            if (contentS != null) {
                WSY_Result wx_result = parseWeiXin(contentS);
                if (wx_result != null) {
                    return wx_result;
                }
            } else {
                log("contentS is null !");
            }
        } else {
            log("inputStream is null !");
        }
        return null;
    }

    /**
     * swsurl 请求
     */
    public static WSY_Result getUserInfoByNew(String match) {
        // Sends only match as a form field, with no customer_id and no Signature.
        String url_ = StringUtil.getSwitchDomainName(WEIXINVOD_URL + PATH_CHECKUSERSIZE);
        LinkedHashMap<String, String> datas = new LinkedHashMap<String, String>();
        datas.put("match", match);
        InputStream inputStream = connection(url_, map2urlencoded(datas), TYPE_URLENCODED);
        if (inputStream != null) {
            String contentS = getStringFromIs(inputStream);
            log("contentS:" + contentS);
            if (contentS != null) {
                WSY_Result wx_result = parseWeiXin(contentS);
                if (wx_result != null) {
                    return wx_result;
                }
            } else {
                log("contentS is null !");
            }
        } else {
            log("inputStream is null !");
        }
        return null;
    }

    public static WSY_Result socketAddr() {
        // Posts an empty body. connection still sends a Content-length of 0 and the token header.
        String url = StringUtil.getSwitchDomainName(WEIXINVOD_URL + PATH_SOCKETADDR);
        String datas = "";
        InputStream inputStream = connection(url, datas, TYPE_URLENCODED);
        if (inputStream != null) {
            String contentS = getStringFromIs(inputStream);
            log("contentS:" + contentS);
            if (contentS != null) {
                WSY_Result wx_result = parseWeiXin(contentS);
                if (wx_result != null) {
                    return wx_result;
                }
            } else {
                log("contentS is null !");
            }
        } else {
            log("inputStream is null !");
        }
        return null;
    }

    /**
     * Reads MessageState, Message and Url in that order with throwing getters. If Message or Url
     * is missing, the exception is caught and the partly filled result is returned, so a non-null
     * result may lack its message or url.
     */
    private static WSY_Result parseWeiXin(String contentS) {
        WSY_Result wx_result = null;
        if (contentS == null) {
            return wx_result;
        }
        contentS = contentS.replace("<string xmlns=\"http://tempuri.org/\">", "");
        contentS = contentS.replace("</string>", "");
        contentS = contentS.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
        contentS = contentS.replaceAll("\\s*|\t|\r|\n", "");
        JSONObject j_root = null;
        try {
            j_root = new JSONObject(contentS);
            if (!j_root.isNull("MessageState")) {
                wx_result = new WSY_Result();

                wx_result.setMessageState(j_root.getInt("MessageState"));
                wx_result.setMessage(j_root.getString("Message"));
                wx_result.setUrl(j_root.getString("Url"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wx_result;
    }

    /**
     * 开始下载
     */
    public static SK_Result Begindownload(String songbm, String fileName, String deviceCode) {
        // The download path is joined to the domain part of WEIXINVOD_URL, and the body is JSON
        // rather than a form.
        String url = StringUtil.getSwitchDomainName(StringUtil.getDomainName(WEIXINVOD_URL) + PATH_BEGINDOWNLOAD);

        // The signed order is deviceCode, songbm, fileName. Only this string's order affects the
        // digest, not the key order of the JSON body.
        String pri_str = "deviceCode=" + deviceCode + "&songbm=" + songbm + "&fileName=" + fileName;
        String mixString = encryption(pri_str);

        String contenttype = "application/json";
        JSONObject obj = new JSONObject();
        // put throws only for a null key or a non-finite number, neither of which occurs here. A
        // null value makes put drop that key from the body.
        try {
            obj.put("songbm", songbm);
            obj.put("deviceCode", deviceCode);
            obj.put("fileName", fileName);
            obj.put("signature", mixString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InputStream inputStream = connection(url, obj.toString(), contenttype);
        if (inputStream != null) {
            String contentS = getStringFromIs(inputStream);
            log("contentS:" + contentS);
            if (contentS != null) {
                // parseBegindownload is non-null only for reply code 0, so null covers both
                // failures and every other code.
                SK_Result sk_result = parseBegindownload(contentS);
                if (sk_result != null) {
                    return sk_result;
                }
            } else {
                log("contentS is null !");
            }
        } else {
            log("inputStream is null !");
        }
        return null;
    }

    /**
     * DownloadResult is filled, but only its code is checked. Success comes back as an SK_Result
     * with messageState 2 and the songUrl: {"code":0,"songUrl":"u"} yields url "u", and code 1
     * yields null. A missing songUrl throws and is caught, also giving null.
     */
    public static SK_Result parseBegindownload(String contentS) {
        SK_Result sk_result = null;
        if (contentS == null) {
            return sk_result;
        }
        contentS = contentS.replace("<string xmlns=\"http://tempuri.org/\">", "");
        contentS = contentS.replace("</string>", "");
        contentS = contentS.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
        contentS = contentS.replaceAll("\\s*|\t|\r|\n", "");
        JSONObject j_root = null;
        try {
            j_root = new JSONObject(contentS);
            if (!j_root.isNull("code")) {
                DownloadResult ds_result = new DownloadResult();
                ds_result.setCode(j_root.getInt("code"));
                ds_result.setUrl(j_root.getString("songUrl"));
                // Code 0 is the only value that produces a result. The fixed message says the song
                // is present in the cloud library.
                if (ds_result.getCode() == 0) {
                    //存在
                    sk_result = new SK_Result();
                    sk_result.setUrl(j_root.getString("songUrl"));
                    sk_result.setMessageState(2);
                    sk_result.setMessage("该歌曲存在云端曲库中！");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sk_result;
    }

    /**
     * 下载完成
     */
    public static boolean downloadOK(String songbm, String fileSize, String deviceCode) {
        // Mirrors Begindownload with fileSize in place of fileName, and reports the outcome as a
        // plain flag.
        String url = StringUtil.getSwitchDomainName(StringUtil.getDomainName(WEIXINVOD_URL) + PATH_FINISHDOWNLOAD);

        // The signed order is deviceCode, songbm, fileSize.
        String pri_str = "deviceCode=" + deviceCode + "&songbm=" + songbm + "&fileSize=" + fileSize;
        String mixString = encryption(pri_str);

        String contenttype = "application/json";
        JSONObject obj = new JSONObject();
        try {
            obj.put("songbm", songbm);
            obj.put("deviceCode", deviceCode);
            obj.put("fileSize", fileSize);
            obj.put("signature", mixString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InputStream inputStream = connection(url, obj.toString(), contenttype);
        if (inputStream != null) {
            String contentS = getStringFromIs(inputStream);
            log("contentS:" + contentS);
            if (contentS != null) {
                // The parse flag is returned directly; every other path ends in false.
                return parseDownloadOk(contentS);
            } else {
                log("contentS is null !");
            }
        } else {
            log("inputStream is null !");
        }
        return false;
    }

    /**
     * True only when code equals 0. A missing or null code, any other value, or invalid JSON all
     * give false.
     */
    public static boolean parseDownloadOk(String contentS) {
        boolean result = false;
        if (contentS == null) {
            return result;
        }
        contentS = contentS.replace("<string xmlns=\"http://tempuri.org/\">", "");
        contentS = contentS.replace("</string>", "");
        contentS = contentS.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
        contentS = contentS.replaceAll("\\s*|\t|\r|\n", "");
        JSONObject j_root = null;
        try {
            j_root = new JSONObject(contentS);
            if (!j_root.isNull("code")) {
                int code = j_root.getInt("code");
                if (code == 0) {
                    result = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return result;
    }

    /**
     * user 反馈
     */
    public static boolean uploadFeedBack(String content, String mobile, String singer, String song, int type) {
        // Unsigned JSON POST. type goes out as a JSON number and the rest as strings, and put
        // drops any key whose value is null.
        String url_ = StringUtil.getSwitchDomainName(StringUtil.getDomainName(WEIXINVOD_URL) + PATH_FEEDBACK);
        String contenttype = "application/json";
        JSONObject obj = new JSONObject();
        try {
            obj.put("content", content);
            obj.put("mobile", mobile);
            obj.put("singer", singer);
            obj.put("song", song);
            obj.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InputStream inputStream = connection(url_, obj.toString(), contenttype);
        if (inputStream != null) {
            String contentS = getStringFromIs(inputStream);
            log("contentS:" + contentS);
            if (contentS != null) {
                return parseFeedBack(contentS);
            } else {
                log("contentS is null !");
            }
        } else {
            log("inputStream is null !");
        }
        return false;
    }

    /**
     * code 为 10000 时表示反馈成功
     */
    private static boolean parseFeedBack(String contentS) {
        boolean result = false;
        if (contentS == null) {
            return result;
        }
        contentS = contentS.replace("<string xmlns=\"http://tempuri.org/\">", "");
        contentS = contentS.replace("</string>", "");
        contentS = contentS.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
        contentS = contentS.replaceAll("\\s*|\t|\r|\n", "");
        JSONObject j_root = null;
        try {
            j_root = new JSONObject(contentS);
            // optInt returns 0 when code is absent, so only an explicit 10000 counts as success.
            // Invalid JSON returns false from the catch.
            int code = j_root.optInt("code");
            if (code == 10000) {
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return result;
    }

    /**
     * 点击推荐
     */
    public static String getRecommendData() {
        // GET with no query, because an empty params string adds no "?". The raw body is returned
        // for parseRecommendData, or null on any failure.
        String url_ = StringUtil.getSwitchDomainName(StringUtil.getDomainName(WEIXINVOD_URL) + PATH_RECOMMEND);
        String datas = "";
        InputStream inputStream = connectionGet(url_, datas);
        if (inputStream != null) {
            String contentS = getStringFromIs(inputStream);
            log("contentS:" + contentS);
            if (contentS != null) {
                return contentS;
            }
        }
        return null;
    }

    /**
     * code 0
     * data
     * songbm
     */
    public static String[] parseRecommendData(String contentS) {
        // Null for null or empty input, for a code other than 0, or when data is missing. A
        // missing code reads as 0 through optInt and is therefore treated as success.
        String[] result = null;
        if (TextUtils.isEmpty(contentS)) {
            return result;
        }
        contentS = contentS.replace("<string xmlns=\"http://tempuri.org/\">", "");
        contentS = contentS.replace("</string>", "");
        contentS = contentS.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
        contentS = contentS.replaceAll("\\s*|\t|\r|\n", "");
        JSONObject j_root = null;
        try {
            j_root = new JSONObject(contentS);
            int code = j_root.optInt("code");
            if (code == 0) {
                JSONArray array = j_root.optJSONArray("data");
                if (array != null) {
                    // One slot per data element. An element without songbm gives an empty string,
                    // so data [{"songbm":"1"},{}] yields ["1",""].
                    result = new String[array.length()];
                    int i;
                    for (i = 0; i < array.length(); i++) {
                        result[i] = array.optJSONObject(i).optString("songbm");
                    }
                    return result;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 猜你喜欢
     */
    public static String getYouLikeData() {
        // Signs only the deviceCode from PhoneInfo.getAccreditCode and POSTs it as JSON. The raw
        // body goes back to the caller for parseYouLikeData.
        String url_ = StringUtil.getSwitchDomainName(StringUtil.getDomainName(WEIXINVOD_URL) + PATH_YOU_LIKE);
        String deviceCode = PhoneInfo.getAccreditCode();
        String pri_str = "deviceCode=" + deviceCode;
        String mixString = encryption(pri_str);
        String contenttype = "application/json";
        JSONObject obj = new JSONObject();
        try {
            obj.put("deviceCode", deviceCode);
            obj.put("signature", mixString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InputStream inputStream = connection(url_, obj.toString(), contenttype);
        if (inputStream != null) {
            String contentS = getStringFromIs(inputStream);
            log("contentS:" + contentS);
            if (contentS != null) {
                return contentS;
            }
        }
        return null;
    }


    /**
     * Same rules as parseRecommendData: null on empty input, on a non-zero code or on missing
     * data; otherwise one songbm per data element, empty when absent.
     */
    public static String[] parseYouLikeData(String contentS) {
        String[] result = null;
        if (TextUtils.isEmpty(contentS)) {
            return result;
        }
        contentS = contentS.replace("<string xmlns=\"http://tempuri.org/\">", "");
        contentS = contentS.replace("</string>", "");
        contentS = contentS.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
        contentS = contentS.replaceAll("\\s*|\t|\r|\n", "");
        JSONObject j_root = null;
        try {
            j_root = new JSONObject(contentS);
            int code = j_root.optInt("code");
            if (code == 0) {
                JSONArray array = j_root.optJSONArray("data");
                if (array != null) {
                    result = new String[array.length()];
                    int i;
                    for (i = 0; i < array.length(); i++) {
                        result[i] = array.optJSONObject(i).optString("songbm");
                    }
                    return result;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 成员充值接口
     * auId : 渠道id
     * deviceCode
     * sfName
     * sfVersion
     * sn
     */
    public static String PATH_MEMBER_PORT = "https://www.member-portal.example/memberWechat/machine/reported";
    /**
     * Full member endpoints, independent of WEIXINVOD_URL, each passed through getSwitchDomainName
     * before use. They are non-final, so they can be reassigned at run time.
     */
    public static String PATH_MEMBER_INSPECT = "https://www.member-portal.example/memberWechat/machine/inspect";
    public static String PATH_MEMBER_PACKLIST = "https://www.member-portal.example/memberWechat/machine/machinePackage";
    public static String PATH_MEMBER_PAY = "https://www.member-portal.example/memberWechat/pay/Native";
    public static String PATH_CARD_PAY = "https://www.member-portal.example/memberWechat/card/exchange";
    /**
     * Sent as the string "1" in auId and appended last to the member signatures that include it.
     */
    public static String MEMBER_AUID = "1";

    /**
     * 机顶盒上报接口
     *
     * 响应：
     * code
     * msg
     * time
     */
    public static MemberReportedResult memberReported(Context mContext) {
        // deviceCode here is the ANDROID_ID, unlike the pay and card calls, which use
        // getAccreditCode.
        String url = StringUtil.getSwitchDomainName(PATH_MEMBER_PORT);
        String deviceCode = PhoneInfo.getANDROID_ID();
        String sfName = Platform.getVendorProName();
        String sfVersion = PhoneInfo.getAppVerName(mContext);
        String sn = MyApplication.getSn();
        // The signed order is deviceCode, sn, sfName, sfVersion, auId. The JSON lists auId first,
        // which does not affect the digest.
        String pri_str = "deviceCode=" + deviceCode + "&sn=" + sn + "&sfName=" + sfName + "&sfVersion=" + sfVersion + "&auId=" + MEMBER_AUID;
        String signature = encryption(pri_str);

        try {
            JSONObject obj = new JSONObject();
            obj.put("auId", MEMBER_AUID);
            obj.put("deviceCode", deviceCode);
            obj.put("sfName", sfName);
            obj.put("sfVersion", sfVersion);
            obj.put("sn", sn);
            obj.put("signature", signature);
            String content = obj.toString();
            // Member calls use PUT with a JSON body. A JSONException while building obj skips the
            // request and ends in null.
            InputStream inputStream = connectionPut(url, content, TYPE_JSON);
            if (inputStream != null) {
                String contentS = getStringFromIs(inputStream);
                log("PATH_MEMBER_PORT contentS:" + contentS);
                if (contentS != null) {
                    MemberReportedResult wx_result = parseMemberReported(contentS);
                    if (wx_result != null) {
                        return wx_result;
                    }
                } else {
                    log("PATH_MEMBER_PORT contentS is null !");
                }
            } else {
                log("PATH_MEMBER_PORT inputStream is null !");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * jsonStr keeps the untouched reply from before tag and whitespace stripping, so callers see
     * the original text. A missing msg or time throws after code is set, leaving a partly filled
     * result.
     */
    public static MemberReportedResult parseMemberReported(String contentS) {
        MemberReportedResult wx_result = null;
        if (contentS == null) {
            return wx_result;
        }
        String jsonStr = contentS;
        contentS = contentS.replace("<string xmlns=\"http://tempuri.org/\">", "");
        contentS = contentS.replace("</string>", "");
        contentS = contentS.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
        contentS = contentS.replaceAll("\\s*|\t|\r|\n", "");
        JSONObject j_root = null;
        try {
            j_root = new JSONObject(contentS);
            if (!j_root.isNull("code")) {
                wx_result = new MemberReportedResult();
                wx_result.setJsonStr(jsonStr);
                wx_result.setCode(j_root.getInt("code"));
                wx_result.setMessage(j_root.getString("msg"));
                wx_result.setTime(j_root.getLong("time"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wx_result;
    }

    /**
     * count comes from SharedPreferencesUtil.getMemberCount, and is both signed and sent in the
     * body.
     */
    public static MemberResult MemberSysInspect(Context mContext) {
        String url = StringUtil.getSwitchDomainName(PATH_MEMBER_INSPECT);
        int count = SharedPreferencesUtil.getMemberCount(mContext);
        String deviceCode = PhoneInfo.getANDROID_ID();
        String sfName = Platform.getVendorProName();
        String sfVersion = PhoneInfo.getAppVerName(mContext);
        String sn = MyApplication.getSn();
        // The signed order is deviceCode, sn, count, sfName, sfVersion, auId. The int count
        // appears as decimal text, so 3 gives "&count=3".
        String pri_str = "deviceCode=" + deviceCode + "&sn=" + sn + "&count=" + count + "&sfName=" + sfName + "&sfVersion=" + sfVersion + "&auId=" + MEMBER_AUID;
        String signature = encryption(pri_str);

        try {
            JSONObject obj = new JSONObject();
            obj.put("auId", MEMBER_AUID);
            obj.put("count", count);
            obj.put("deviceCode", deviceCode);
            obj.put("sfName", sfName);
            obj.put("sfVersion", sfVersion);
            obj.put("sn", sn);
            obj.put("signature", signature);
            String content = obj.toString();
            InputStream inputStream = connectionPut(url, content, TYPE_JSON);
            if (inputStream != null) {
                String contentS = getStringFromIs(inputStream);
                log("PATH_MEMBER_INSPECT contentS:" + contentS);
                if (contentS != null) {
                    MemberResult wx_result = parseMemberInspect(contentS);
                    if (wx_result != null) {
                        return wx_result;
                    }
                } else {
                    log("PATH_MEMBER_INSPECT contentS is null !");
                }
            } else {
                log("PATH_MEMBER_INSPECT inputStream is null !");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static MemberResult parseMemberInspect(String contentS) {
        MemberResult wx_result = null;
        if (contentS == null) {
            return wx_result;
        }
        String jsonStr = contentS;
        contentS = contentS.replace("<string xmlns=\"http://tempuri.org/\">", "");
        contentS = contentS.replace("</string>", "");
        contentS = contentS.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
        contentS = contentS.replaceAll("\\s*|\t|\r|\n", "");
        JSONObject j_root = null;
        try {
            j_root = new JSONObject(contentS);
            if (!j_root.isNull("code")) {
                wx_result = new MemberResult();
                wx_result.setJsonStr(jsonStr);
                wx_result.setCode(j_root.getInt("code"));
                wx_result.setMessage(j_root.getString("msg"));
                // The reply's time value is stored as the expiry.
                wx_result.setExpires(j_root.getLong("time"));
                // code 为 3 时 data 为渠道 id，否则为配置对象
                if (wx_result.getCode() == 3) {
                    // When code is 3 and data is not a number, getInt throws. The catch then
                    // returns the result with only code, message and expiry set.
                    wx_result.setAuId(j_root.getInt("data"));
                } else {
                    if (!j_root.isNull("data")) {
                        // j_root is replaced by the data object. Opt getters make absent fields
                        // read as "" or 0, and enabled is true only for enable equal to 1.
                        // {"enable":1,"speed":2} gives enabled true, speed 2 and a trial time of
                        // 0.
                        j_root = j_root.getJSONObject("data");
                        wx_result.setUrl(j_root.optString("url"));
                        wx_result.setEnabled(j_root.optInt("enable") == 1);
                        wx_result.setSpeed(j_root.optInt("speed"));
                        wx_result.setShowWarnTimeout(j_root.optInt("time"));
                        wx_result.setTrialTime(j_root.optInt("maxTime"));
                        wx_result.setCurrentTime(j_root.optLong("currentTime"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wx_result;
    }

    /**
     * auId : 渠道id
     * sfName : 软件名称
     */
    public static MemberPackageResult memberPackageList(Context mContext) {
        // Signs only sfName and auId; no device fields are sent for the package list.
        String url = StringUtil.getSwitchDomainName(PATH_MEMBER_PACKLIST);
        String sfName = Platform.getVendorProName();
        String pri_str = "sfName=" + sfName + "&auId=" + MEMBER_AUID;
        String signature = encryption(pri_str);

        try {
            JSONObject obj = new JSONObject();
            obj.put("auId", MEMBER_AUID);
            obj.put("sfName", sfName);
            obj.put("signature", signature);
            String content = obj.toString();
            InputStream inputStream = connectionPut(url, content, TYPE_JSON);
            if (inputStream != null) {
                String contentS = getStringFromIs(inputStream);
                log("PATH_MEMBER_PACKLIST contentS:" + contentS);
                if (contentS != null) {
                    MemberPackageResult wx_result = parseMemberPackageList(contentS);
                    if (wx_result != null) {
                        return wx_result;
                    }
                } else {
                    log("PATH_MEMBER_PACKLIST contentS is null !");
                }
            } else {
                log("PATH_MEMBER_PACKLIST inputStream is null !");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps the raw reply in jsonStr. code, msg and time use throwing getters, so the package list
     * is filled only after all three are present.
     */
    public static MemberPackageResult parseMemberPackageList(String contentS) {
        MemberPackageResult wx_result = null;
        if (contentS == null) {
            return wx_result;
        }
        String jsonStr = contentS;
        contentS = contentS.replace("<string xmlns=\"http://tempuri.org/\">", "");
        contentS = contentS.replace("</string>", "");
        contentS = contentS.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
        contentS = contentS.replaceAll("\\s*|\t|\r|\n", "");
        JSONObject j_root = null;
        try {
            j_root = new JSONObject(contentS);
            if (!j_root.isNull("code")) {
                wx_result = new MemberPackageResult();
                wx_result.setJsonStr(jsonStr);
                wx_result.setCode(j_root.getInt("code"));
                wx_result.setMessage(j_root.getString("msg"));
                wx_result.setTime(j_root.getLong("time"));
                if (!j_root.isNull("data")) {
                    List<PackageInfo> packageLists = new ArrayList<>();
                    // getJSONArray throws when data is present but not an array, and the result is
                    // returned without a package list.
                    JSONArray jsonArray = j_root.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        PackageInfo info = new PackageInfo();
                        info.setId(object.optInt("id"));
                        info.setMmId(object.optInt("mmId"));
                        // optDouble gives NaN when money or originalMoney is missing.
                        info.setMoney(object.optDouble("money"));
                        info.setOriginalMoney(object.optDouble("originalMoney"));
                        // A numeric name is taken as a month count. 1, 3, 6, 12, 24 and 36 get
                        // fixed labels, and any other count gets the number plus a month suffix,
                        // so "5" becomes month 5 labelled "5" with that suffix. A non-numeric name
                        // is kept as it is, and the month is left unset.
                        String name = object.optString("name");
                        if (StringUtil.isNumeric(name)) {
                            int month = Integer.parseInt(name);
                            info.setMonth(month);
                            if (month == 1) {
                                info.setName("月卡");
                            } else if (month == 3) {
                                info.setName("季卡");
                            } else if (month == 6) {
                                info.setName("半年");
                            } else if (month == 12) {
                                info.setName("年卡");
                            } else if (month == 24) {
                                info.setName("两年");
                            } else if (month == 36) {
                                info.setName("三年");
                            } else {
                                info.setName(String.valueOf(month) + "个月");
                            }
                        } else {
                            info.setName(name);
                        }
                        packageLists.add(info);
                    }
                    wx_result.setPackageLists(packageLists);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wx_result;
    }

    /**
     * deviceCode : 唯一标识设备码
     * money : 实付金额
     * month : 充值时长
     * name : 充值名称
     * sn : sn
     * signature : md5(deviceCode=...&sn=...&name=...&money=...&month=...)
     * type : 1
     */
    public static MemberPayResult memberPayCodeUrl(Context mContext, PackageInfo info) {
        // deviceCode comes from getAccreditCode. money is String.valueOf of the double, so 30
        // becomes "30.0" both in the signature and in the body.
        String url = StringUtil.getSwitchDomainName(PATH_MEMBER_PAY);
        String deviceCode = PhoneInfo.getAccreditCode();
        String money = String.valueOf(info.getMoney());
        String name = info.getName();
        int month = info.getMonth();
        String sn = MyApplication.getSn();
        int type = 1;
        // The signed order is deviceCode, sn, name, money, month. type is sent in the body but is
        // not signed.
        String pri_str = "deviceCode=" + deviceCode + "&sn=" + sn + "&name=" + name + "&money=" + money + "&month=" + month;
        String signature = encryption(pri_str);

        try {
            JSONObject obj = new JSONObject();
            obj.put("deviceCode", deviceCode);
            obj.put("money", money);
            obj.put("month", month);
            obj.put("name", name);
            obj.put("signature", signature);
            obj.put("sn", sn);
            obj.put("type", type);
            String content = obj.toString();
            InputStream inputStream = connectionPut(url, content, TYPE_JSON);
            if (inputStream != null) {
                String contentS = getStringFromIs(inputStream);
                log("PATH_MEMBER_PAY contentS:" + contentS);
                if (contentS != null) {
                    MemberPayResult wx_result = parseMemberPayResult(contentS);
                    if (wx_result != null) {
                        return wx_result;
                    }
                } else {
                    log("PATH_MEMBER_PAY contentS is null !");
                }
            } else {
                log("PATH_MEMBER_PAY inputStream is null !");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * code_url and url are read from data with optString, so absent keys give empty strings. A
     * missing msg or time throws and returns the result with only code set.
     */
    public static MemberPayResult parseMemberPayResult(String contentS) {
        MemberPayResult wx_result = null;
        if (contentS == null) {
            return wx_result;
        }
        contentS = contentS.replace("<string xmlns=\"http://tempuri.org/\">", "");
        contentS = contentS.replace("</string>", "");
        contentS = contentS.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
        contentS = contentS.replaceAll("\\s*|\t|\r|\n", "");
        JSONObject j_root = null;
        try {
            j_root = new JSONObject(contentS);
            if (!j_root.isNull("code")) {
                wx_result = new MemberPayResult();
                wx_result.setCode(j_root.getInt("code"));
                wx_result.setMessage(j_root.getString("msg"));
                wx_result.setTime(j_root.getLong("time"));
                if (!j_root.isNull("data")) {
                    JSONObject object = j_root.optJSONObject("data");
                    wx_result.setCodeUrl(object.optString("code_url"));
                    wx_result.setUrl(object.optString("url"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wx_result;
    }

    /**
     * 获取支付状态
     */
    public static int getMemberPayState(String url) {
        // Polls the given full URL by GET, without domain switching. 0 is returned both for a real
        // code 0 and for any network or read failure, so callers cannot tell the two apart.
        int code = 0;
        InputStream inputStream = connectionGet(url, "");
        if (inputStream != null) {
            String contentS = getStringFromIs(inputStream);
            log("contentS:" + contentS);
            if (contentS != null) {
                return parseMemberPayState(contentS);
            } else {
                log("contentS is null !");
            }
        } else {
            log("inputStream is null !");
        }
        return code;
    }

    /**
     * getInt throws when code is missing or not numeric, and the catch leaves the result at 0.
     */
    private static int parseMemberPayState(String contentS) {
        int code = 0;
        if (contentS == null) {
            return code;
        }
        contentS = contentS.replace("<string xmlns=\"http://tempuri.org/\">", "");
        contentS = contentS.replace("</string>", "");
        contentS = contentS.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
        contentS = contentS.replaceAll("\\s*|\t|\r|\n", "");
        JSONObject j_root = null;
        try {
            j_root = new JSONObject(contentS);
            code = j_root.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 礼品卡兑换
     */
    public static MemberCardPayResult memberCardPlay(String cardNumber, String cardPassword) {
        // Sends the card number and password unsigned, together with the getAccreditCode device
        // code. connectionPut logs only the URL, so these values stay out of the log, though the
        // reply is logged.
        String url = StringUtil.getSwitchDomainName(PATH_CARD_PAY);
        String deviceCode = PhoneInfo.getAccreditCode();

        try {
            JSONObject obj = new JSONObject();
            obj.put("cardNumber", cardNumber);
            obj.put("cardPassword", cardPassword);
            obj.put("deviceCode", deviceCode);
            String content = obj.toString();
            InputStream inputStream = connectionPut(url, content, TYPE_JSON);
            if (inputStream != null) {
                String contentS = getStringFromIs(inputStream);
                log("PATH_CARD_PAY contentS:" + contentS);
                if (contentS != null) {
                    MemberCardPayResult wx_result = parseCardPay(contentS);
                    if (wx_result != null) {
                        return wx_result;
                    }
                } else {
                    log("PATH_CARD_PAY contentS is null !");
                }
            } else {
                log("PATH_CARD_PAY inputStream is null !");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same cleanup as the other member parsers. code is required for a result, and a missing msg
     * or time leaves only the fields read before it.
     */
    private static MemberCardPayResult parseCardPay(String contentS) {
        MemberCardPayResult wx_result = null;
        if (contentS == null) {
            return wx_result;
        }
        contentS = contentS.replace("<string xmlns=\"http://tempuri.org/\">", "");
        contentS = contentS.replace("</string>", "");
        contentS = contentS.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
        contentS = contentS.replaceAll("\\s*|\t|\r|\n", "");
        JSONObject j_root = null;
        try {
            j_root = new JSONObject(contentS);
            if (!j_root.isNull("code")) {
                wx_result = new MemberCardPayResult();
                wx_result.setCode(j_root.getInt("code"));
                wx_result.setMessage(j_root.getString("msg"));
                wx_result.setTime(j_root.getLong("time"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wx_result;
    }

    /**
     * Strips both int and string wrappers, including their self-closing empty forms, then the
     * declaration and whitespace. An int element holding 5 yields "5", and an empty self-closing
     * element leaves nothing, so null is returned.
     */
    private static String parseString(String contentS) {
        if (contentS == null) {
            return null;
        }
        contentS = contentS.replace("<int xmlns=\"http://tempuri.org/\">", "");
        contentS = contentS.replace("<int xmlns=\"http://tempuri.org/\"/>", "");
        contentS = contentS.replace("</int>", "");
        contentS = contentS.replace("<string xmlns=\"http://tempuri.org/\">", "");
        contentS = contentS.replace("<string xmlns=\"http://tempuri.org/\"/>", "");
        contentS = contentS.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
        contentS = contentS.replaceAll("\\s*|\t|\r|\n", "");
        contentS = contentS.replace("</string>", "");
        if (contentS.equals("")) {
            return null;
        }
        return contentS;
    }

    private static InputStream connection(String url, String params, String type) {
        InputStream inputStream = null;
        ConnectTimeout cancel = null;
        try {
            URL mURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
            // ConnectTimeout receives the connection, a 10 s limit and the URL before any network
            // step. finish is called in finally on every exit, including success.
            cancel = new ConnectTimeout(conn, 10 * 1000,url);
            // HttpUtil.handlerCert gets the connection before any request settings or I/O.
            HttpUtil.handlerCert(conn,url);
            // getBytes uses the platform default charset. Content-length is the byte count, which
            // exceeds the character count for non-ASCII values.
            byte[] entity = params.getBytes();
            log("请求地址POST:" + url);
            log("请求地址POST,参数:" + params);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            // Every POST, PUT and GET in this class carries the token from Enc.getKtvToken.
            String ktvToken = Enc.getKtvToken();
            conn.setRequestProperty("token", ktvToken);
            conn.setRequestProperty("Content-length", "" + entity.length);
            conn.setRequestProperty("Content-Type", type);
            // Writing and closing the body sends the request, and getResponseCode then waits for
            // the status line within the read timeout.
            OutputStream outStream = conn.getOutputStream();
            outStream.write(entity);
            outStream.flush();
            outStream.close();
            int responseCode = conn.getResponseCode();
            // Only status 200 yields a stream. Other 2xx codes such as 204 return null, like
            // errors.
            if (HttpURLConnection.HTTP_OK == responseCode) {
                // The caller owns the returned stream and must close it; getStringFromIs and
                // downloadFile both do.
                inputStream = conn.getInputStream();
            } else {
                log("responseCode=" + responseCode + " ResponseMessage=" + conn.getResponseMessage());
                return null;
            }
        } catch (Exception e) {
            log(LogHttpUtil.getExceptionToString(e));
            // Any exception, including timeouts and malformed URLs, is logged and mapped to null,
            // so callers see the same null as for a bad status.
            return null;
        } finally {
            if (cancel != null) {
                cancel.finish();
            }
        }
        return inputStream;
    }

    private static InputStream connectionGet(String url, String params) {
        ConnectTimeout cancel = null;
        try {
            // params are appended unencoded after "?". Null or empty params leave the URL
            // unchanged.
            if (params != null && !params.equals("")) {
                url = url + "?" + params;
            }
            log("请求地址GET:" + url);
            URL mURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
            HttpUtil.handlerCert(conn,url);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            String ktvToken = Enc.getKtvToken();
            conn.setRequestProperty("token", ktvToken);
            // Here ConnectTimeout starts after setup, just before the status is requested, unlike
            // POST and PUT, where it starts before handlerCert.
            cancel = new ConnectTimeout(conn, 10 * 1000,url);
            int responseCode = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == responseCode) {
                // The stream is returned while finally still runs finish. A non-200 status falls
                // through to the final null.
                return conn.getInputStream();
            } else {
                log("responseCode=" + responseCode + " ResponseMessage=" + conn.getResponseMessage());
            }
        } catch (Exception e) {
            log(LogHttpUtil.getExceptionToString(e));
            return null;
        } finally {
            if (cancel != null) {
                cancel.finish();
            }
        }
        return null;

    }

    /**
     * Same sequence as connection, except that it uses PUT and keeps the body, which may hold card
     * data, out of the log.
     */
    private static InputStream connectionPut(String url, String params, String type) {
        InputStream inputStream = null;
        ConnectTimeout cancel = null;
        try {
            URL mURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
            cancel = new ConnectTimeout(conn, 10 * 1000,url);
            HttpUtil.handlerCert(conn,url);
            byte[] entity = params.getBytes();
            // 参数中可能含有卡密，不写入日志
            log("请求地址PUT:" + url);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("PUT");
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            String ktvToken = Enc.getKtvToken();
            conn.setRequestProperty("token", ktvToken);
            conn.setRequestProperty("Content-Length", "" + entity.length);
            conn.setRequestProperty("Content-Type", type);
            OutputStream outStream = conn.getOutputStream();
            outStream.write(entity);
            outStream.flush();
            outStream.close();
            int responseCode = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == responseCode) {
                inputStream = conn.getInputStream();
            } else {
                log("responseCode=" + responseCode + " ResponseMessage=" + conn.getResponseMessage());
                return null;
            }
        } catch (Exception e) {
            log(LogHttpUtil.getExceptionToString(e));
            return null;
        } finally {
            if (cancel != null) {
                cancel.finish();
            }
        }
        return inputStream;
    }

    /**
     * Streams a GET reply into file and returns true only when the whole body was copied without
     * an exception.
     */
    public static boolean downloadFile(String url, File file) {
        boolean result = false;
        InputStream inputStream = connectionGet(url, "");
        OutputStream os = null;
        try {
            if (inputStream != null) {
                // createNewFile runs only if the file is missing; FileOutputStream truncates an
                // existing file either way.
                if (!file.exists()) {
                    file.createNewFile();
                }
                os = new FileOutputStream(file);
                BufferedInputStream is = new BufferedInputStream(inputStream);
                BufferedOutputStream out = new BufferedOutputStream(os);
                // Allocates a 1 MiB buffer per call, on top of the BufferedInputStream's own
                // buffer.
                int BUFFER_SIZE = 1024 * 1024;
                byte[] buf = new byte[BUFFER_SIZE];
                int size = 0;
                // read returns -1 at end of stream; the > 0 test also stops on a 0 return.
                while ((size = is.read(buf)) > 0) {
                    out.write(buf, 0, size);
                }
                is.close();
                out.close();
                result = true;
            }
        } catch (Exception e) {
            log(LogHttpUtil.getExceptionToString(e));
        } finally {
            // On failure both streams are closed and, if the output file was opened, the partly
            // written file is deleted. A failed request before that point leaves an existing file
            // untouched.
            if (!result) {
                FileUtil.close(inputStream);
                FileUtil.close(os);
                if (os != null) {
                    file.delete();
                }
            }
        }
        return result;
    }

    /**
     * 将输入流转化为String 型
     */
    private static String getStringFromIs(InputStream inputStream) {
        String reString = null;
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            int len = 0;
            // Reads 1024-byte chunks into memory until end of stream, so the whole reply is held
            // at once.
            while ((len = inputStream.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A read failure returns null, which each caller treats as a missing reply.
            return null;
        } finally {
            // The stream is closed here on every path, including after the explicit close on
            // success.
            FileUtil.close(inputStream);
        }

        // Bytes are decoded with the platform default charset, not with any charset named by the
        // reply.
        reString = new String(os.toByteArray());
        return reString;
    }

    // md5加密，32位
    // 参数：明文
    // 结果：密文
    private static String encryption(String plainText) {
        // Returns the lowercase 32-character hex MD5 of the text's default-charset bytes, or an
        // empty string if MD5 is unavailable.
        String re_md5 = new String();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte b[] = md.digest();

            int i;

            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Java bytes are signed, so adding 256 maps -1 to 255. Values below 16 get a
                // leading zero so each byte is two digits: 10 gives "0a" and 255 gives "ff".
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }

            //32位加密
            re_md5 = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return re_md5;

    }

    /**
     * 集合转换成 请求流
     */
    private static String map2urlencoded(LinkedHashMap<String, String> datas) {
        // Keys are written raw and values UTF-8 URL-encoded, each pair followed by '&', so a
        // trailing '&' remains: {"SN":"a b","x":"1"} gives "SN=a+b&x=1&". A null or empty map
        // gives an empty string.
        StringBuffer sb = new StringBuffer();
        if (datas != null && !datas.isEmpty()) {
            try {
                for (Map.Entry<String, String> entry : datas.entrySet()) {
                    // A null value makes URLEncoder.encode throw. The catch ends the loop, so only
                    // the pairs written before it are sent.
                    sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8.name())).append('&');
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

}
