/*
 * Reads and writes a list of XmlObj records as an XML file of the form xmlObjs containing xmlObj
 * elements, each with an id attribute and key and value children. getRecords parses the file with
 * a pull parser and NewXML writes the whole list with a serializer. addRecord, deleteRecord and
 * updateRecord each load the full list, change it in memory, delete the file and write it again
 * with NewXML, so every change costs a full read and rewrite.
 */
package com.zalrolio.vod.util.mysharedPreUtil;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class XMLService {

	/*
	 * Android从xml文件查询（解析）记录方法
	 */
	public static List<XmlObj> getRecords(String path) throws Exception {
		InputStream xml = new FileInputStream(path);
		try {
		List<XmlObj> records = null;
		XmlObj record = null;

		// 设定解析器用XmlPullParser解读Xml文件
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(xml, "UTF-8");
		int event = pullParser.getEventType();
		// 开始循环，知道文档结束
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				// The list is created when the parser reports the document start, so it exists
				// before any END_TAG adds a record.
				records = new ArrayList<XmlObj>();
				break;
			case XmlPullParser.START_TAG:
				if ("xmlObj".equals(pullParser.getName())) {
					// The id comes from the first attribute of xmlObj, which NewXML writes as id.
					int id = new Integer(pullParser.getAttributeValue(0));
					record = new XmlObj();
					record.setId(id);
				}
				if ("key".equals(pullParser.getName())) {
					// nextText reads the element text and moves the parser to its end tag, so the
					// END_TAG case below only sees xmlObj and xmlObjs.
					String txt = pullParser.nextText();
					record.setKey(txt);
				}
				if ("value".equals(pullParser.getName())) {
					String txt = pullParser.nextText();
					record.setValue(txt);
				}
				break;
			case XmlPullParser.END_TAG:
				if ("xmlObj".equals(pullParser.getName())) {
					records.add(record);
					record = null;
				}
				break;
			}
			event = pullParser.next();
		}
		return records;
		} finally {
			xml.close();
		}
	}

	/*
	 * Android添加向xml文件添加记录方法
	 */
	public static void addRecord(XmlObj record, String path) throws Exception {
		List<XmlObj> records = null;

		File file = new File(path);

		try {
			records = file.exists() ? getRecords(path) : new ArrayList<XmlObj>();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 向集合中添加对象
		records.add(record);

		// 向xml文件中写入数据
		file.delete();
		NewXML(records, path);

	}

	/*
	 * Android删除xml文件记录方法
	 */
	public static void deleteRecord(int id, String path) throws Exception {
		List<XmlObj> records = null;

		File file = new File(path);

		try {
			records = getRecords(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (records == null) return;

		// 向集合中删除对象
		XmlObj p = null;
		// The loop does not stop at a match, so the last record with the id is the one removed.
		for (XmlObj record : records) {
			if (record.getId() == id) {
				p = record;
			}
		}
		records.remove(p);

		// 向xml文件中写入数据
		file.delete();
		NewXML(records, path);

	}

	/*
	 * Android修改xml文件记录方法
	 */
	public static void updateRecord(XmlObj p, String path) throws Exception {
		List<XmlObj> records = null;

		File file = new File(path);

		try {
			records = file.exists() ? getRecords(path) : new ArrayList<XmlObj>();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		// 替换集合中相同id的对象
		XmlObj p1 = null;
		for (XmlObj record : records) {
			if (record.getId() == p.getId()) {
				p1 = record;
			}
		}
		// The replacement is appended, so an updated record moves to the end of the file.
		records.remove(p1);
		records.add(p);

		// 向xml文件中写入数据
		file.delete();
		NewXML(records, path);
	}

	/*
	 * Android创建新的XML文件
	 */
	public static void NewXML(List<XmlObj> records, String path)
			throws Exception {
		File xmlFile = new File(path);
		// 建立一个输出流对象
		FileOutputStream outStream = new FileOutputStream(xmlFile);
		try {

		// 获取android针对xml文件的序列化变量
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(outStream, "UTF-8");
		serializer.startDocument("UTF-8", true);

		serializer.startTag(null, "xmlObjs");
		for (XmlObj record : records) {
			serializer.startTag(null, "xmlObj");
			serializer.attribute(null, "id", record.getId() + "");
			serializer.startTag(null, "key");
			serializer.text(record.getKey());
			serializer.endTag(null, "key");
			serializer.startTag(null, "value");
			// Concatenation turns a null value into the text null, which is read back as that
			// string.
			serializer.text(record.getValue() + "");
			serializer.endTag(null, "value");

			serializer.endTag(null, "xmlObj");
		}
		serializer.endTag(null, "xmlObjs");

		serializer.endDocument();
		outStream.flush();
		} finally {
			outStream.close();
		}
	}
}
