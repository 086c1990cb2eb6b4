/*
 * Groups integer codes by purpose: handler result codes, activity request codes, image type codes
 * sent with uploads, and order states. The values inside each group are distinct, so a code
 * identifies its meaning within that group.
 */
package com.norvinia.doctor.constant;

public interface Constants {
	/**
	 * Hex codes for handler messages. Each load kind has its own OK, FAIL and ERR codes so one
	 * handler can tell a refresh from a next-page load.
	 */
	public interface RESULT {
		// 处理成功，获取到了需要的数据。
		int RESULT_OK = 0x1000;

		// 处理失败，但连接成功。
		int RESULT_FAIL = 0x1001;

		// 直接把错误返回在这
		int RESULT_ERR = 0x1002;

		// 处理后的结果
		int RESULT_FINISH = 0x1004;

		// 处理后的结果
		int RESULT_SUCC = 0x1003;

		// 处理更改信息后返回
		int RESULT_ALTER = 0x1010;

		// 刷新成功
		int RESULT_REFRESH_OK = 0x1011;

		// 刷新失败
		int RESULT_REFRESH_FAIL = 0x1012;

		// 刷新错误
		int RESULT_REFRESH_ERR = 0x1013;

		// 下一页成功
		int RESULT_MORE_OK = 0x1014;

		// 下一页失败
		int RESULT_MORE_FAIL = 0x1015;
		
		// 下一页错误
		int RESULT_MORE_ERR = 0x1016;
	}

	/**
	 * Request codes for startActivityForResult, kept apart from the RESULT range.
	 */
	public interface REQUEST {
		// pick a picture
		int PICK_IMG = 0x1040;
		// pick a city
		int PICK_CITY = 0x1041;
		// crop
		int CROP_IMG = 0x1042;
		// SD卡
		int From_SDCard = 0x1050;
		// 相机
		int From_Camera = 0x1051;

	}

	public interface ImageType {
		//用户头像
		int type_userhead = 0x1;

		//医生头像
		int type_dochead = 0x2;

		// 话题图片
		int type_topic = 0x3;

		// 回复图片
		int type_reply = 0x4;
		
		//发现封面
		int type_diccover_cover = 0x5;	
		
		//发现内容
		int type_diccover_content = 0x6;	

	}
	
	/**
	 * These share the numbers used by APPTools.getOrderState, where 1 is 已付款 and 2 is 已完成.
	 */
	public interface OrderState {
		// 支付完成
		int Order_Payed = 1;
		// 收费完成
		int Order_Finished = 2;
	}
	
}
