/*
 * Holds fixed lookup tables for a catalogue of named items grouped into body-area categories, plus
 * two small helpers. askName, askCode and askCategory are parallel arrays of 61 entries read by
 * the same index, while docChooseName, docChoosePid and docChooseCategory are parallel arrays of
 * 55 entries. From index 6 on, the ask arrays hold the same names as the docChoose arrays shifted
 * by six, so askCode[i] equals docChoosePid[i - 6]. Category numbers from both sets run from 0 to
 * 9 and can index the ten-entry AskTitle array.
 */
package com.norvinia.doctor.constant;

import java.util.Calendar;
import java.util.HashMap;

public class SysStaticResource {
	/**
	 * Entries 0 to 5 form a leading group whose codes repeat codes used further down; for example
	 * askName[0] carries code 28, the same code as the chin entry at index 33.
	 */
	public static final String[] askName = {"玻尿酸垫下巴", "鼻唇沟填充", "去鱼尾纹", "瘦小腿", "瘦脸", "抬头纹", "抬头纹", 
		"川字纹", "丰额纹", "印堂填充", 
		"颞部提升", "填充太阳穴", "水光嫩肤", "其他", "丰上眼窝", 
		"去鱼尾纹", "卧蚕注射", "泪沟填充", "隆眉弓", "眼眶凹陷填充", 
		"双眼皮", "开眼角", "去眼袋", "提眉", "下睑纹","其他",
		"鼻唇沟填充", "鼻梁填充", "鼻根填充", "鼻波纹", "鼻尖塑形", "鼻翼塑形", "其他",
		"玻尿酸填下巴", "下颏松解", "其他",
		"颊纹", "瘦脸", "苹果肌填充", "颊部填充", "水光嫩肤", "其他",
		"颈横纹", "火鸡颈", "其他",
		"唇纹", "木偶纹", "露龈笑矫正", "提口角", "下唇沟填充", "唇红源填充", "唇珠成形", "其他",
		"瘦小腿", "其他",
		"丰臀", "注射隆胸", "丰耳垂", "微量年轻化","自体脂肪填充","腋臭"};
	
	public static final int[] askCode = {28, 21, 10, 48, 32, 
		1, 1, 2, 3, 4, 5, 6, 7, 8,
		9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
		21, 22, 23, 24, 25, 26, 27,
		28, 29, 30,
		31, 32, 33, 34, 35, 36,
		37, 38, 39,
		40, 41, 42, 43, 44, 45, 46, 47,
		48, 49,
		50, 51, 52, 53, 54, 55};
	
	/**
	 * Sized to match askName. The static block fills indices 6 to 60 and leaves 0 to 5 at the
	 * default 0, which selects AskTitle[0].
	 */
	public static final int[] askCategory = new int [61];
	static {
		askCategory[6] = 1;
		askCategory[7] = 1;
		askCategory[8] = 1;
		askCategory[9] = 1;
		askCategory[10] = 1;
		askCategory[11] = 1;
		askCategory[12] = 1;
		askCategory[13] = 1;
		
		askCategory[14] = 2;
		askCategory[15] = 2;
		askCategory[16] = 2;
		askCategory[17] = 2;
		askCategory[18] = 2;
		askCategory[19] = 2;
		askCategory[20] = 2;
		askCategory[21] = 2;
		askCategory[22] = 2;
		askCategory[23] = 2;
		askCategory[24] = 2;
		askCategory[25] = 2;
		
		askCategory[26] = 3;
		askCategory[27] = 3;
		askCategory[28] = 3;
		askCategory[29] = 3;
		askCategory[30] = 3;
		askCategory[31] = 3;
		askCategory[32] = 3;
		
		askCategory[33] = 4;
		askCategory[34] = 4;
		askCategory[35] = 4;
		
		askCategory[36] = 5;
		askCategory[37] = 5;
		askCategory[38] = 5;
		askCategory[39] = 5;
		askCategory[40] = 5;
		askCategory[41] = 5;
		
		askCategory[42] = 6;
		askCategory[43] = 6;
		askCategory[44] = 6;
		
		askCategory[45] = 7;
		askCategory[46] = 7;
		askCategory[47] = 7;
		askCategory[48] = 7;
		askCategory[49] = 7;
		askCategory[50] = 7;
		askCategory[51] = 7;
		askCategory[52] = 7;
		
		askCategory[53] = 8;
		askCategory[54] = 8;
		
		askCategory[55] = 9;
		askCategory[56] = 9;
		askCategory[57] = 9;
		askCategory[58] = 9;
		askCategory[59] = 9;
		askCategory[60] = 9;
	}
	
