package com.newland.controller;

/**
 * 刷卡、IC卡交易结果回调。
 */
public interface SwipCallback {

	//刷卡结果：0 磁条卡，1 IC卡，2 非接卡，4 取消，其他为异常
	void SwipResultFunction(int intSwipResult);

	//IC卡交易结果：第一个参数 0 联机请求、1 二次授权，第二个参数 0 成功、14 取消
	void emvTransFunction(int EMVAlgorithmType, int intSwipResult, String randomNumber, String strCardTimes,
			String strDate, String strAcctNo, String strAmount, byte[] datainfo, String strCurrencyParam);
}
