/*
 * Holds a user's account record and a long set of switches in one nested BodyEntity, attached to a
 * JsonHeader subclass. Nothing here computes or checks a value: each setter stores its argument as
 * given and each getter returns it, so the meaning of every switch is decided by the code that
 * reads it. Most switches are Strings, so a reader compares text such as "yes"/"no" or "1"/"0" as
 * the field comments give, and an unset String is null. The few boolean, int and long fields
 * default to false or 0 instead. The body itself is null until setBody is called.
 */
package com.albeza.albeza_shop.model;

public class LoginModel extends JsonHeader {


    /**
     * Null until setBody is called; read getBody() once and check it before touching any field.
     */
    private BodyEntity body;

    public BodyEntity getBody() {
        return body;
    }

    public void setBody(BodyEntity body) {
        this.body = body;
    }

    /**
     * Static nested, so it can be created on its own without a LoginModel. Its fields are declared
     * next to their accessors throughout the class rather than in one block, so scan the whole
     * class to see every field.
     */
    public static class BodyEntity {
        //提现时，判断是否显示选择结算卡
        private String showSuperPush;
        /**
         * These Strings carry no stated value range here; each stays null until set, and a reader
         * should keep null apart from an empty string.
         */
        private String recommendedSource;
        private String superPushMsg;
        private String showMyCard;
        private String mobilephone;
        private String cmAgentNo;
        public String getShowSuperPush() {
            return showSuperPush;
        }

        public void setShowSuperPush(String showSuperPush) {
            this.showSuperPush = showSuperPush;
        }

        public String getRecommendedSource() {
            return recommendedSource;
        }

        public void setRecommendedSource(String recommendedSource) {
            this.recommendedSource = recommendedSource;
        }

        public String getSuperPushMsg() {
            return superPushMsg;
        }

        public void setSuperPushMsg(String superPushMsg) {
            this.superPushMsg = superPushMsg;
        }

        public String getShowMyCard() {
            return showMyCard;
        }

        public void setShowMyCard(String showMyCard) {
            this.showMyCard = showMyCard;
        }

        public String getCmAgentNo() {
            return cmAgentNo;
        }

        public void setCmAgentNo(String cmAgentNo) {
            this.cmAgentNo = cmAgentNo;
        }

        public String getOcrFailNumber() {
            return ocrFailNumber;
        }

        public void setOcrFailNumber(String ocrFailNumber) {
            this.ocrFailNumber = ocrFailNumber;
        }

        /**
         * A count kept as text: Integer.parseInt on it throws NumberFormatException when it is
         * null or not all digits, so guard before comparing it to a limit.
         */
        private String ocrFailNumber;//ocr识别失败次数

        public String getShowLocation() {
            return showLocation;
        }

        public void setShowLocation(String showLocation) {
            this.showLocation = showLocation;
        }

        /**
         * Expected as lowercase "yes"/"no"; String.equals is case-sensitive, so "YES" would not
         * match "yes".
         */
        private String showLocation ;  // yes需做定位 no不需做定位

        public String getSpillOverStatus() {
            return spillOverStatus;
        }

        public void setSpillOverStatus(String spillOverStatus) {
            this.spillOverStatus = spillOverStatus;
        }

        private String spillOverStatus;  //yes已领取 no未领取


        public String getAuthCode() {
            return authCode;
        }

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }

        /**
         * This and the next two switches use "1"/"0", while showLocation, ally and agentControl
         * use "yes"/"no"; a check written in one style never matches a value in the other.
         */
        private String authCode; //是否实名认证  0：否 1：是

        public String getRiskControl() {
            return riskControl;
        }

        public void setRiskControl(String riskControl) {
            this.riskControl = riskControl;
        }

        private String riskControl;  //是否风控  1：是 0：否

        public String getAnswerControl() {
            return answerControl;
        }

        public void setAnswerControl(String answerControl) {
            this.answerControl = answerControl;
        }

        private String answerControl;  //是否风控答题  1：是 0：否

        public String getPerAgent() {
            return perAgent;
        }

        public void setPerAgent(String perAgent) {
            this.perAgent = perAgent;
        }

