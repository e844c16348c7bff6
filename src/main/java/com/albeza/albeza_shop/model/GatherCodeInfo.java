/*
 * Holds a two-part reply about a collection code. The header carries success and error values. The
 * body carries merchant, code, fee and switch values, plus a list of tier entries. No class here
 * has logic: each field is read and written only through its own getter and setter, so values pass
 * through unchanged both ways. The outer class and every nested class implement Serializable, so a
 * filled instance can be written by Java serialization as one graph of header, body and ladder
 * entries. Every field except vipyxFeeShow starts as null, 0 or false until it is set.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

/*
 * 收款码信息
 */
public class GatherCodeInfo implements Serializable {
    
        /**
         * Both parts start null and nothing in this class creates them. A caller reading
         * getHeader().isSucceed() or any body field must check the part for null first.
         */
        private HeaderBean header;
        private BodyBean body;

        public HeaderBean getHeader() {
            return header;
        }

        public void setHeader(HeaderBean header) {
            this.header = header;
        }

        public BodyBean getBody() {
            return body;
        }

        public void setBody(BodyBean body) {
            this.body = body;
        }

        /**
         * This class is static, so it can be created on its own without an outer instance. It is
         * Serializable because a non-transient field of a serialized object must be serializable;
         * otherwise writing the outer object fails with NotSerializableException.
         */
        public static class HeaderBean implements Serializable {
            /**
             * error : false
             * errMsg :
             * succeed : true
             */

            private String error;
            /**
             * error and errMsg are Strings and read null when unset, while succeed is a primitive
             * and reads false when unset.
             */
            private String errMsg;
            private boolean succeed;

            public String getError() {
                return error;
            }

            public void setError(String error) {
                this.error = error;
            }

            public Object getErrMsg() {
                return errMsg;
            }

            public void setErrMsg(String errMsg) {
                this.errMsg = errMsg;
            }

            /**
             * This is the only boolean view of the outcome. error is text, so a caller checking it
             * must compare strings such as "false" rather than test a boolean.
             */
            public boolean isSucceed() {
                return succeed;
            }

            public void setSucceed(boolean succeed) {
                this.succeed = succeed;
            }
        }

        /**
         * This class is static and Serializable for the same reasons as HeaderBean. ZjxladderBean
         * is nested inside it so the ladder entries serialize along with the body.
         */
        public static class BodyBean implements Serializable{
            /**
             * merchantNo : 100002
             * merchantName : 商户开通了联动收款码业务吗？
             * gatherCode : 20e789f510g5a
             * pay_pwd : 1
             * isShow : 1
             * settleMent : 0
             */

            private String merchantNo;
            private String merchantName;
            private String mobilephone;
            private String ip;
            private String gatherCode;
            /**
             * pay_pwd is the only int in this class; the other fields are Strings or a list. Its
             * unset value is therefore 0 rather than null.
             */
            private int pay_pwd;
            private String isShow;
            private String settleMent;
            private String msg;
            private String appCheckDesc;
            private String appCheck;
            /**
             * This field is null until set. setZjxladder stores the given list reference, not a
             * copy, so later changes to that list show through getZjxladder. For the body to
             * serialize, the list implementation and its elements must be serializable.
             */
            private List<ZjxladderBean> zjxladder;
            /**
             * The field is initialised to "0", so a body made by the constructor reports "0" here
             * until a setter replaces it. vipFeeShow and the other String fields start null
             * instead.
             */
            private String vipyxFeeShow="0";
            private String vipyxFee;
            private String bxUnit;
            private String t0_turn_t1;
            private String vipFee; //会员费
            private String vipFeeShow;
            private String acqTypeChoose;//收单方式选择
            /**
             * ushareSwitch is kept as a String like the other switch and flag values here, so
             * callers compare text rather than test a boolean.
             */
            private String ushareSwitch;

            public String getUshareSwitch() {
                return ushareSwitch;
            }

            public void setUshareSwitch(String ushareSwitch) {
                this.ushareSwitch = ushareSwitch;
            }

            public String getAcqTypeChoose() {
                return acqTypeChoose;
            }

            public void setAcqTypeChoose(String acqTypeChoose) {
                this.acqTypeChoose = acqTypeChoose;
            }

            public String getVipFeeShow() {
                return vipFeeShow;
            }

            public void setVipFeeShow(String vipFeeShow) {
                this.vipFeeShow = vipFeeShow;
            }

            public String getVipFee() {
                return vipFee;
            }

            public void setVipFee(String vipFee) {
                this.vipFee = vipFee;
            }

            public String getT0_turn_t1() {
                return t0_turn_t1;
            }

