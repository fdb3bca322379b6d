/*
 * Read-only holder of seven text values, one per record category, each exposed by a getter and
 * none assigned inside the class.
 */
package com.belrimex.bean;

public class OperateCountInfo {

    public String getPunishment() {
        return Punishment;
    }
    //	行业处罚
    private String Punishment;

    public String getChouCha() {
        return ChouCha;
    }
    //	抽查检查
    private String ChouCha;

    public String getShuiWu() {
        return ShuiWu;
    }
    //	欠税公告
    private String ShuiWu;

    public String getProduct() {
        return Product;
    }
    //	产品质量
    private String Product;

    public String getRongZi() {
        return RongZi;
    }
    //	融资信息
    private String RongZi;

    public String getDiYa() {
        return DiYa;
    }
    //	抵押详情
    private String DiYa;

    public String getClear() {
        return Clear;
    }
    /**
     * Unlike the other six fields it has no label comment, but it is handled the same way: read by
     * its getter and never assigned here.
     */
    private String Clear;
}
