/*
 * Describes one machine as a flat set of text fields and feeds it to a multi-type list adapter
 * through MultiItemEntity. getItemType turns the Type string into the adapter's view-type number,
 * so Type must hold a whole-number string before the item is shown. Being Serializable, an
 * instance can be written out whole by Java serialization. Every field is a String, so coded or
 * numeric values such as State, Lng and Lat stay text until a reader parses them.
 */
package com.belrimex.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class PlantInfo implements Serializable, MultiItemEntity {
    private String ID;
    private String UserID;
    private String Name;
    private String ModelNum;
    private String Number;
    private String TypeID;
    private String TypeName;


    public String getH5Url() {
        return H5Url;
    }

    public void setH5Url(String h5Url) {
        H5Url = h5Url;
    }

    /**
     * H5Url and Power are plain text carried alongside the rest, and no method here reads them.
     */
    private String H5Url;
    private String Power;


    public String getNameLike() {
        return NameLike;
    }

    public void setNameLike(String nameLike) {
        NameLike = nameLike;
    }

    private String NameLike;


    /**
     * getItemType below reads this, so the text stored here decides which view type the adapter
     * uses.
     */
    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    /**
     * For getItemType to succeed, this must hold only digits with an optional sign. For example,
     * "3" yields view type 3, while null, "" or "3.0" make Integer.parseInt throw
     * NumberFormatException.
     */
    private String Type;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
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

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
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

    public String getAccuracy() {
        return Accuracy;
    }

    public void setAccuracy(String accuracy) {
        Accuracy = accuracy;
    }

    private String Company;

    private String Picture;
    private String LightType;

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    private String Exchange;
    private String Lng;//经度
    private String Lat;//纬度
    private String Ability;
    /**
     * The codes are kept as text, so a reader wanting the number must parse it, and the String "4"
     * is not equal to the number 4.
     */
    private String State;//1空闲 2待机 3加工 4故障 5离线
    private String Accuracy;//加工精度

    public String getIsLoaded() {
        return IsLoaded;
    }

    public void setIsLoaded(String isLoaded) {
        IsLoaded = isLoaded;
    }

    private String Photo;//头像
    private String IsLoaded;//1实名

    public String getTop() {
        return Top;
    }

    public void setTop(String top) {
        Top = top;
    }

    private String Top;//1置顶
    private String OrderBy;

    public String getWarningState() {
        return WarningState;
    }

    public void setWarningState(String warningState) {
        WarningState = warningState;
    }

    private String WarningState;
    public String getTypeNameLike() {
        return TypeNameLike;
    }

    public void setTypeNameLike(String typeNameLike) {
        TypeNameLike = typeNameLike;
    }

    private String TypeNameLike;
    public String getOrderBy() {
        return OrderBy;
    }

    public void setOrderBy(String orderBy) {
        OrderBy = orderBy;
    }


    /**
     * Calls getType rather than reading the field, so an override of getType would change the view
     * type too. The value is recomputed on every call and throws if Type is not a parseable
     * integer.
     */
    @Override
    public int getItemType() {
        return Integer.parseInt(getType());
    }
}
