/*
 * Static paths and endpoint URLs read at class load. External storage paths are built from the
 * storage root, and every API URL is APIhost with a path appended. Static fields are set top to
 * bottom, so SDCardPath must come before Img, and Img before the temp image paths.
 */
package com.norvinia.doctor.constant;

import android.os.Environment;

public class SysConfig {
	// 电话号码
	public static final String Phone = "4000000000";

	// APP的名字，用于建立SD卡上保存文件的文件夹
	public static String AppName = "doctorapp";

	// 根文件目录
	public static String SDCardPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/";

	// 图片存放目录
	public static String Img = SDCardPath + AppName;

	// 缓存文件
	public static String Cache = SDCardPath + "cache";
	// 临时图片
	public static final String IMAGE_FILE_URI = "file://" + Img + "/temp.jpg";
	public static final String IMAGE_FILE_Path = Img + "/temp.jpg";

	// API地址
	public static String APIhost = System.getProperty("doctor.api", "http://api.doctorapp.example/");

	// 上传图片的API地址
	public static String SendImageAPI = APIhost + "upload/image";

	/** 医生api */

	// 获取短信验证码
	public static final String GetVerifyAPI = APIhost + "doctor/getverify";
	// 用户登陆API
	public static final String LoginAPI = APIhost + "doctor/login";
	// 用户注册API
	public static final String RegisterAPI = APIhost + "doctor/register";
	// 重置密码
	public static final String ResetPwdAPI = APIhost + "doctor/resetpwd";
	// 发现
	public static final String BBS_list = APIhost + "bbs/list";

	// 医生基本信息
	public static final String GetDoctorInfoBase = APIhost
			+ "doctor/info4base";
	// 医生个人主页
	public static final String GetDoctorInfoHome = APIhost
			+ "doctor/info4home";
	// 医生编辑基本信息
	public static final String UpdateDoctorInfoBase = APIhost
			+ "doctor/upinfo";
	// 医生基本信息-联系方式
	public static final String GetDoctorContact = APIhost
			+ "doctor/info4contact";
	// 医生基本信息-工作信息
	public static final String GetDoctorWork = APIhost + "doctor/info4work";
	// 基本信息-学习经历
	public static final String GetDoctorEdu = APIhost + "doctor/info4edu";
	// 更新医生学习经历
	public static final String UpdateDoctorEdu = APIhost + "doctor/upinfo4edu";
	// 添加学习经历
	public static final String AddDoctorEdu = APIhost + "doctor/addinfo4edu";
	// 删除学习经历
	public static final String DeleteDoctorEdu = APIhost
			+ "doctor/delinfo4edu";
	// 基本信息-问诊时间
	public static final String GetDoctorVTime = APIhost
			+ "doctor/info4appoint";
	// 基本信息-擅长
	public static final String GetGoodAtProject = APIhost
			+ "doctor/info4project";
	// 更新擅长病种
	public static final String UpdateGoodAtProject = APIhost
			+ "doctor/upinfo4project"; 
	
	// 用户搜索
	public static final String SearchUser = APIhost+ "user/userlist";
	
	// 订单列表
	public static final String Order_list4doctor = APIhost+ "order/list4doctor";

	// 医生消息
	public static final String GetDoctorMsg = APIhost + "user/message";
	
	// 订单详情
	public static final String GetOrderDetail = APIhost + "order/details4doctor";
	
	// 用户列表
	public static final String GetUserList = APIhost+ "bbs/list4user";

	// 话题详情
	public static final String GetTopicalDetail = APIhost+ "bbs/topicdetail";
	
	// 发送回复
	public static final String BBS_Postreply = APIhost+ "bbs/postreply";
	
	// 话题详情-消息
	public static final String BBS_SubReply = APIhost+ "bbs/replymessage";	

	// 回复内容
	public static final String BBS_ReplyDetail = APIhost+ "bbs/replydetail";	
	
	// 检查更新
	public static final String CheckNewVersion = APIhost + "app/version";
	
	// 意见反馈
	public static final String FeedBackAPI = APIhost + "feedback/add";
}
