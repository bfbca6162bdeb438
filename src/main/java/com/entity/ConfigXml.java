package com.entity;

import android.util.Xml;

import com.Player.web.websocket.FileUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * The saved login: &lt;root&gt;&lt;Item server= username= password= .../&gt;&lt;/root&gt;, as
 * AcLogin.writeToXML writes it.
 */
public class ConfigXml {

	public String server;
	public String username;
	public String password;

	public String getXml(String path) {
		return FileUtils.readFile(path);
	}

	/**
	 * Reads server, user name and password from the Item element; the parser undoes the entity
	 * escapes.
	 */
	public void parseXml(String xml) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "Item".equals(parser.getName())) {
				server = parser.getAttributeValue(null, "server");
				username = parser.getAttributeValue(null, "username");
				password = parser.getAttributeValue(null, "password");
				return;
			}
		}
	}
}
