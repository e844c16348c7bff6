package com.newland.controller;

import android.content.Context;
import android.graphics.Bitmap;

import com.newland.eptok.EptokFunction;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.pin.MacResult;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.swiper.SwipResult;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * POS 设备管理对象
 */
public interface DeviceController {
	
	/**
	 * 设置当前调用设备的函数
	 * 
	 * @param caller
	 *            接收设备反馈的调用者
	 */
	public void SetCurrentCaller(EptokFunction caller);
	
	/**
	 * 初始化设备对象
	 * 
	 * @param context
	 *            上下文
	 * @param serial
	 *            设备唯一标识
	 * @param Conn
	 *            通讯参数配置类
	 * @param handler
	 *            连接关闭事件监听
	 */
	public void init(Context context, String serial, DeviceConnParams Conn,
			DeviceEventListener<ConnectionCloseEvent> handler);
	

	/**
	 * 获得当前设备连接状态
	 * 
	 * @return 连接状态
	 */
	public DeviceManager.DeviceConnState getDeviceConnState();
	
	/**
	 * 打开连接
	 */
	public void connect() throws Exception;
	
	/**
	 * 断开连接
	 */
	public void disConnect();
	
	/**
	 * 销毁当前链接
	 */
	public void destroy();
	
	/**
	 * 获取设备信息
	 * 
	 * @return 设备信息
	 */
	public DeviceInfo getDeviceInfo();
	
	/**
	 * 获得设备当前时间
	 * 
	 * @return 设备时间
	 */
	public abstract Date getDeviceDate();

	/**
	 * 设置设备当前时间
	 * 
	 * @param date
	 *            待设置的时间
	 */
	public abstract void setDeviceDate(Date date);
	
	
	/**
	 * 获取设备状态码
	 * 
	 * @return 状态码
	 */
	public String getStatetCode();
	
	/**
	 * 是否为新设备
	 * 
	 * @return 是否为新设备
	 */
	public boolean isNewDevice();
	/**
	 * 刷卡
	 */
	public void swipCard(String dispMsg, byte[] key, long timeout,
			TimeUnit unit, SwipCallback callback);
	/**
	 * 当前刷卡动作的结果
	 * @return 刷卡结果
	 */
	public SwipResult getCurrentSwipResult();
	
	/**
	 * 明文刷卡
	 * @return 刷卡结果
	 */
	public SwipResult swipCardForPlain(String dispMsg, long timeout,
			TimeUnit unit);
	/**
	 * @param index
	 *            对应设备中的密钥位置
	 * @param type
	 *            密钥类型
	 * @param key
	 *            待设置的密钥（密钥使用MK/SK模式）
	 * @param checkData
	 *            校验值
	 * @see WorkingKeyType
	 */
	public void updateWorkingKey(int index, WorkingKeyType type, byte[] key,
			byte[] checkData);

	/**
	 * @param index
	 *            对应设备中的密钥位置
	 * @param type
	 *            密钥类型
	 * @param key
	 *            待设置的密钥（密钥使用MK/SK模式）
	 * @param checkData
	 *            校验值
	 * @see WorkingKeyType
	 */
	public void updateWorkingKey4me15(int index, WorkingKeyType type,
			byte[] key, byte[] checkData)   ;
	/**
	 * 加密数据
	 * 
	 * @param key
	 *            工作密钥
	 * @param data
	 *            待加密的数据
	 * @return 加密结果
	 */
	public byte[] encrypt(WorkingKey key, byte[] data);
	/**
	 * 计算MAC
	 * @param key
	 *            包含工作密钥信息实体类
	 * @param data
	 *            用于计算MAC的数据
	 * @return 计算的MAC结果
	 */
	public MacResult caculateMac(WorkingKey key, byte[] data);
	
	/**
	 * @param cardNo
	 *            卡号
	 * @param length
	 *            允许输入PIN的最大位数
	 * @param prompt
	 *            提示信息
	 * @return PIN输入结果
	 */
	public PinInputEvent startPininput(String cardNo, int length,
			String prompt);

	/**
	 * 结果通过 handler 返回
	 * 
	 * @param cardNo
	 *            卡号
	 * @param length
	 *            允许输入PIN的最大位数
	 * @param prompt
	 *            提示信息
	 * @param handler
	 *            PIN输入事件监听
	 */
	public void startPininput(String cardNo, int length,
			String prompt, DeviceEventListener<PinInputEvent> handler);
	
	/**
	 * 输入明文密码
	 * 
	 * @param message
	 *            提示信息
	 * @param key
	 *            加密密钥
	 * @param maxlen
	 *            最大长度
	 * @param minlen
	 *            最小长度
	 */

	public String inputPlainPwd(String message, String key, int maxlen,
			int minlen, long timeout) throws InterruptedException;
	
	/**
	 * 打印位图
	 */
	public void printBitMap(int blackWdith, Bitmap bitmap);
	
	/**
	 * 获取打印机状态
	 * 
	 * @return 打印机状态
	 */
	public PrinterStatus getPrintStatus();
	
	/**
	 * Prints the given text on the device printer. Printer state is read separately through
	 * getPrintStatus.
	 */
	public void printString(String str);
	
	/**
	 * Clears the device screen that showMessage and showMessageWithinTime write to.
	 */
	public void clearScreen();
	
	/**
	 * 显示文本
	 * 
	 * @param dispMsg
	 *            待显示的文本
	 */
	public void showMessage(String dispMsg);

	/**
	 * 在指定时间内显示文本
	 * 
	 * @param dispMsg
	 *            待显示的文本
	 * @param ms
	 *            显示时间
	 */
	public void showMessageWithinTime(String dispMsg, int ms);

	/**
	 * 增加应用AID
	 */
	public void addAid(byte[] aid);

	/**
	 * 增加CAPK公钥
	 */
	public void addCapk(byte[] rid,byte[] index,byte[] modul,byte[] exponent,String checkValue,int hashId);

	/**
	 * 获取指定ID参数
	 */
	public byte[] getParam(int paramId) ;
	

	/**
	 * 设置指定ID参数
	 */
	public void setParam(int paramId, byte[] data);
	
	/**
	 * 重置设备
	 */
	public void reset();
	/**
	 * 获取设备连接参数
	 */
	public DeviceConnParams getDeviceConnParams();
	/**
	 * EMV交易开始
	 * @param authAmount 授权金额
	 * @param cashBackAmount 返现金额
	 * @param riskTime 交易时间
	 * @param transType 交易类型
	 */
	public void emvTransStart(String authAmount,
			String cashBackAmount, String riskTime, int transType);
	/**
	 * EMV二次授权
	 * @param authData 后台返回的授权数据
	 */
	public void emvSecondAuth(String authData);
	/**
	 * 强制停止EMV
	 */
	public void emvStop();
	
	/**
	 * 生成二维码
	 * 
	 * @param type
	 *            类型
	 * @param code
	 *            二维码内容
	 */
	public void generateQRCode(int type, String code) throws Exception;
}