	public static final String[] AskTitle = {"热门项目", "额头", "眼睛", "鼻部", "下巴", "脸部", "颈部", "唇部", "小腿", "其他"};
	public static final String[] jobTitle = {"未知", "主任医师", "副主任医师", "主治医师", "副主治医师", "住院医师"};
	public static final String[] degreeTitle = {"大专", "本科", "硕士研究生", "博士研究生", "进修" };
	public static final String[] docChooseName = {"抬头纹","川字纹","丰额纹","印堂填充","颞部提升","填充太阳穴", "水光嫩肤", "其他",
		"丰上眼窝","去鱼尾纹", "卧蚕注射", "泪沟填充", "隆眉弓", "眼眶凹陷填充", "双眼皮", "开眼角", "去眼袋", "提眉", "下睑纹", "其他",
		"鼻唇沟填充", "鼻梁填充",	"鼻根填充",	"鼻波纹", "鼻尖塑形", "鼻翼塑形", "其他",
		"玻尿酸填下巴", "下颏松解", "其他",
		"颊纹","瘦脸", "苹果肌填充", "颊部填充", "水光嫩肤", "其他",
		"颈横纹","火鸡颈", "其他",
		"唇纹", "木偶纹", "露龈笑矫正", "提口角", "下唇沟填充", "唇红源填充", "唇珠成形", "其他",
		"瘦小腿", "其他",
		"丰臀", "注射隆胸", "丰耳垂", "微量年轻化","自体脂肪填充","腋臭"};
	
	public static final int[] docChoosePid = {1, 2, 3, 4, 5, 6, 7, 8,
		9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
		21, 22, 23, 24, 25, 26, 27,
		28, 29, 30,
		31, 32, 33, 34, 35, 36,
		37, 38, 39,
		40, 41, 42, 43, 44, 45, 46, 47,
		48, 49,
		50, 51, 52, 53, 54, 55};
	
	public static final int[] docChooseCategory = {1, 1, 1, 1, 1, 1, 1, 1,
		2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
		3, 3, 3, 3, 3, 3, 3,
		4, 4, 4,
		5, 5, 5, 5, 5, 5,
		6, 6, 6,
		7, 7, 7, 7, 7, 7, 7, 7,
		8, 8,
		9, 9, 9, 9, 9, 9};
	
	/**
	 * Keys are the first docChoosePid of each category block, as strings (1, 9, 21, 28, 31, 37,
	 * 40, 48, 50), and values are AskTitle[1] to AskTitle[9]. A fresh map is built on every call,
	 * so a caller can change it without affecting other callers.
	 */
	public static HashMap<String, String> getCategoryMap () {
		HashMap<String, String> categoryMap = new HashMap<String, String>();
		categoryMap.put("1", "额头");
		categoryMap.put("9", "眼睛");
		categoryMap.put("21", "鼻部");
		categoryMap.put("28", "下巴");
		categoryMap.put("31", "脸部");
		categoryMap.put("37", "颈部");
		categoryMap.put("40", "唇部");
		categoryMap.put("48", "小腿");
		categoryMap.put("50", "其他");
		return categoryMap;
	}
	
	/**
	 * Reads the current year from a Calendar in the default time zone and locale.
	 */
	public static int getYear () {
		return Calendar.getInstance().get(Calendar.YEAR);
	}
}
