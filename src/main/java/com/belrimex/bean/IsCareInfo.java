/*
 * Mutable holder of a single IsCareReq string.
 */
package com.belrimex.bean;

public class IsCareInfo {
    private String IsCareReq;

    public String getIsCareReq() {
        return IsCareReq;
    }

    public void setIsCareReq(String isCareReq) {
        IsCareReq = isCareReq;
    }
}
