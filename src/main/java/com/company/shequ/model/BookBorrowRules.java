/*
 * Holds one book borrowing rule, with its id, title, content, creating user's id, creation date
 * and an order value, as a plain getter and setter bean.
 */
package com.company.shequ.model;

import java.util.Date;

/**
 * 图书借阅规则
 */
public class BookBorrowRules {
   /**
    * All numeric fields are boxed, so each is null until assigned rather than 0.
    */
   private Long bookBorrowRulesId;
   private String ruleTitle;
   private Long userId;
   private Date createDate;
   /**
    * The accessors are named getmOrder and setmOrder, keeping the field name's lower-case prefix.
    */
   private Integer mOrder;
   private String ruleContent;

    public Long getBookBorrowRulesId() {
        return bookBorrowRulesId;
    }

    public void setBookBorrowRulesId(Long bookBorrowRulesId) {
        this.bookBorrowRulesId = bookBorrowRulesId;
    }

    public String getRuleTitle() {
        return ruleTitle;
    }

    public void setRuleTitle(String ruleTitle) {
        this.ruleTitle = ruleTitle;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Integer getmOrder() {
        return mOrder;
    }

    public void setmOrder(Integer mOrder) {
        this.mOrder = mOrder;
    }

    public String getRuleContent() {
        return ruleContent;
    }

    public void setRuleContent(String ruleContent) {
        this.ruleContent = ruleContent;
    }
}
