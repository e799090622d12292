/*
 * Collects flat records from SAX events: opening a headName element starts a map, closing any
 * other element inside it stores that element's trimmed text under its name, and closing headName
 * appends the map to the list.
 */
package com.garmenia.fundation.http;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SAX handler for {@link SaxService#readXml}: every element named headName gives one map,
 * from the names of the elements inside it to their text.
 */
public class MyHandler extends DefaultHandler {

	private final String headName;
	private final List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private HashMap<String, String> item;
	private StringBuilder text = new StringBuilder();

	public MyHandler(String headName) {
		this.headName = headName;
	}

	public List<HashMap<String, String>> getList() {
		return list;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (headName.equals(qName)) {
			item = new HashMap<String, String>();
		}
		// Text is cleared at every start and end tag, so only text directly inside an element,
		// after its last child, is kept.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (headName.equals(qName)) {
			list.add(item);
			item = null;
		} else if (item != null) {
			item.put(qName, text.toString().trim());
		}
		text.setLength(0);
	}
}
