/*
 * Holds one requirement record as text fields, most of them exposed through getter and setter
 * pairs. SearchName and PhotoStr have getters only, so they stay null unless filled by reflection.
 * Quantities, prices and coordinates such as Count, Price, MaxPrice, Lng and lat are all Strings.
 * Any arithmetic or comparison on them therefore needs a parse, which can fail on empty or
 * malformed text.
 */
package com.belrimex.bean;

public class RequirementInfo {
    /**
     * SearchName has no setter, so it keeps null unless it is filled by reflection.
     */
    public String getSearchName() {
        return SearchName;
    }

    /**
     * This is read-only like getSearchName, and PhotoStr is declared further down.
     */
    public  String getPhotoStr(){
        return PhotoStr;
    }

    private String SearchName;
    private String ID;
    private String UserID;
    private String Name;
    private String State;
    private String CreateTime;
    private String Status;
    /**
     * Range and MachiningRange are separate fields, and setting one leaves the other untouched.
     */
    private String Range;

    public String getRange() {
        return Range;
    }

    public void setRange(String range) {
        Range = range;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    private String PhotoStr;

    public String getReID() {
        return ReID;
    }

    public void setReID(String reID) {
        ReID = reID;
    }

    public String getReNikeName() {
        return ReNikeName;
    }

    public void setReNikeName(String reNikeName) {
        ReNikeName = reNikeName;
    }

    private String ReID;
    private String ReNikeName;

    public String getIsCareReq() {
        return IsCareReq;
    }

    /**
     * The parameter shadows the field, so this. is needed for the assignment. Without it, the
     * value would be written back to the parameter and lost.
     */
    public void setIsCareReq(String IsCareReq) {
        this.IsCareReq = IsCareReq;
    }

    private String IsCareReq;

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }



    public String getNameLike() {
        return NameLike;
    }

    public void setNameLike(String nameLike) {
        NameLike = nameLike;
    }

    private String NameLike;

    private String Phone;
    public String getThickness() {
        return Thickness;
    }

    public void setThickness(String thickness) {
        Thickness = thickness;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }

    public String getMaxPrice() {
        return MaxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        MaxPrice = maxPrice;
    }

    public String getUndertaker() {
        return Undertaker;
    }

    public void setUndertaker(String undertaker) {
        Undertaker = undertaker;
    }

    public String getIsMaterial() {
        return IsMaterial;
    }

    public void setIsMaterial(String isMaterial) {
        IsMaterial = isMaterial;
    }

    public String getPlanTime() {
        return PlanTime;
    }

    public void setPlanTime(String planTime) {
        PlanTime = planTime;
    }

    public String getFinishTime() {
        return FinishTime;
    }

    public void setFinishTime(String finishTime) {
        FinishTime = finishTime;
    }

    public String getMachiningRange() {
        return MachiningRange;
    }

    public void setMachiningRange(String machiningRange) {
        MachiningRange = machiningRange;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getMaker() {
        return Maker;
    }

    public void setMaker(String maker) {
        Maker = maker;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public String getTypeID() {
        return TypeID;
    }

    public void setTypeID(String typeID) {
        TypeID = typeID;
    }

    /**
     * Count is kept as text, so a caller needing a number must parse it. For example,
     * Integer.parseInt on "12" gives 12 but throws on "".
     */
    private String Count;//加工数量
    private String Undertaker;//承接人
    private String IsMaterial; //是否自带材料
    private String PlanTime;//计划交货时间
    private String FinishTime;//截稿时间
    private String MachiningRange;//加工精度
    private String Remarks;//加工要求
    private String Maker;//厂家
    /**
     * Price and MaxPrice are both text, and comparing them as Strings orders "100" before "9".
     * Numeric checks must parse them first.
     */
    private String  Price;//加工报价
    private String Material;//材料
    private String TypeID;

    public String getLng() {
        return Lng;
    }

    public void setLng(String lng) {
        Lng = lng;
    }

    /**
     * This reads the lower-case lat field, while getLng reads Lng. Renaming either field must keep
     * its getter and setter pointing at the same field.
     */
    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    private String Lng;//经度
    private String lat;//纬度
    private String Thickness;//板材厚度

    /**
     * MaxPrice has no inline note, and getMaxPrice and setMaxPrice are its accessors.
     */
    private String MaxPrice;

}