            public void setT0_turn_t1(String t0_turn_t1) {
                this.t0_turn_t1 = t0_turn_t1;
            }

            public String getGatherCode() {
                return gatherCode;
            }

            public void setGatherCode(String gatherCode) {
                this.gatherCode = gatherCode;
            }

            /**
             * This returns the primitive directly, so a body whose pay_pwd was never set gives 0
             * and cannot be told apart from an explicit 0.
             */
            public int getPay_pwd() {
                return pay_pwd;
            }

            public void setPay_pwd(int pay_pwd) {
                this.pay_pwd = pay_pwd;
            }


            public String getIp() {
                return ip;
            }

            public void setIp(String ip) {
                this.ip = ip;
            }

            public String getMobilephone() {
                return mobilephone;
            }

            public void setMobilephone(String mobilephone) {
                this.mobilephone = mobilephone;
            }

            public String getSettleMent() {
                return settleMent;
            }

            public void setSettleMent(String settleMent) {
                this.settleMent = settleMent;
            }


            public String getMerchantNo() {
                return merchantNo;
            }

            public void setMerchantNo(String merchantNo) {
                this.merchantNo = merchantNo;
            }

            public String getMerchantName() {
                return merchantName;
            }

            public void setMerchantName(String merchantName) {
                this.merchantName = merchantName;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public String getAppCheckDesc() {
                return appCheckDesc;
            }

            public void setAppCheckDesc(String appCheckDesc) {
                this.appCheckDesc = appCheckDesc;
            }

            public String getAppCheck() {
                return appCheck;
            }

            public void setAppCheck(String appCheck) {
                this.appCheck = appCheck;
            }

            public String getIsShow() {
                return isShow;
            }

            public void setIsShow(String isShow) {
                this.isShow = isShow;
            }

            /**
             * This returns the stored reference itself, so a caller that changes the list changes
             * what this body holds. A null result means no ladder was ever set.
             */
            public List<ZjxladderBean> getZjxladder() {
                return zjxladder;
            }

            public void setZjxladder(List<ZjxladderBean> zjxladder) {
                this.zjxladder = zjxladder;
            }

            public String getVipyxFeeShow() {
                return vipyxFeeShow;
            }

            public void setVipyxFeeShow(String vipyxFeeShow) {
                this.vipyxFeeShow = vipyxFeeShow;
            }

            public String getVipyxFee() {
                return vipyxFee;
            }

            public void setVipyxFee(String vipyxFee) {
                this.vipyxFee = vipyxFee;
            }

            public String getBxUnit() {
                return bxUnit;
            }

            public void setBxUnit(String bxUnit) {
                this.bxUnit = bxUnit;
            }

            /**
             * One tier entry. The sample above shows a range from 1 to 12 with quota and price
             * values. Every value is stored as a String exactly as it was set.
             */
            public static class ZjxladderBean implements Serializable{
                /**
                 * min_num : 1
                 * max_num : 12
                 * safe_quota : 10
                 * price : 600
                 * sort : 0
                 * delay_quota : 10
                 * ins_safe_quota : 6
                 */

                private String min_num;
                /**
                 * min_num and max_num are text, so any range check must parse them first. For
                 * example, "12" compared to "6" as a string counts as smaller, because '1' sorts
                 * before '6'.
                 */
                private String max_num;
                private String safe_quota;
                private String price;
                /**
                 * sort is a String as well. Ordering entries by it as text would put "10" before
                 * "2", so a numeric order needs parsing.
                 */
                private String sort;
                private String delay_quota;
                /**
                 * The quota and price fields are also Strings; summing or comparing them needs
                 * parsing first, and a null value must be handled by the caller.
                 */
                private String ins_safe_quota;

                public String getMin_num() {
                    return min_num;
                }

                public void setMin_num(String min_num) {
                    this.min_num = min_num;
                }

                public String getMax_num() {
                    return max_num;
                }

                public void setMax_num(String max_num) {
                    this.max_num = max_num;
                }

                public String getSafe_quota() {
                    return safe_quota;
                }

                public void setSafe_quota(String safe_quota) {
                    this.safe_quota = safe_quota;
                }

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public String getSort() {
                    return sort;
                }

                public void setSort(String sort) {
                    this.sort = sort;
                }

                public String getDelay_quota() {
                    return delay_quota;
                }

                public void setDelay_quota(String delay_quota) {
                    this.delay_quota = delay_quota;
                }

                public String getIns_safe_quota() {
                    return ins_safe_quota;
                }

                public void setIns_safe_quota(String ins_safe_quota) {
                    this.ins_safe_quota = ins_safe_quota;
                }
            }

        }
}
