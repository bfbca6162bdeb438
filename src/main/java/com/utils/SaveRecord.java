package com.utils;

import com.Player.web.websocket.FileUtils;
import com.entity.MessageInfo;
import com.lorviVik.AcLogin;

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
			xml.append("<Item alarmId=\"").append(AcLogin.escapeXmlAttr(info.getAlarmId()))
					.append("\" id=\"").append(AcLogin.escapeXmlAttr(info.getId()))
					.append("\" name=\"").append(AcLogin.escapeXmlAttr(info.getName()))
					.append("\" message=\"").append(AcLogin.escapeXmlAttr(info.getMessage()))
					.append("\" time=\"").append(AcLogin.escapeXmlAttr(info.getTime()))
					.append("\" new=\"").append(info.isNew()).append("\"/>\n");
		}
		xml.append("</root>");
		return FileUtils.writeFile(path, xml.toString());
	}
}
