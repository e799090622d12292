package com.garmenia.fundation.http;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * XML to maps.
 */
public class XmlUtils {

	/**
	 * The children of the root element by name: a leaf gives its text, an element with
	 * children a map of the same kind, and a name that repeats a list of those values.
	 */
	public static Map<String, Object> Dom2Map(String xml) throws DocumentException {
		Document doc = DocumentHelper.parseText(xml);
		return toMap(doc.getRootElement());
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> toMap(Element element) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (Element child : element.elements()) {
			Object value = child.elements().isEmpty() ? child.getText() : toMap(child);
			Object old = map.get(child.getName());
			if (old == null) {
				map.put(child.getName(), value);
			} else {
				List<Object> list;
				if (old instanceof List) {
					list = (List<Object>) old;
				} else {
					list = new ArrayList<Object>();
					list.add(old);
					map.put(child.getName(), list);
				}
				list.add(value);
			}
		}
		return map;
	}
}
