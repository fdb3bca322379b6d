/*
 * Device record that also serves as a row in a multi-type list: it implements MultiItemEntity from
 * BaseRecyclerViewAdapterHelper, whose multi-item adapters call getItemType to pick a layout per
 * row. Its only constructor takes that item type, normally titile (1) or content (2). The
 * remaining fields hold device identity, type, location, state, photo and load status, plus
 * NameLike, TypeNameLike and OrderBy. Each has a plain getter and setter with no validation.
 */
package com.belrimex.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class DeviceInfo implements MultiItemEntity {
    private String ID;
    private String UserID;
    private String Name;
    private String ModelNum;
    private String Number;
    private String TypeID;
    private String TypeName;
    private String Accuracy;
    private String Picture;
    private String LightType;
    private String Power;
    private String Exchange;
    private String Lng;
    private String Lat;
    private String Ability;
    private String H5Url;
    private String State;
    private String Type;
    private String WarningState;
    private String Photo;
    /**
     * A primitive boolean, false until setIsLoaded(true); its getter is named isIsLoaded because
     * the is-prefix is added to the field name IsLoaded.
     */
    private boolean IsLoaded;

    public String getNameLike() {
        return NameLike;
    }

    public void setNameLike(String nameLike) {
        NameLike = nameLike;
    }

    public String getTypeNameLike() {
        return TypeNameLike;
    }

    public void setTypeNameLike(String typeNameLike) {
        TypeNameLike = typeNameLike;
    }

    /**
     * NameLike, TypeNameLike and OrderBy have their own accessors beside the device data; nothing
     * in this class reads them.
     */
    private String NameLike;
    private String TypeNameLike;
    private String OrderBy;

    public String getOrderBy() {
        return OrderBy;
    }

    public void setOrderBy(String orderBy) {
        OrderBy = orderBy;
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

    public String getModelNum() {
        return ModelNum;
    }

    public void setModelNum(String modelNum) {
        ModelNum = modelNum;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getTypeID() {
        return TypeID;
    }

    public void setTypeID(String typeID) {
        TypeID = typeID;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getAccuracy() {
        return Accuracy;
    }

    public void setAccuracy(String accuracy) {
        Accuracy = accuracy;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public String getLightType() {
        return LightType;
    }

    public void setLightType(String lightType) {
        LightType = lightType;
    }

    public String getPower() {
        return Power;
    }

    public void setPower(String power) {
        Power = power;
    }

    public String getExchange() {
        return Exchange;
    }

    public void setExchange(String exchange) {
        Exchange = exchange;
    }

    /**
     * Lng and Lat are strings; callers must parse them before using them as coordinates.
     */
    public String getLng() {
        return Lng;
    }

    public void setLng(String lng) {
        Lng = lng;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getAbility() {
        return Ability;
    }

    public void setAbility(String ability) {
        Ability = ability;
    }

    public String getH5Url() {
        return H5Url;
    }

    public void setH5Url(String h5Url) {
        H5Url = h5Url;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getWarningState() {
        return WarningState;
    }

    public void setWarningState(String warningState) {
        WarningState = warningState;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public boolean isIsLoaded() {
        return IsLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        IsLoaded = isLoaded;
    }

    public String getTop() {
        return Top;
    }

    public void setTop(String top) {
        Top = top;
    }

    public String getCreatetime() {
        return Createtime;
    }

    public void setCreatetime(String createtime) {
        Createtime = createtime;
    }

    private String Top;
    private String Createtime;

    /**
     * Because a constructor is declared, Java provides no no-argument constructor, so every
     * instance is created with an item type.
     */
    public DeviceInfo(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Values meant for itemType. The constructor does not check its argument, so any other int
     * passes straight through to getItemType.
     */
    public static final int titile = 1;
    public static final int content = 2;

    /**
     * The constructor body runs after this initializer and overwrites it; for example, new
     * DeviceInfo(titile) leaves 1 here, not 2. The field is public and non-final, so it can be
     * changed later, and getItemType reports the current value.
     */
    public int itemType = content;

    /**
     * A multi-item adapter calls this for each row and uses the value to choose the layout
     * registered for that type, for example 1 for a titile row.
     */
    @Override
    public int getItemType() {
        return this.itemType;
    }

}
