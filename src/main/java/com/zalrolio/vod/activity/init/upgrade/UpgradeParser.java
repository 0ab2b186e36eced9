/*
 * Parses an upgrade-description XML stream into UpgradeInfo items, then drops the whole list when
 * the device serial falls outside the listed ranges. parseXml drives one XmlPullParser. For each
 * recognised child under the HiSTBAndroidUpgrade element, it hands that same parser to
 * getUpgradeInfo or getSnList, which consume events up to that element's end tag, so the outer
 * loop resumes after it. Each item gets a type from UpgradeManager, is cleaned (file items only),
 * and has its upgrade state set by a matching check method. The serial gate runs after parsing,
 * using the ranges from the last SN element read.
 */
package com.zalrolio.vod.activity.init.upgrade;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dao.UpgradeInfoDao;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.SystemPropertiesProxy;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class UpgradeParser {

    private static final String TAG = UpgradeParser.class.getSimpleName();

    /**
     * Returns the items in document order, or a new empty list when the serial gate rejects the
     * device.
     */
    public static List<UpgradeInfo> parseXml(Context mContext, UpgradeInfoDao mInfoDao,
                                             InputStream inputStream) {

        LogUtil.d(TAG + " " + "开始解析parseXml");
        List<UpgradeInfo> mList = new ArrayList<>();
        // Stays null when no SN element is parsed, and a null list makes the serial gate reject
        // the device whenever the gate applies.
        List<SN> mSNList = null;

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "utf-8");
            UpgradeInfo mUpgrade;
            int type = parser.next();// 获得总节点的类型

            // Skips the prolog, comments and text so the main loop starts on the first start tag,
            // or at the document end for an empty stream.
            while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                // 跳到第一个开始标签或文档结尾
                type = parser.next();// 开始向下查找
            }
            // Until a HiSTBAndroidUpgrade start tag has been seen, every other start tag is
            // ignored, so items outside that element are not read.
            boolean isHiStbAndUp = false;
            type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                // getName is null for text events, but it is only dereferenced in the START_TAG
                // case, where a name is always present.
                String localName = parser.getName();// 获得节点的标签名

                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (!isHiStbAndUp && localName.equals("HiSTBAndroidUpgrade")) {
                            isHiStbAndUp = true;
                        } else if (isHiStbAndUp) {
                            if (localName.equals("CompleteUpgrade")) {
                                mUpgrade = getUpgradeInfo(parser, localName);
                                mUpgrade.setType(UpgradeManager.OTA_TYPE);
                                // The check records its outcome on the item through
                                // setUpgradeState, and the item is added to the list whatever that
                                // outcome is.
                                checkShouldDownloadOta(mUpgrade);
                                mList.add(mUpgrade);
                                LogUtil.d(TAG + " " + mUpgrade.toString());
                            } else if (localName.equals("AppUpgrade")) {
                                mUpgrade = getUpgradeInfo(parser, localName);
                                mUpgrade.setType(UpgradeManager.APP_TYPE);
                                checkShouldDownloadApp(mContext, mUpgrade);
                                mList.add(mUpgrade);
                                LogUtil.d(TAG + " " + mUpgrade.toString());
                            } else if (localName.equals("SN")) {
                                // Each SN element replaces the ranges from any earlier one, so
                                // only the last SN element counts for the serial gate.
                                mSNList = getSnList(parser, localName);
                                if(mSNList.size() > 0) {
                                    for (SN sn : mSNList) {
                                        LogUtil.d(TAG + " " + sn.toString());
                                    }
                                }else{
                                    LogUtil.d(TAG + " " + "sn is empty");
                                }
                            } else if (localName.equals("FileUpgrade")) {
                                mUpgrade = getUpgradeInfo(parser, localName);
                                mUpgrade.setType(UpgradeManager.FILE_TYPE);
                                // Cleanup runs before the check, so the version comparison sees
                                // target versions made only of digits and underscores.
                                dealInfo(mUpgrade);
                                checkShouldDownloadFile(mInfoDao, mUpgrade);
                                mList.add(mUpgrade);
                                LogUtil.d(TAG + " " + mUpgrade.toString());
                            }
                        }
                        break;
                }

                // After a helper has stopped on an item's end tag, this step moves past that tag
                // to the next sibling.
                type = parser.next();
            }
        } catch (Exception e) {
            // The exception is only printed. Parsing stops, but the items built so far still go
            // through the serial gate below.
            e.printStackTrace();
        }
        String buildDate = SystemPropertiesProxy.get("ro.build.date");
        // The gate applies only when the ro.build.date property is at or after the fixed text
        // under plain lexicographic string order; no date parsing takes place.
        boolean enable = buildDate.compareTo("2018年 02月 01日") >= 0;
        if (enable) {
            String sn = MyApplication.getSn();
            LogUtil.d(TAG + " " + "MyApplication.SN=" + sn);
            boolean hasSn = false;
            // A serial matches when it lies between start and end inclusive under case-insensitive
            // string order, so A00000050 lies within A00000001-A00000099. A null serial or an
            // empty range list leaves hasSn false.
            if (sn != null && mSNList != null && mSNList.size() > 0) {
                for (SN s : mSNList) {
                    if (sn.compareToIgnoreCase(s.start) >= 0 && sn.compareToIgnoreCase(s.end) <= 0) {
                        hasSn = true;
                        break;
                    }
                }
            }

            if (!hasSn) {
                LogUtil.d(TAG + " " + "sn=" + sn + " not in range");
                // Everything is discarded, including items already marked for download by the
                // check methods.
                mList = new ArrayList<>();
            }
        }
        return mList;
    }

    /**
     * Starts on the SN start tag and reads events until the end tag named localName, collecting
     * one SN per valid RANGE text. It returns what was collected at that end tag, at the document
     * end or after an exception.
     */
    private static List<SN> getSnList(XmlPullParser parser, String localName) {

        List<SN> sns = new ArrayList<>();
        try {
            int type;
            type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();// 获得节点的标签名
                // Text events carry no name and are skipped, so only start and end tags are
                // examined.
                if (name != null) {
                    switch (type) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            if (name.equals("RANGE")) {
                                // Steps from the RANGE start tag to the text it contains before
                                // reading it.
                                parser.next();
                                String sn = parser.getText();
                                if(sn!=null&&sn.contains("-")){
                                    sn = sn.trim();
                                    LogUtil.d(TAG + " " + "sn="+sn);

                                    String[] strings = sn.split("-");
                                    // A range is kept only if it splits into exactly two halves
                                    // that are both 9 or both 12 characters long.
                                    // A00000001-A00000099 gives two 9-character bounds, while text
                                    // with an extra dash splits into more parts and is dropped.
                                    if(strings.length==2&&((strings[0].length()==9&&strings[1].length()==9)||(strings[0].length()==12&&strings[1].length()==12))) {
                                        SN entry = new SN();
                                        entry.start = strings[0];
                                        entry.end = strings[1];
                                        sns.add(entry);
                                    }
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if (name.equals(localName)) {
                                return sns;
                            }
                            break;
                    }
                }
                type = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sns;
    }


    /**
     * Starts on the item's start tag and fills an UpgradeInfo from recognised child elements until
     * the end tag named localName. Unknown children are skipped. After an exception, the partly
     * filled info is returned and the outer loop continues from wherever the parser stopped.
     */
    private static UpgradeInfo getUpgradeInfo(XmlPullParser parser, String localName) {

        UpgradeInfo mUpgrade = new UpgradeInfo();
        try {
            int type;
            type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();// 获得节点的标签名
                if (name != null) {
                    switch (type) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            if (name.equals("MinVersion")) {
                                // Each field reads the event right after its start tag, so the
                                // value is expected as plain text directly inside the element.
                                parser.next();
                                mUpgrade.setMinVersion(parser.getText());
                            } else if (name.equals("MaxVersion")) {
                                parser.next();
                                mUpgrade.setMaxVersion(parser.getText());
                            } else if (name.equals("TargetVersion")) {
                                parser.next();
                                mUpgrade.setTargetVersion(parser.getText());
                            } else if (name.equals("Description")) {
                                parser.next();
                                mUpgrade.setDecription(parser.getText());
                            } else if (name.equals("FilePath")) {
                                parser.next();
                                mUpgrade.setPath(parser.getText());
                            } else if (name.equals("ReleaseTime")) {
                                parser.next();
                                mUpgrade.setReleaseTime(parser.getText());
                            } else if (name.equals("Md5")) {
                                parser.next();
                                mUpgrade.setMd5Code(parser.getText());
                            } else if (name.equals("FileSize")) {
                                parser.next();
                                // The size is pulled out of free text by getFloat, so a value such
                                // as 12.5MB is stored as 12.5.
                                mUpgrade.setFileSize(getFloat(parser.getText()));
                            } else if (name.equals("CompulsoryUpgrade")) {
                                parser.next();
                                // Only the exact text true sets the flag; True or true with
                                // surrounding whitespace gives false.
                                mUpgrade.setCompulsoryUpgrade("true".equals(parser.getText()));
                            } else if (name.equals("PackageName")) {
                                parser.next();
                                mUpgrade.setPackageName(parser.getText());
                            } else if (name.equals("HardwareVersion")) {
                                parser.next();
                                mUpgrade.setHardwareVersion(parser.getText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if (name.equals(localName)) {
                                return mUpgrade;
                            }
                            break;
                    }
                }
                type = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mUpgrade;
    }

    /**
     * Returns the first run of digits and dots parsed as a float, or 0 for null, empty or
     * digit-free text. For 12.5MB the run is 12.5. For 1.2.3, parseFloat throws
     * NumberFormatException, which reaches the catch in getUpgradeInfo.
     */
    private static float getFloat(String str) {
        if (!TextUtils.isEmpty(str)) {
            int start = -1;
            for (int i = 0; i < str.length(); i++) {
                if (Character.digit(str.charAt(i), 10) != -1 || str.charAt(i) == '.') {
                    // 第一次找到数字
                    if (start == -1) {
                        start = i;
                    }
                }
                else {
                    if (start != -1) {
                        return Float.parseFloat(str.substring(start, i));
                    }
                }
            }
            if (start != -1) {
                return Float.parseFloat(str.substring(start));
            }
        }

        return 0;
    }

    // true need download ,false no need download
    private static boolean checkShouldDownloadApp(Context mContext, UpgradeInfo info) {

        // Sets state 3 when the target versionCode is above the installed one for the package,
        // otherwise state 2. Items missing a path, Md5 or package name get state 2 directly.
        boolean shouldDown = false;
        if (info != null) {
            if (!TextUtils.isEmpty(info.getPath())
                    && !TextUtils.isEmpty(info.getMd5Code())
                    && !TextUtils.isEmpty(info.getPackageName())) {
                String targetVersion = info.getTargetVersion();
                if (!TextUtils.isEmpty(targetVersion)) {
                    // The code is the text after versionCode= up to the next space or the end, so
                    // versionName=1.2 versionCode=15 x yields 15. Without that key, versionCode
                    // stays 0. A non-numeric code makes parseInt throw, which is not caught here
                    // and ends parsing in the catch of parseXml.
                    int index = targetVersion.indexOf("versionCode=");
                    int versionCode = 0;
                    if (index >= 0) {
                        targetVersion = targetVersion
                                .substring(index + "versionCode=".length());
                        String code = targetVersion.substring(0,
                                targetVersion.indexOf(" ") >= 0 ? targetVersion.indexOf(" ") : targetVersion.length());
                        LogUtil.d(TAG + " "+"code="+code);
                        versionCode = Integer.parseInt(code);
                    }
                    int currentVersionCode = PhoneInfo.getAppVerCode(
                            mContext, info.getPackageName());
                    LogUtil.d(TAG + " "+"targetVersion="+targetVersion+"  index="+index+" versionCode="+versionCode+
                            "  currentVersionCode="+currentVersionCode);
                    if (versionCode > currentVersionCode) {
                        shouldDown = true;
                        info.setUpgradeState(3);
                    }
                }
                if (!shouldDown) {
                    info.setUpgradeState(2);
                }
            } else {
                info.setUpgradeState(2);
            }
        }

        return shouldDown;
    }

    // always false: OTA upgrades are never downloaded from here
    private static boolean checkShouldDownloadOta(UpgradeInfo otaInfo) {

        // Every non-null OTA item gets state 2, whether or not its hardware version matches the
        // persist.product.name property; only a mismatch is logged.
        boolean shouldDown = false;
        if (otaInfo != null) {
            if (!TextUtils.isEmpty(otaInfo.getPath())
                    && !TextUtils.isEmpty(otaInfo.getMd5Code())
                    && !TextUtils.isEmpty(otaInfo.getHardwareVersion())) {
                String serviceVersion = otaInfo.getHardwareVersion();
                String curVersion = SystemPropertiesProxy.get("persist.product.name");
                // The guard above makes serviceVersion non-empty, so equals is called on a real
                // string even if the property lookup returned null.
                if (!serviceVersion.equals(curVersion)) {
                    LogUtil.d(TAG + " "+"serviceVersion="+serviceVersion+" curVersion="+curVersion);
                    otaInfo.setUpgradeState(2);
                } else {
                    otaInfo.getTargetVersion();
                    otaInfo.setUpgradeState(2);
                }
            } else {
                otaInfo.setUpgradeState(2);
            }
        }

        return shouldDown;
    }

    /**
     * Compares the cleaned target version with the version UpgradeInfoDao holds for the package
     * name. The item gets state 3 when the target is newer, otherwise state 2, and also state 2
     * when the path, Md5 or package name is empty.
     */
    private static boolean checkShouldDownloadFile(UpgradeInfoDao mInfoDao, UpgradeInfo info) {

        boolean shouldDown = false;
        if (info != null) {
            if (!TextUtils.isEmpty(info.getPath())
                    && !TextUtils.isEmpty(info.getMd5Code())
                    && !TextUtils.isEmpty(info.getPackageName())) {
                String targetVersion = info.getTargetVersion();

                if (!TextUtils.isEmpty(targetVersion)) {
                    String oldVersion = mInfoDao.getVersion(info.getPackageName());
                    if(oldVersion == null){
                        oldVersion = "";
                    }
                    // Versions are compared part by part between underscores after cleanup, as
                    // numbers: leading zeros dropped, a longer number is the larger. For example,
                    // "2_1" against "2_0" and "10" against "9" are positive, so a download is
                    // marked. A missing stored version counts as "", so any non-empty target
                    // version is marked for download.
                    String[] targetParts = targetVersion.split("_", -1), oldParts = oldVersion.split("_", -1);
                    int compare = 0;
                    // The loop stops at the first part that differs, so later parts cannot
                    // outweigh an earlier difference.
                    for (int i = 0; compare == 0 && i < Math.max(targetParts.length, oldParts.length); i++) {
                        // The lookahead keeps one character, so 000 becomes 0 rather than empty
                        // and still equals a stored 0.
                        String target = (i < targetParts.length ? targetParts[i] : "").replaceFirst("^0+(?=.)", ""),
                                old = (i < oldParts.length ? oldParts[i] : "").replaceFirst("^0+(?=.)", "");
                        // With equal lengths, string order matches numeric order for digit-only
                        // parts, so 12 against 15 is negative and no download is marked.
                        compare = target.length() != old.length() ? target.length() - old.length() : target.compareTo(old);
                    }
                    LogUtil.d(TAG + " "+"checkShouldDownloadFile otaVersion="+targetVersion+" oldVersion="+oldVersion+
                            "  compare="+compare);
                    if (compare > 0) {
                        shouldDown = true;
                        info.setUpgradeState(3);
                    }
                }
                if (!shouldDown) {
                    info.setUpgradeState(2);
                }
            } else {
                info.setUpgradeState(2);
            }
        }

        return shouldDown;
    }

    /**
     * Normalises a FileUpgrade item in place. Text fields lose wrapper markup and whitespace, and
     * the three version fields are then reduced to digits and underscores. Md5, description and
     * release time are not touched.
     */
    private static void dealInfo(UpgradeInfo mUpgrade) {

        mUpgrade.setDownloadPath(handlerString(mUpgrade.getDownloadPath()));
        mUpgrade.setHardwareVersion(handlerString(mUpgrade.getHardwareVersion()));
        mUpgrade.setMaxVersion(checkVersion(handlerString(mUpgrade.getMaxVersion())));
        mUpgrade.setMinVersion(checkVersion(handlerString(mUpgrade.getMinVersion())));
        mUpgrade.setTargetVersion(checkVersion(handlerString(mUpgrade.getTargetVersion())));
        mUpgrade.setPackageName(handlerString(mUpgrade.getPackageName()));
    }

    /**
     * Removes fixed web-service wrapper tags and an XML declaration, then every whitespace
     * character. Null or empty input comes back unchanged.
     */
    private static String handlerString(String str) {
        if (!TextUtils.isEmpty(str)) {
            str = str.replace("<int xmlns=\"http://tempuri.org/\">", "");
            str = str.replace("<int xmlns=\"http://tempuri.org/\"/>", "");
            str = str.replace("</int>", "");
            str = str.replace("<string xmlns=\"http://tempuri.org/\">", "");
            str = str.replace("<string xmlns=\"http://tempuri.org/\"/>", "");
            str = str.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
            // The pattern also matches empty runs, and replaceAll then deletes every space, tab
            // and line break, including those inside a value.
            str = str.replaceAll("\\s*|\t|\r|\n", "");
            str = str.replace("</string>", "");
        }
        return str;

    }

    /**
     * Keeps only ASCII digits and underscores, so V1.2_3 becomes 12_3 and the dot is lost. Null or
     * empty input is returned as is, and text with none of these characters becomes empty.
     */
    public static String checkVersion(String version) {

        String mVersion = version;
        if (!TextUtils.isEmpty(version)) {
            int len = version.length();
            String str = "";
            char c;
            for (int i = 0; i < len; i++) {
                c = version.charAt(i);
                if ((c >= '0' && c <= '9') || c == '_') {
                    str += c;
                }

            }

            mVersion = str;
        }
        return mVersion;
    }

    /**
     * One inclusive serial range read from a RANGE element, with start and end of equal length, 9
     * or 12 characters.
     */
    private static class SN{

        String start;
        String end;

        @Override
        public String toString() {
            return  "sn start=" + start + " end=" + end;
        }
    }
}
