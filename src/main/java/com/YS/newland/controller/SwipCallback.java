/*
 * Receives card-read outcomes: a swipe result code, or EMV data after a card is inserted.
 */
package com.YS.newland.controller;

public interface SwipCallback {

	//刷卡成功或失败
	void SwipResultFunction(int result);
	//插卡后emv处理
	void emvTransFunction(int emvStatus, int cardSeq, String cardInfo,
			String track_1, String track_2, String track_3, String pinblock,
			byte[] encrytedRandomNum);
}