        private String perAgent;  /*是否有上级代理商 上级代理商有值：是 上级代理商无值：否*/

        public String getHpId() {
            return hpId;
        }

        public void setHpId(String hpId) {
            this.hpId = hpId;
        }

        private String hpId;  /*tg*/

        public String getUserCode() {
            return userCode;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        private String userCode;/*分享首页是否需要收集客服微信号逻辑码*/

        public String getAlly() {
            return ally;
        }

        public void setAlly(String ally) {
            this.ally = ally;
        }

        private String ally;  //是否有关联利差模型：yes是 no否

        public String getAgentControl() {
            return agentControl;
        }

        public void setAgentControl(String agentControl) {
            this.agentControl = agentControl;
        }

        private String agentControl; //是否新通道代理商 yes是 no否

        public String getNewFlag() {
            return newFlag;
        }

        public void setNewFlag(String newFlag) {
            this.newFlag = newFlag;
        }

        /**
         * Case-sensitive codes "NEW" and "OLD", and parentNode below uses "Y"/"N", so there are
         * two more styles that must be matched exactly.
         */
        private String newFlag;  //NEW 代表是新通道用户，OLD 代表是老通道用户

        public String getAgentNo() {
            return agentNo;
        }

        public void setAgentNo(String agentNo) {
            this.agentNo = agentNo;
        }

        private String agentNo; //商户所属代码

        public String getParentNode() {
            return parentNode;
        }

        public void setParentNode(String parentNode) {
            this.parentNode = parentNode;
        }

        /**
         * Same exact-match rule as newFlag: only "Y" and "N" are described, and the setter accepts
         * any other text, including null.
         */
        private String parentNode; //Y：还有上级代理商，需要验证身份； N：不需要验证身份

        public String getSuperPushBpId() {
            return superPushBpId;
        }

        public void setSuperPushBpId(String superPushBpId) {
            this.superPushBpId = superPushBpId;
        }

        private String superPushBpId; //上级用户id

        /**
         * Primitive, so an unset value reads 0 and cannot be told apart from an explicit 0; the
         * same holds for update_pwd_time and id.
         */
        private long create_time;

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public String getMobilephone() {
            return mobilephone;
        }

        public void setMobilephone(String mobilephone) {
            this.mobilephone = mobilephone;
        }

        public long getUpdate_pwd_time() {
            return update_pwd_time;
        }

        public void setUpdate_pwd_time(long update_pwd_time) {
            this.update_pwd_time = update_pwd_time;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTeam_id() {
            return team_id;
        }

        public void setTeam_id(String team_id) {
            this.team_id = team_id;
        }

        public String getEntity_id() {
            return entity_id;
        }

        public void setEntity_id(String entity_id) {
            this.entity_id = entity_id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        private String merchantName; //商户真实姓名
        private long update_pwd_time;
        private int id;
        private String team_id;
        private String user_id;
        private String user_name;
        private String entity_id;
        private String status;
        /**
         * Separate from status above; the two are set independently and neither is checked against
         * the other.
         */
        private String merStatus;  //商户状态

        public String getBp_type() {
            return bp_type;
        }

        public void setBp_type(String bp_type) {
            this.bp_type = bp_type;
        }

        /**
         * The codes are text, so test with "2".equals(bp_type) rather than an int comparison; a
         * code outside 1 to 4 is stored unchanged.
         */
        private String bp_type;  //登陆人 1--印章；2--商户 3--销售 4--业务经理

        public String getMerStatus() {
            return merStatus;
        }

        public void setMerStatus(String merStatus) {
            this.merStatus = merStatus;
        }
        /**
         * Primitive, so a missing value reads as false; the accessor pair isPay_pwd/setPay_pwd
         * exposes it as a boolean property.
         */
        private  boolean pay_pwd;
        public boolean isPay_pwd() {
            return pay_pwd;
        }

        public void setPay_pwd(boolean pay_pwd) {
            this.pay_pwd = pay_pwd;
        }

        public String getManage() {
            return manage;
        }

        public void setManage(String manage) {
            this.manage = manage;
        }

        private String manage; //是否第一次进联信管理服区 yes是 no否

        /**
         * Prints only the nine identity fields from create_time to status and leaves out every
         * switch, merchant field and pay_pwd, so a logged body won't show them. An unset String
         * prints inside quotes, as user_id='null'.
         */
        @Override
        public String toString() {
            return "BodyEntity{" +
                    "create_time=" + create_time +
                    ", user_id='" + user_id + '\'' +
                    ", user_name='" + user_name + '\'' +
                    ", mobilephone='" + mobilephone + '\'' +
                    ", update_pwd_time=" + update_pwd_time +
                    ", id=" + id +
                    ", team_id='" + team_id + '\'' +
                    ", entity_id='" + entity_id + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }

        /**
         * Both booleans default to false, so a body with no survey data reads the same as one
         * where both were explicitly set to false.
         */
        private boolean showSurveyMenu;
        private boolean showSurveyRedDot;
        private String vipYxShow;  /*是否显示权益专案按钮  yes显示 no不显示*/

        /**
         * 判断领取权益专案的资质，luckCount ; 0无资质
         */
        private String luckShow;

        public String getReceiveAddress() {
            return receiveAddress;
        }

        public void setReceiveAddress(String receiveAddress) {
            this.receiveAddress = receiveAddress;
        }

        /**
         * receiveAddress ;1=完成 0=未完成
         */
        private String receiveAddress;

        /**
         * snApplyOrder ;1=完成 0=未完成   是否允许申请sn
         */
        private String snApplyOrder;
        public String getSnApplyOrder() {
            return snApplyOrder;
        }

        public void setSnApplyOrder(String snApplyOrder) {
            this.snApplyOrder = snApplyOrder;
        }

        /**
         * 是否显示短信服务管理按钮
        */
        private String showService;

        public String getShowService() {
            return showService;
        }

        public void setShowService(String showService) {
            this.showService = showService;
        }

        public String getBusinessNo() {
            return businessNo;
        }

        public void setBusinessNo(String businessNo) {
            this.businessNo = businessNo;
        }

        private String businessNo;  //商户编号

        public String getVipScoreKey() {
            return vipScoreKey;
        }

        public void setVipScoreKey(String vipScoreKey) {
            this.vipScoreKey = vipScoreKey;
        }

        public String getShowVipScore() {
            return showVipScore;
        }

        public void setShowVipScore(String showVipScore) {
            this.showVipScore = showVipScore;
        }

        private String vipScoreKey; //联信积分跳转参数
        private String showVipScore; //是否显示联信积分

        public String getIsReexamineTip() {
            return isReexamineTip;
        }

        public void setIsReexamineTip(String isReexamineTip) {
            this.isReexamineTip = isReexamineTip;
        }

        private String isReexamineTip;  //是否需要显示复审的弹框，yes是no否

        public String getReexamineTipMsg() {
            return reexamineTipMsg;
        }

        public void setReexamineTipMsg(String reexamineTipMsg) {
            this.reexamineTipMsg = reexamineTipMsg;
        }

        private String reexamineTipMsg;//弹框提示信息。

        public boolean isShowVipScoreGuide() {
            return showVipScoreGuide;
        }

        public void setShowVipScoreGuide(boolean showVipScoreGuide) {
            this.showVipScoreGuide = showVipScoreGuide;
        }

        private boolean showVipScoreGuide;//是否需要显示联信积分APP跳转指南页面，true---是，false--否

        public boolean isShowSurveyMenu() {
            return showSurveyMenu;
        }

        public void setShowSurveyMenu(boolean showSurveyMenu) {
            this.showSurveyMenu = showSurveyMenu;
        }

        public boolean isShowSurveyRedDot() {
            return showSurveyRedDot;
        }

        public void setShowSurveyRedDot(boolean showSurveyRedDot) {
            this.showSurveyRedDot = showSurveyRedDot;
        }

        public String getVipYxShow() {
            return vipYxShow;
        }

        public void setVipYxShow(String vipYxShow) {
            this.vipYxShow = vipYxShow;
        }

        public String getLuckShow() {
            return luckShow;
        }

        public void setLuckShow(String luckShow) {
            this.luckShow = luckShow;
        }
    }
}
