package com.albeza.albeza_shop.model;

/**
 * Entries are set field by field. Only resID and save_link have initial values; every other string
 * starts null, banner_id starts at 0 and both times start at 0.
 */
public class BannerInfo {
    private String agent_no;//:代理商编号,
    private String banner_attachment;//:轮播图附件,
    private int banner_id;//:轮播图ID,
    private String banner_link;//:轮播图连接,
    private String banner_name;//:轮播图名称,
    private String banner_status;//:轮播状态,
    /**
     * Both times are long, unlike the string times used elsewhere in this package. A value that is
     * never set reads as 0.
     */
    private long offline_time;//:下线时间,
    private long online_time;//:上线时间,
    private String team_id;//:公司编号
    private String weight;// 权重
    /**
     * This starts at -1 instead of 0, so checking for -1 shows that setResID was never called. A
     * caller that stores -1 itself looks the same as an unset entry.
     */
    private int resID=-1;//本地资源id
    private String banner_link_two;
    /**
     * This starts as "" rather than null, so getSave_link returns null only after
     * setSave_link(null).
     */
    private String save_link="";//保存的连接
    /**
     * This field has no initializer, so it is null until set. Under the rule above, null also
     * means no, so compare it as "Y".equals(value).
     */
    private String isCJTMerchant;//是否是彩掌通活动连接 "Y":是；""或者其它:否
    /**
     * The field and its accessors share this exact spelling. Renaming only one side breaks the
     * getter and setter pairing.
     */
    private String bannner_type;
    /**
     * 代理商编号
     * @return agent_no 代理商编号
     */
    public String getAgent_no() {
        return agent_no;
    }

    /**
     * 代理商编号
     * @param agent_no 代理商编号
     */
    public void setAgent_no(String agent_no) {
        this.agent_no = agent_no;
    }

    /**
     * 轮播图附件
     * @return banner_attachment 轮播图附件
     */
    public String getBanner_attachment() {
        return banner_attachment;
    }

    /**
     * 轮播图附件
     * @param banner_attachment 轮播图附件
     */
    public void setBanner_attachment(String banner_attachment) {
        this.banner_attachment = banner_attachment;
    }

    /**
     * 轮播图ID
     * @return banner_id 轮播图ID
     */
    public int getBanner_id() {
        return banner_id;
    }

    /**
     * 轮播图ID
     * @param banner_id 轮播图ID
     */
    public void setBanner_id(int banner_id) {
        this.banner_id = banner_id;
    }

    /**
     * 轮播图连接
     * @return banner_link 轮播图连接
     */
    public String getBanner_link() {
        return banner_link;
    }

    /**
     * 轮播图连接
     * @param banner_link 轮播图连接
     */
    public void setBanner_link(String banner_link) {
        this.banner_link = banner_link;
    }

    /**
     * 轮播图名称
     * @return banner_name 轮播图名称
     */
    public String getBanner_name() {
        return banner_name;
    }

    /**
     * 轮播图名称
     * @param banner_name 轮播图名称
     */
    public void setBanner_name(String banner_name) {
        this.banner_name = banner_name;
    }

    /**
     * 轮播状态
     * @return banner_status 轮播状态
     */
    public String getBanner_status() {
        return banner_status;
    }

    /**
     * 轮播状态
     * @param banner_status 轮播状态
     */
    public void setBanner_status(String banner_status) {
        this.banner_status = banner_status;
    }

    /**
     * 下线时间
     * @return offline_time 下线时间
     */
    public long getOffline_time() {
        return offline_time;
    }

    /**
     * 下线时间
     * @param offline_time 下线时间
     */
    public void setOffline_time(long offline_time) {
        this.offline_time = offline_time;
    }

    /**
     * 上线时间
     * @return online_time 上线时间
     */
    public long getOnline_time() {
        return online_time;
    }

    /**
     * 上线时间
     * @param online_time 上线时间
     */
    public void setOnline_time(long online_time) {
        this.online_time = online_time;
    }

    /**
     * 公司编号
     * @return team_id 公司编号
     */
    public String getTeam_id() {
        return team_id;
    }

    /**
     * 公司编号
     * @param team_id 公司编号
     */
    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    /**
     * Weight is kept as text, so sorting it without parsing compares characters, and "10" comes
     * before "9".
     */
    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getResID() {
        return resID;
    }

    public void setResID(int resID) {
        this.resID = resID;
    }

    public String getBanner_link_two() {
        return banner_link_two;
    }

    public void setBanner_link_two(String banner_link_two) {
        this.banner_link_two = banner_link_two;
    }

    public String getSave_link() {
        return save_link;
    }

    public void setSave_link(String save_link) {
        this.save_link = save_link;
    }

    public String getIsCJTMerchant() {
        return isCJTMerchant;
    }

    public void setIsCJTMerchant(String isCJTMerchant) {
        this.isCJTMerchant = isCJTMerchant;
    }

    public String getBannner_type() {
        return bannner_type;
    }

    public void setBannner_type(String bannner_type) {
        this.bannner_type = bannner_type;
    }
}
