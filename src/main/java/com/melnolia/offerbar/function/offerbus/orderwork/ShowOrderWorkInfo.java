/*
 * Holds one company record together with a list of work records; it is a plain Serializable holder
 * with no checks, and both fields stay null until their setters run.
 */
package com.melnolia.offerbar.function.offerbus.orderwork;

import java.io.Serializable;
import java.util.List;

public class ShowOrderWorkInfo implements Serializable {
    private OrderCompanyInfo.Record companyInfo;
    private List<OrderWorkInfo.Record> workInfos;

    public OrderCompanyInfo.Record getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(OrderCompanyInfo.Record companyInfo) {
        this.companyInfo = companyInfo;
    }

    public List<OrderWorkInfo.Record> getWorkInfos() {
        return workInfos;
    }

    public void setWorkInfos(List<OrderWorkInfo.Record> workInfos) {
        this.workInfos = workInfos;
    }
}
