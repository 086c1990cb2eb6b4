/*
 * Maps an order state code to its Chinese label for display.
 */
package com.norvinia.doctor.constant;

public class APPTools {
	
	// 获取对应的订单状态
	public static String getOrderState(int state) {
		// Codes outside 0 to 4 fall through the switch and return this empty string.
		String str = "";
		switch (state) {
		case 0:
			str = "待付款";
			break;
		case 1:
			str = "已付款";
			break;
		case 2:
			str = "已完成";
			break;
		case 3:
			str = "已取消";
			break;
		case 4:
			str = "已评价";
			break;
		}
		return str;
	}

}
