package com.utils;

import com.Player.web.websocket.FileUtils;
import com.entity.MessageInfo;

import java.util.List;

/**
 * Writes the alarm list to the alarm record file.
 */
public class SaveRecord {

	/**
	 * Saves the alarms as &lt;root&gt;&lt;Item alarmId= id= name= message= time= new=/&gt;...&lt;/root&gt;.
	 */
	public static boolean saveEventXml(String path, List<MessageInfo> list) {
		StringBuilder xml = new StringBuilder("<root>\n");
		for (MessageInfo info : list) {
			xml.append("<Item alarmId=\"").append(escape(info.getAlarmId()))
					.append("\" id=\"").append(escape(info.getId()))
					.append("\" name=\"").append(escape(info.getName()))
					.append("\" message=\"").append(escape(info.getMessage()))
					.append("\" time=\"").append(escape(info.getTime()))
					.append("\" new=\"").append(info.isNew()).append("\"/>\n");
		}
		xml.append("</root>");
		return FileUtils.writeFile(path, xml.toString());
	}

	private static String escape(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
