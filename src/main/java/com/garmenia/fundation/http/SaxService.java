/*
 * Parses XML from strings, streams or a fixed file. sysMSax turns an order message into a map
 * through XmlUtils and forwards notify messages to ActHost. readXml runs a SAX pass with a
 * MyHandler built from headName and returns the list that handler collected.
 */
package com.garmenia.fundation.http;

import android.util.Log;

import com.garmenia.fangzhou.ui.ActHost;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.dom4j.DocumentException;

public class SaxService {
	
	public static void sysMSax(String xmlStr) {
		Map<String,Object> map;
		try {
			map = XmlUtils.Dom2Map(xmlStr);
			System.out.println("张三>>>>>>orderno>>" + map.get("orderno"));
			System.out.println("张三>>>>>>status>>" + map.get("status"));
			System.out.println("张三>>>>>>body>>" + map.get("body"));
			
			// The check is a substring match on the raw XML, and forwarding needs all three of
			// orderno, body and status; notfiy takes body as its second argument and status as its
			// third.
			if(xmlStr.contains("notify")){
				Log.e("ordernotify》》》》》》卧槽》》》》", String.valueOf(map.get("orderno")));
				if(map.get("orderno")!=null&&map.get("body")!=null&&map.get("status")!=null){
				ActHost.instance.notfiy(map.get("orderno").toString(), map.get("body").toString(), map.get("status").toString());
				}
			}			
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}	

	// 读取XML文件
	public static List<HashMap<String, String>> readXml(InputStream in,
			String headName) {

		List<HashMap<String, String>> list2 = null;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				// Turning off external entities stops the parser from loading outside resources; a
				// parser that rejects these features still parses with its defaults.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// 解析器不支持这些特性时继续解析
			}
			SAXParser parser = factory.newSAXParser();
			MyHandler handler = new MyHandler(headName);

			parser.parse(in, handler);

			list2 = handler.getList();
		} catch (Exception e) {
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		// Any parse or read failure yields null instead of a list; the stream is closed either way.
		return list2;
	}

	// 从文件读取一个InputStream
	public static InputStream getInputString() {
		FileInputStream input = null;
		try {
			// The relative path resolves against the process working directory, and a failed open
			// returns null.
			input = new FileInputStream(new File("abc.xml"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return input;
	}
	
	public static InputStream getInputStreamFromString(String xmlStr) {
		// getBytes uses the platform default charset, so how non-ASCII text is encoded depends on
		// that charset.
		InputStream is = new ByteArrayInputStream(xmlStr.getBytes());
		return is;
	}
}
