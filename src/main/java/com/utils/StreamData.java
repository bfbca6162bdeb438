/*
 * Holds app-wide settings and session values as mutable static fields that any code can read or
 * write without an instance, plus a formatter for the playback file time.
 */
package com.utils;

import com.entity.PlayNode;

/**
 * 系统数据
 */

public class StreamData {

    public static String ServerAddress = "v0.api.umeye.com";// 服务器地址
    public static String ConfigXmlname = "//data//data//com.HkstreamNat//ConfigXml.xml";// 默认记录配置文件名
    public static String NodelistXmlname = "//data//data//com.HkstreamNat//NodelistXml.xml";// 默认节点配置文件名
    /**
     * These two hold bare file names, unlike the two full paths above.
     */
    public static String NodelistXmlname_1 = "NodelistXml.xml";// 默认节点列表配置文件名，不用加路径
    public static String ConfigXmlname_1 = "ConfigXml.xml";//默认配置文件名， 不用加路径
    public static PlayNode  modifiNode;
    public static String UMID = "YOUR_UMID";
    public static String Caption = "";
    public static String CustomName = "YOUR_CUSTOM_NAME";// 客户名
    public static int CustomID = 0;// 客户ID
    public static String UserName = "";
    public static int Port = 8300;// 服务器端口
    public static String Version = "";// 版本号码
    public static String Password = "";// 密码
    public static String imsi = "";// 手机唯一标识，手机卡号
    public static boolean isRemenber = false;// 是否记住密码标识
    public static String Devicetype = "";// 手机型号
    public static int FileTime=0;// 播放文件显示时间
  	public static boolean isService=false;// 后台服务运行标识  
	/**
	 * Turns FileTime in milliseconds into minutes:seconds without zero padding, so 125000 gives
	 * 2:5; minutes are never folded into hours.
	 */
	public static String GetFileTimeFormatstring(){
		int FileMinute = FileTime/60000;
		int FileSecond=(FileTime%60000)/1000;
		String FileTimeString=FileMinute+":"+FileSecond;
		return FileTimeString;
	}
  
    
}
