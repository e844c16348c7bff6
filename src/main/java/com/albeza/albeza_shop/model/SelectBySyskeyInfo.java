/*
 * Collects order search filters in a mutable, Serializable bean: identifying numbers; reply, deal,
 * payment and transaction status values; and two time ranges, one on creation time and one on
 * reply end time. Each range is a start and end pair of strings set independently, and nothing
 * here checks that the start comes before the end or that either is filled. Any filter that is
 * never set stays null.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or renaming a field changes the one the JVM computes,
 * and older serialized copies no longer read back.
 */
public class SelectBySyskeyInfo implements Serializable {
    private String order_no;
    private String acq_reference_no;
    private String trans_account_no;
    private String reply_status;
    private String agent_issue_deal_status;
    private String pay_method;
    private String trans_status;
    /**
     * create_time_start and create_time_end form one range, so set them together; a lone bound is
     * stored as is, without any check.
     */
    private String create_time_start;
    private String create_time_end;
    /**
     * A second range, on reply end time, kept separate from the creation range so both can be
     * filtered at the same time.
     */
    private String reply_end_time_start;
    private String reply_end_time_end;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getAcq_reference_no() {
        return acq_reference_no;
    }

    public void setAcq_reference_no(String acq_reference_no) {
        this.acq_reference_no = acq_reference_no;
    }

    public String getTrans_account_no() {
        return trans_account_no;
    }

    public void setTrans_account_no(String trans_account_no) {
        this.trans_account_no = trans_account_no;
    }

    public String getReply_status() {
        return reply_status;
    }

    public void setReply_status(String reply_status) {
        this.reply_status = reply_status;
    }

    public String getAgent_issue_deal_status() {
        return agent_issue_deal_status;
    }

    public void setAgent_issue_deal_status(String agent_issue_deal_status) {
        this.agent_issue_deal_status = agent_issue_deal_status;
    }

    public String getPay_method() {
        return pay_method;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    public String getTrans_status() {
        return trans_status;
    }

    public void setTrans_status(String trans_status) {
        this.trans_status = trans_status;
    }

    public String getCreate_time_start() {
        return create_time_start;
    }

    public void setCreate_time_start(String create_time_start) {
        this.create_time_start = create_time_start;
    }

    public String getCreate_time_end() {
        return create_time_end;
    }

    public void setCreate_time_end(String create_time_end) {
        this.create_time_end = create_time_end;
    }

    public String getReply_end_time_start() {
        return reply_end_time_start;
    }

    public void setReply_end_time_start(String reply_end_time_start) {
        this.reply_end_time_start = reply_end_time_start;
    }

    public String getReply_end_time_end() {
        return reply_end_time_end;
    }

    public void setReply_end_time_end(String reply_end_time_end) {
        this.reply_end_time_end = reply_end_time_end;
    }
}
