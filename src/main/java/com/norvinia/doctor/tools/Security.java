/*
 * Builds signed request strings by appending a signature computed over the request's sorted
 * parameters. Each public method prefixes GET or POST to the &-joined key=value pairs sorted in
 * string order, hashes the text with SHA-1 and appends the first 32 hex characters as signature.
 * Image requests also add the current hour in GMT+8, so their signature changes hourly. A missing
 * digest algorithm leaves the signature empty rather than throwing.
 */
package com.norvinia.doctor.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

public class Security {
	public static String getSignedUrlForGET(String url) {
		return url + "&signature=" + getSignatureForGet(url);
	}
	
	public static String getSignedParamForPOST(String param) {
		// No & is inserted here, so the signature pair joins directly onto the last character of
		// param.
		return param + "signature=" + getSignatureForPOST(param);
	}

	public static String getSignedParamForIMG(String url) {
		return url + "&signature=" + getSignatureForIMG(url);
	}
	
	
	/**
	 * 图片请求的签名，包含按小时的时间戳
	 * @param url
	 * @return
	 */
	private static String getSignatureForIMG(String url){
		String params = "";
		//获取所有getParams
		if (url.contains("?"))
		{
			//排序
			params = getSortParamForGET(url);
		}
		
		SimpleDateFormat df=new SimpleDateFormat("yyyyMMddHH");
		df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		String expiry = df.format(new Date());
		
		// With no query string, params stays empty and the text becomes POST&&yyyyMMddHH. The hour
		// stamp gives the same url a new signature each hour.
		String param = "POST&" + params + "&" + expiry;
		
		String signature = "";
		try {
			signature = getSHA(param);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return signature;
	}
	
	private static String getSignatureForGet(String url) {
		String params = "";
		//获取所有getParams
		if (url.contains("?"))
		{
			//排序
			params = getSortParamForGET(url);
		}
		
		SimpleDateFormat df=new SimpleDateFormat("yyyyMMddHH");
		df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		df.format(new Date());
		
		String param = "GET&" + params;
		
		String signature = "";
		try {
			signature = getSHA(param);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return signature;
	}
	//POST请求的签名
	private static String getSignatureForPOST(String Param){
		//获取所有参数并排序
		String params = getSortParamForPOST(Param);
		
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHH");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		sdf.format(new Date());
		
		String param = "POST&" + params;
		
		String signature = "";
		try {
			signature = getSHA(param);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return signature;
	}
	
	private static String getSortParamForGET(String url) {
		String strSorted = "";
		// Everything after the first ? is taken, so "x?b=2&a=1" yields "b=2&a=1", which sorts to
		// "a=1&b=2". Whole pairs are compared, so repeated keys order by value.
		String stringOfParams = url.substring(url.indexOf("?") + 1, url.length());
		String[] stringArrays = stringOfParams.split("&");
		int Len = stringArrays.length;
		if(Len == 1)
		{
			strSorted = stringArrays[0];
			return strSorted;
		}
		else
		{
			//数组排序
			Arrays.sort(stringArrays);
			
			//拼接
			for(int i=0;i<Len-1;i++){
				strSorted += stringArrays[i] + "&";
			}
			strSorted += stringArrays[Len - 1];
			
			return strSorted;
		}
	}

	private static String getSortParamForPOST(String param) {
		String strSorted = "";
		// String.split drops trailing empty strings, so a trailing & adds no empty entry.
		String[] stringArrays = param.split("&");
		int Len = stringArrays.length;
		if(Len == 1)
		{
			strSorted = stringArrays[0];
			return strSorted;
		}
		else
		{
			//数组排序
			Arrays.sort(stringArrays);
			
			//拼接
			for(int i=0;i<Len-1;i++){
				strSorted += stringArrays[i] + "&";
			}
			strSorted += stringArrays[Len - 1];
			
			return strSorted;
		}
	}

	private static String getSHA(String val) throws NoSuchAlgorithmException {
		MessageDigest sha = MessageDigest.getInstance("SHA-1");
		// getBytes uses the platform default charset, so the hash of non-ASCII input depends on
		// that charset.
		sha.update(val.getBytes());
		byte[] m = sha.digest();
		String strSha = convertToHexString(m);
		return strSha;
	}
	private static String convertToHexString(byte[] data) {
		StringBuffer strBuffer = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			// Masking with 0xFF maps a negative byte to 0..255. Single digits get a leading zero,
			// so 0x0A becomes 0a.
			String stmp=Integer.toHexString(data[i] & 0xFF);
			if(stmp.length() == 1)
			{
				strBuffer.append("0"+stmp);
			}
			else
			{
				strBuffer.append(Integer.toHexString(data[i] & 0xFF));
			}
		}
		// 只取前32位十六进制字符
		String s = strBuffer.toString().substring(0,32);
		return s;
	}

	private static String byte2hex(byte[] b) {
		String hs = "";
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			// Produces uppercase pairs separated by colons; for example, {0x0A, 0xFF} gives 0A:FF.
			stmp = (Integer.toHexString(b[n] & 0XFF));
			if (stmp.length() == 1)
				hs = hs + "0" + stmp;
			else
				hs = hs + stmp;
			if (n < b.length - 1)
				hs = hs + ":";
		}
		return hs.toUpperCase();
	}
}
