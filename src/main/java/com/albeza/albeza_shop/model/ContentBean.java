/*
 * Holds one business platform entry as mutable properties with direct getters and setters and no
 * logic. Most attributes, including codes and flags that look numeric, are kept as Strings. bp_id
 * is an int, and use_ing is a boolean that starts false. The local ksn and scan code fields sit
 * alongside the platform data and are set separately through their own setters.
 */
package com.albeza.albeza_shop.model;

public class ContentBean {
    /**
     * Primitive int, so an entry built without it reads as 0 rather than null.
     */
    private int bp_id;//:业务平台id,
    private String bp_img;//:业务平台图片,
    private String bp_name;//:业务平台名称,
    private String bp_type;//:"业务平台类型  JH:激活",
    private String is_oem;//1是标准终端 2是OEM终端
    private String jh_code;//业务平台代码，传给商家激活使用
    private String link;//业务平台链接,
    private String not_check;
    private String proxy;//是否需要CPS： 0：不需要 1:需要
    private String remark;//:"备注",
    private String rely_hardware;//是否需要硬件支持 0不需要，1需要
    private String reexamine_status;//终端是否需要审核  1是不需要 0是需要
    private String sale_endtime;//销售失效时间,
    private String sale_starttime;//:销售生效时间,
    private String status;//业务平台状态 0下架；1上架
    private String team_id;//终端供应商ID
    private String up_flag;//是否是渠道码OEM升级标志，1：是渠道码OEM升级，0：不是渠道码OEM升级
    private String using_flag;// 0激活，1升级，-1什么都不做，直接跳转路由地址
    private String localKsn;
    private String localScanCode;
    /**
     * The explicit false matches the Java default. It changes only when setUse_ing is called.
     */
    private boolean use_ing = false;//是否正在使用 true是 false否

    public int getBp_id() {
        return bp_id;
    }

    public void setBp_id(int bp_id) {
        this.bp_id = bp_id;
    }

    public String getBp_img() {
        return bp_img;
    }

    public void setBp_img(String bp_img) {
        this.bp_img = bp_img;
    }

    public String getBp_name() {
        return bp_name;
    }

    public void setBp_name(String bp_name) {
        this.bp_name = bp_name;
    }

    public String getBp_type() {
        return bp_type;
    }

    public void setBp_type(String bp_type) {
        this.bp_type = bp_type;
    }

    /**
     * Returns the raw code text. Because the field is a String, callers compare it with "1" or "2"
     * rather than with numbers, and a null must be handled there.
     */
    public String getIs_oem() {
        return is_oem;
    }

    public void setIs_oem(String is_oem) {
        this.is_oem = is_oem;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getNot_check() {
        return not_check;
    }

    public void setNot_check(String not_check) {
        this.not_check = not_check;
    }

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Sale times are Strings. Nothing here parses them or checks that the start comes before the
     * end.
     */
    public String getSale_endtime() {
        return sale_endtime;
    }

    public void setSale_endtime(String sale_endtime) {
        this.sale_endtime = sale_endtime;
    }

    public String getSale_starttime() {
        return sale_starttime;
    }

    public void setSale_starttime(String sale_starttime) {
        this.sale_starttime = sale_starttime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    /**
     * Uses the is prefix for the boolean, so bean tools name this property use_ing.
     */
    public boolean isUse_ing() {
        return use_ing;
    }

    public void setUse_ing(boolean use_ing) {
        this.use_ing = use_ing;
    }

    public String getJh_code() {
        return jh_code;
    }

    public void setJh_code(String jh_code) {
        this.jh_code = jh_code;
    }

    public String getUp_flag() {
        return up_flag;
    }

    public void setUp_flag(String up_flag) {
        this.up_flag = up_flag;
    }

    /**
     * Returns the flag as text, including the negative value, so callers match "-1" as a string,
     * not as an int.
     */
    public String getUsing_flag() {
        return using_flag;
    }

    public void setUsing_flag(String using_flag) {
        this.using_flag = using_flag;
    }

    /**
     * localKsn and localScanCode are stored and returned exactly as given, with no format check.
     */
    public String getLocalKsn() {
        return localKsn;
    }

    public void setLocalKsn(String localKsn) {
        this.localKsn = localKsn;
    }

    public String getLocalScanCode() {
        return localScanCode;
    }

    public void setLocalScanCode(String localScanCode) {
        this.localScanCode = localScanCode;
    }

    public String getRely_hardware() {
        return rely_hardware;
    }

    public void setRely_hardware(String rely_hardware) {
        this.rely_hardware = rely_hardware;
    }

    public String getReexamine_status() {
        return reexamine_status;
    }

    public void setReexamine_status(String reexamine_status) {
        this.reexamine_status = reexamine_status;
    }
}
