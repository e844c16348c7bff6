package com.albeza.albeza_shop.utils.sensors;

import android.text.TextUtils;

import com.albeza.albeza_shop.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**活体检查数据------人脸识别登记信息
 * ShenceFacialRecognition::is_success布尔 true（验证成功） false(验证失败)
 * verify_channel字符 JSKJ（佳赛科技）  XSKJ(先声科技)
 * failure_reasons字符 验证失败原因
 * consume_time_start整数 验证开始时间必填
 * consume_time_end 验证结束时间
 *
 */
public class SensorsLivenessUtils {

    //活体检测 先声科技验证 标签
    private static final String HumanChannelType_XSKJ = "XSKJ";
    //活体检测 佳赛科技验证 标签
    private static final String HumanChannelType_JSKJ = "JSKJ";

    /**
     * 上传活体检测信息  先声和佳赛谁获取结果谁回调 先声和佳赛
     */
    public static void ShenceUpHumanData(boolean is_success,String failure_reasons,String id_channel,long consume_time_start){
        try{
            // 0 stands for "no start time". It is replaced with now, so the event then shows an
            // elapsed time of about zero.
            if(0 == consume_time_start){//如果开始时间为空 设置为当前时间
                consume_time_start = DateUtils.getCurrentTimeString();
            }
            long consume_time_end = DateUtils.getCurrentTimeString();//结束时间为当前时间
            JSONObject jsonObject = new JSONObject();//扩展信息
            try {
                jsonObject.put("is_success", is_success);//is_success布尔 true（验证成功） false(验证失败)

                // TextUtils.equals accepts null. Any channel other than "XSKJ", including null or
                // an empty string, is reported as "JSKJ".
                if(TextUtils.equals(HumanChannelType_XSKJ, id_channel)){
                    jsonObject.put("verify_channel", HumanChannelType_XSKJ);//verify_channel字符 JSKJ（佳赛科技）  XSKJ(先声科技)
                }else {
                    jsonObject.put("verify_channel", HumanChannelType_JSKJ);//verify_channel字符 JSKJ（佳赛科技）  XSKJ(先声科技)
                }

                jsonObject.put("failure_reasons", failure_reasons);//failure_reasons字符 验证失败原因
                jsonObject.put("consume_time_start", consume_time_start);//consume_time_start整数 验证开始时间必填
                jsonObject.put("consume_time_end", consume_time_end);//consume_time_end 验证结束时间 必填
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SensorsInstance.ShenceFacialRecognition(jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
