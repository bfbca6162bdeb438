package com.utils;

import android.util.Xml;

import com.Player.web.websocket.FileUtils;
import com.entity.MessageInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the alarm list that SaveRecord wrote.
 */
public class ReadRecord {

	/**
	 * @return the saved alarms; empty (never null) when there is no readable record
	 */
	public static List<MessageInfo> readEventRecord(String path) {
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		String xml = FileUtils.readFile(path);
		if (xml.length() == 0) {
			return list;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
					.next()) {
				if (event == XmlPullParser.START_TAG && "Item".equals(parser.getName())) {
					list.add(new MessageInfo(parser.getAttributeValue(null, "alarmId"),
							parser.getAttributeValue(null, "id"),
							parser.getAttributeValue(null, "name"),
							parser.getAttributeValue(null, "message"),
							parser.getAttributeValue(null, "time"),
							Boolean.parseBoolean(parser.getAttributeValue(null, "new"))));
				}
			}
		} catch (Exception e) {
			// A damaged record keeps the alarms read so far.
			e.printStackTrace();
		}
		return list;
	}
}
