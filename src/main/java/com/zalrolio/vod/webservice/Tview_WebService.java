/*
 * Sends requests from the app to its web services and turns the replies into Tview_Result objects
 * or status codes. Each form-based request method builds a parameter map with an MD5Util signature
 * and posts it through connection. It then reads the whole reply with getStringFromIs and hands
 * the text to a parser that strips a fixed XML string wrapper before reading the JSON code and
 * codetext fields. authorize follows the same path but sends a JSON body by HTTP PUT through
 * connectionPut, signed with the local encryption digest. The GET helpers serve file downloads and
 * size checks. All methods are static and block on the network with 10-second connect and read
 * timeouts, so callers must stay off the Android main thread.
 */
package com.zalrolio.vod.webservice;

import android.content.Context;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.AddressUtil;
import com.zalrolio.vod.util.HttpUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.MD5Util;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.webservice.entity.Tview_Result;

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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Tview_WebService {

    /**
     * Prefix that log puts before every message, so all output from this class shares one tag.
     */
    public static final String TAG = Tview_WebService.class.getSimpleName();

    private static final String customer_id = "2";

	/**
	 * Path suffixes like this one are appended to MyApplication.WEB_SERVICE to form the full
	 * request URL.
	 */
	private static final String MACHINEREPORT = "/tview_vodmanage/MachineReport.do";

	private static final String MACHINECHECK = "/tview_vodmanage/MachineCheck.do";

	private static final String SONGFEEDBACK = "/tview_vodmanage/SongFeedback.do";
	
	/** 判断文件是否存在*/
	private static final String EXISTS = "/tviewRecord/exists.do";
	
	/** 添加点歌记录方法*/
	private static final String RECORDADD = "/tviewRecord/recordAdd.do";
	
	/** 登录接口 */
	public static final String LOGIN = "/tviewRecord/login.do";
	
    /**
     * Service result codes compared against Tview_Result.getCode by callers; 0 is also what
     * authorize returns when no code could be read.
     */
    public static final int EXCEPTION = 0;
    /**
     * Also compared against the HTTP status in every connection helper, so only a 200 reply yields
     * a stream.
     */
    public static final int OK = 200;
    /** WEB服务参数为空 */
    public static final int PARAM_NULL = 1;
    /** WEB服务sign错误 */
    public static final int SIGN_ERROR = 2;
    /** WEB服务SN未找到 */
    public static final int SN_NOTFOUND = 3;
    /** WEB服务SN过期 */
    public static final int NO_USE = 4;
    /** WEB服务机器码不匹配 */
    public static final int DEVICECODE_MISMATCH = 5;
    /** 请求异常 */
    public static final int REQUEST_EXCEPTION = 6;
	
	/**
     * 
     * @param uname 用户名
     * @param upass 密码
     * @param filename 文件名
     * @return 解析结果，失败时为null
     */
    public static Tview_Result Exists(String uname,String upass,String filename)
    {
  	  Tview_Result res = null;
        String path = MyApplication.WEB_SERVICE + EXISTS;
        log(path);
        String securityCode = MD5Util.encode("TVIEW_uname&upass&filename");
        log("签名:" + securityCode);
        Map<String, String> datas = new HashMap<String, String>();
        // Both credentials pass through MD5Util.encryptionLogin before sending, while filename
        // goes out as given.
        datas.put("uname", MD5Util.encryptionLogin(uname));
        datas.put("upass", MD5Util.encryptionLogin(upass));
        datas.put("filename", filename);
        datas.put("signature", securityCode);
        // connection returns null on a non-200 status or any error, and in that case this method
        // returns null.
        InputStream is = connection(path, datas);
        if (is != null) {
            String contentS = getStringFromIs(is);
            log("contentS:" + contentS);
            if (contentS != null) {
            	res = parseResult(contentS);
            	return res;
            }
            
        }
        return res;
    }
      
      
    /**
     * 点歌
     * @param uname 用户名
     * @param upass 密码
     * @param songBM 歌曲编码
     * @param songName 歌名
     * @param singer 歌手
     * @param filename 文件名
     * @param songPath 歌曲路径
     * @return 解析结果，失败时为null
     */
    public static Tview_Result RecordAdd(String uname,String upass,String songBM,String songName,String singer,String filename,String songPath)
    {
  	  Tview_Result res = null;
        String path = MyApplication.WEB_SERVICE + RECORDADD;
        log(path);
        String securityCode = MD5Util.encode("TVIEW_uname&upass&songBM&songName&singer&filename&path");
        log("签名:" + securityCode);
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("uname", MD5Util.encryptionLogin(uname));
        datas.put("upass", MD5Util.encryptionLogin(upass));
        datas.put("songBM", songBM);
        datas.put("songName", songName);
        datas.put("singer", singer);
        datas.put("filename", filename);
        // The song path is sent under the key "path", matching the name used in the signed text.
        datas.put("path", songPath);
        datas.put("signature", securityCode);
        InputStream is = connection(path, datas);
        if (is != null) {
            String contentS = getStringFromIs(is);
            log("contentS:" + contentS);
            if (contentS != null) {
            	res = parseResult(contentS);
            	return res;
            }
            
        }
        return res;
    }

    
     
  private static Tview_Result parseResult(String content) {
      if (content == null) {
          return null;
      }
      // Removes the exact wrapper and declaration texts; a reply using a different namespace or
      // quoting keeps its tags, and the JSON parse below then fails.
      String state = content.replace("<string xmlns=\"http://tempuri.org/\">", "").replace("</string>", "").replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
      // Only the ends are trimmed, so spaces inside codetext survive here, unlike in
      // parseKtvMachineManage.
      state = state.trim();
      Tview_Result res = new Tview_Result();
      try {
          JSONObject jsonobj = new JSONObject(state);
          res.setCode(jsonobj.getInt("code"));
          res.setCodetext(jsonobj.getString("codetext"));          
      } catch (JSONException e) {
          e.printStackTrace();
      }
		return res;

  }	   
	
	
    
    /**
     * 机顶盒信息上报
     * 
     * @param sfname
     * @param sfversion
     * @param device_code
     * @param sn
     * @param mac
     * @param area
     */
    public static Tview_Result MachineReport(String sfname, String sfversion,String device_code,String sn,String mac,String area) {
        Tview_Result res = null;
        String path = MyApplication.WEB_SERVICE + MACHINEREPORT;
        log(path);
     
        // The signed text joins the raw values in the same order as the map below, while
        // connection URL-encodes them in the body; a null value appears here as the text "null".
        String securityCode = MD5Util.encode("customer_id=" + customer_id + "&sfname=" + sfname + "&sfversion=" + sfversion + "&device_code=" + device_code + "&sn=" + sn + "&mac=" + mac + "&area=" + area);
        log("签名:" + securityCode);
        // LinkedHashMap keeps the body fields in put order, with signature last.
        LinkedHashMap<String, String> datas = new LinkedHashMap<String, String>();
        datas.put("customer_id", customer_id);
        datas.put("sfname", sfname);
        datas.put("sfversion", sfversion);
        datas.put("device_code", device_code);
        datas.put("sn", sn);
        datas.put("mac", mac);
        datas.put("area", area);
        datas.put("signature", securityCode);
        InputStream is = connection(path, datas);
        if (is != null) {
            String contentS = getStringFromIs(is);
            log("contentS:" + contentS);
            if (contentS != null) {
            	// parseKtvMachineManage returns null when the reply has no code, so null here
            	// means either no reply or no code.
            	res = parseKtvMachineManage(contentS);
            	return res;
            }
        }
        return res;
    }

    /**
     * 机顶盒验证
     * 
     * @param device_code
     * @param sn
     * @param sfversion
     */
    public static Tview_Result MachineCheck(String device_code, String sn, String sfversion){
        String path = MyApplication.WEB_SERVICE + MACHINECHECK;
        log(path);
        Tview_Result res = null;
        // The signed field order device_code, sn, sfversion matches the put order below.
        String securityCode = MD5Util.encode("customer_id=" + customer_id + "&device_code=" + device_code + "&sn=" + sn+ "&sfversion=" + sfversion);
        log("签名:" + securityCode);
        LinkedHashMap<String, String> datas = new LinkedHashMap<String, String>();
        datas.put("customer_id", customer_id);
        datas.put("device_code", device_code);
        datas.put("sn", sn);
        datas.put("sfversion", sfversion);
        datas.put("signature", securityCode);
        InputStream is = connection(path, datas);
        if (is != null) {
            String contentS = getStringFromIs(is);
            log("contentS:" + contentS);
            if (contentS != null) {
            	res = parseKtvMachineManage(contentS);
            	return res;
            }
            
        }
        return res;
    }
    
    
    /**
     * 歌曲问题反馈
     * 
     * @param song
     * @param singer
     * @param name
     * @param address
     * @param contact
     * @param ps
     */
    public static Tview_Result  SongFeedback(String song, String singer,String name,String address,String contact,String ps){
        String path = MyApplication.WEB_SERVICE + SONGFEEDBACK;
        Tview_Result res = null;
        log(path);
        // A null argument becomes "null" in this signed text, but URLEncoder.encode throws on it
        // inside connection, which then returns null.
        String securityCode = MD5Util.encode("customer_id=" + customer_id + "&song=" + song + "&singer=" + singer+ "&name=" + name+ "&address=" + address+ "&contact=" + contact+ "&ps=" + ps);
        log("签名:" + securityCode);
        LinkedHashMap<String, String> datas = new LinkedHashMap<String, String>();
        datas.put("customer_id", customer_id);
        datas.put("song", song);
        datas.put("singer", singer);
        datas.put("name", name);
        datas.put("address", address);
        datas.put("contact", contact);
        datas.put("ps", ps);
        datas.put("signature", securityCode);
        InputStream is = connection(path, datas);
        if (is != null) {
            String contentS = getStringFromIs(is);
            log("contentS:" + contentS);
            if (contentS != null) {
				res = parseKtvMachineManage(contentS);
				return res;
			}
        }
        return res;
    }

    
    /**
     * 解析
     * @param content
     * @return 解析结果，无code时为null
     */
    private static Tview_Result parseKtvMachineManage(String content) {
        if (content == null) {
            return null;
        }
        String state = content.replace("<string xmlns=\"http://tempuri.org/\">", "").replace("</string>", "").replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
        // Removes every whitespace character, including those inside codetext, so "SN not found"
        // comes back as "SNnotfound"; the empty matches of \s* insert nothing.
        state = state.replaceAll("\\s*|\t|\r|\n", "");
        Tview_Result res = new Tview_Result();
        try {
            JSONObject jsonobj = new JSONObject(state);
            // isNull is true both for a missing key and for a JSON null, and either case returns
            // null.
            if(!jsonobj.isNull( "code")){
	            res.setCode(jsonobj.getInt("code"));
	            res.setCodetext(jsonobj.getString("codetext"));	
            }else{
            	return null;
            }
        } catch (JSONException e) {
            // Text that is not JSON falls through here and returns an unfilled Tview_Result rather
            // than null.
            e.printStackTrace();
        }
        return res;
    }
    
    /**
     * 解析抽取
     * @param content
     * @return
     */
    @SuppressWarnings("unused")
	private static String parseString(String content) {
        if (content == null) {
            return null;
        }
        // Strips both the int and the string wrappers, including their self-closing empty forms.
        String state = content.replace("<int xmlns=\"http://tempuri.org/\">", "").replace("<int xmlns=\"http://tempuri.org/\"/>", "").replace("</int>", "").replace("<string xmlns=\"http://tempuri.org/\">", "").replace("<string xmlns=\"http://tempuri.org/\"/>", "").replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
        state = state.replaceAll("\\s*|\t|\r|\n", "").replace("</string>", "");
        // An empty wrapper such as the self-closing string tag reduces to "" and is reported as
        // null.
        if (state.equals("")) {
            state = null;
        }
        return state;
    }

     // 连接服务器
    private static InputStream connection(String path, Map<String, String> datas) {

        InputStream stream = null;
        HttpURLConnection httpConn = null;
        try {
            String pathUrl = path;
            URL url = new URL(pathUrl);
            // 打开连接
            httpConn = (HttpURLConnection) url.openConnection();
            // The connection and URL go to HttpUtil.handlerCert before any request settings are
            // applied.
            HttpUtil.handlerCert(httpConn, path);
            StringBuffer sb = new StringBuffer();
            // With a null or empty map no request is sent and null is returned.
            if ((datas == null) || (datas.isEmpty())) {
                return null;
            }
            // Builds key=value pairs with URL-encoded values: {"a":"1","b":"x y"} gives
            // "a=1&b=x+y&".
            for (Map.Entry<String, String> entry : datas.entrySet()) {
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8.name())).append('&');
            }
            // Drops the trailing '&', turning the example into "a=1&b=x+y".
            sb.deleteCharAt(sb.length() - 1);
            log("处理的接口是:" + sb.toString());
            // After URL encoding the body is ASCII, so the byte count sent as Content-length
            // equals the character count.
            byte[] entitydata = sb.toString().getBytes();
            // 发送实体数据
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("POST");
            httpConn.setConnectTimeout(1000 * 10);
            httpConn.setReadTimeout(1000 * 10);
            httpConn.setRequestProperty("Content-length", "" + entitydata.length);
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream outStream = httpConn.getOutputStream();
            try {
                outStream.write(entitydata);
                outStream.flush();
            } finally {
                // Closing in finally releases the output stream even when write or flush throws;
                // the exception still reaches the outer catch.
                outStream.close();
            }

            // getResponseCode sends the request and waits for the status line.
            int responseCode = httpConn.getResponseCode();
            if (OK == responseCode) {
                // The stream is returned open and the connection is not disconnected; the caller
                // must read and close it, as getStringFromIs does.
                stream = httpConn.getInputStream();
            } else {
                httpConn.disconnect();
            }

        } catch (Exception ex) {
            // Any failure, including a timeout or an encoding error on a null value, ends with a
            // null stream.
            ex.printStackTrace();
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return stream;
    }

    /**
     * Plain GET returning the open body stream on 200; any exception is swallowed and yields null,
     * and the caller owns closing the stream.
     */
    public static InputStream connection(String path) {
        InputStream stream = null;
        try {
            URL url = new URL(path);
            log("请求地址:" + path);
            // 打开连接
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            HttpUtil.handlerCert(httpConn, path);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("GET");
            httpConn.setConnectTimeout(1000 * 10);
            httpConn.setReadTimeout(1000 * 10);
            int responseCode = httpConn.getResponseCode();
            if (OK == responseCode) {
                stream = httpConn.getInputStream();
                return stream;
            }

        } catch (Exception ex) {
        }
        return stream;
    }

    /**
     * Returns true only after the whole body has been copied; on an error mid-copy it returns
     * false and leaves the partly written file in place.
     */
    public static boolean downloadFile(String path, File localFile) {
        boolean result = false;
        InputStream is = null;
        FileOutputStream out = null;
        is = connection(path);
        try {
            if (is != null) {
                if (!localFile.exists()) {
                    localFile.createNewFile();
                }
                out = new FileOutputStream(localFile);
                BufferedInputStream bis = new BufferedInputStream(is);// 输入缓冲流
                BufferedOutputStream bos = new BufferedOutputStream(out);
                // One mebibyte buffer, allocated per call.
                byte[] buf = new byte[1024 * 1024]; // 缓冲容器，一次可填充。
                int numread;
                // read returns -1 at end of stream, which ends the loop.
                while ((numread = bis.read(buf)) > 0) {
                    bos.write(buf, 0, numread);
                }
                // Closing the buffered output flushes its last bytes to the file, which must
                // happen before the copy counts as successful.
                bis.close();
                bos.close();
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the raw streams so they are released even when copying
            // throws.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 把InputStream装换成String类型
     * 
     * @param is
     * @return
     */
    public static String getStringFromIs(InputStream is) {
        // Reads until end of stream, closes the input and decodes the bytes with the platform
        // default charset. On a read error it returns what was read so far, so the result is never
        // null, only possibly empty.
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String reString = new String(os.toByteArray());
        return reString;
    }

    /**
     * 获取指定的URL的文件总大小
     * 
     * @param path
     * 指定的url
     * @return url对应的文件的总大小
     */
    public static long getURLTotalSize(String path) {
        // Returns getContentLength widened to long: -1 when the header is absent or the size
        // exceeds Integer.MAX_VALUE, and 0 on a non-200 status or any exception.
        HttpURLConnection httpConn = null;
        try {
            URL url = new URL(path);
            // 打开连接
            httpConn = (HttpURLConnection) url.openConnection();
            HttpUtil.handlerCert(httpConn, path);
            httpConn.setConnectTimeout(10 * 1000);
            httpConn.setReadTimeout(10 * 1000);

            httpConn.setRequestMethod("GET");

            int responseCode = httpConn.getResponseCode();
            if (responseCode == OK) {
                // 获取服务器端返回的文件大小。
                return httpConn.getContentLength();
            }
        } catch (Exception e) {
            return 0L;
        } finally {
            // Disconnecting in finally runs on every path, including the early return of the
            // length.
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return 0L;
    }
    
    /**
     * 产品授权验证
     * 
     * @param context
     */
    public static int authorize(Context context) {
        String path = MyApplication.AUTHORIZE_URL;
        log(path);
        int result = 0;
        String sn = MyApplication.getSn();
        // The device code is the MD5Util digest of the eMMC id rather than the raw id.
        String device_code = MD5Util.encode(PhoneInfo.getEmmcId());
        String product = "SDM-TV";
        String version = PhoneInfo.getAppVerName(context);
        String area = AddressUtil.GetNetAura();
        String deviceArea = SharedPreferencesUtil.getDeviceArea(context);
        // The stored area is replaced only by a non-empty, different detection. Both the signature
        // and the body read it back from preferences, so an empty detection falls back to the last
        // stored area and the two stay equal.
        if (!"".equals(area) && !area.equals(deviceArea)) {
            SharedPreferencesUtil.setDeviceArea(context, area);
        }
        // This request is signed with the local encryption digest instead of MD5Util.encode.
        String securityCode = encryption("deviceCode=" + device_code + "&sn=" + sn + "&product=" + product + "&version=" + version + "&area=" + SharedPreferencesUtil.getDeviceArea(context));
        log("签名:" + securityCode);
        try {
            JSONObject obj = new JSONObject();
            obj.put("deviceCode", device_code);
            obj.put("sn", sn);
            obj.put("product", product);
            obj.put("version", version);
            obj.put("area", SharedPreferencesUtil.getDeviceArea(context));
            obj.put("signature", securityCode);
            // The JSON body goes by PUT; a null stream means no 200 reply.
            InputStream is = connectionPut(path, obj.toString());
            if (is != null) {
                String contentS = getStringFromIs(is);
                log("contentS:" + contentS);
                if (contentS != null) {
                    result = parseWeiXin(contentS);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 0 means no reply, no code or unparseable JSON, the same value as EXCEPTION.
        return result;
    }

    private static int parseWeiXin(String content) {
        if (content == null) {
            return 0;
        }
        String state = content.replace("<string xmlns=\"http://tempuri.org/\">", "").replace("</string>", "").replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
        // Same wrapper removal as parseKtvMachineManage, but it yields only the integer code, or 0
        // when the code is missing, null or unreadable.
        state = state.replaceAll("\\s*|\t|\r|\n", "");
        int result = 0;
        try {
            JSONObject jsonobj = new JSONObject(state);
            if(!jsonobj.isNull( "code")){
            	 result = jsonobj.getInt("code");	
            }
        } catch (JSONException e) { 
            e.printStackTrace();
        }
        return result;
    }

    // 连接服务器 使用put
    private static InputStream connectionPut(String path, String datas) {

        InputStream stream = null;
        try {
            String pathUrl = path;
            URL url = new URL(pathUrl);
            // 打开连接
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            HttpUtil.handlerCert(httpConn, path);
            // Uses the platform default charset, so Content-Length counts bytes, and non-ASCII
            // values add more than one byte per character.
            byte[] entitydata = datas.getBytes(); 
            log("请求地址put:" + path);
            log("请求地址put,参数:" + datas.toString());
            // 发送实体数据
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("PUT");
            httpConn.setConnectTimeout(1000 * 10);
            httpConn.setReadTimeout(1000 * 10);
            httpConn.setRequestProperty("Content-Length", "" + entitydata.length);
            httpConn.setRequestProperty("Content-Type", "application/json");
            OutputStream outStream = httpConn.getOutputStream();
            outStream.write(entitydata);
            outStream.flush();
            outStream.close();
            int responseCode = httpConn.getResponseCode();
            // On any other status the code and message are logged and null is returned.
            if (OK == responseCode) {
                stream = httpConn.getInputStream();
            } else {
                log("responseCode=" + responseCode + " ResponseMessage=" + httpConn.getResponseMessage());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return stream;
    }

    /** 对明文字符串【plainText】进行MD5运算，返回密匙字符串 **/
    public static String encryption(String plainText) {
        // Produces 32 lowercase hex characters for the MD5 digest, or an empty string if the
        // algorithm cannot be obtained.
        String re_md5 = new String();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Turns the signed byte into 0..255 and pads to two digits: byte -3 becomes 253,
                // giving "fd", and byte 5 gives "05".
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            re_md5 = buf.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return re_md5;
    }
    
    /**
     * All logging in this class goes through LogUtil.i with the TAG prefix.
     */
    private static void log(String msg) {
    	LogUtil.i(TAG + " " + msg);
    }

}
