/*
 * Mutable holder of an ID plus two index values, SectorIndices and SelfIndices, all stored as
 * strings.
 */
package com.belrimex.bean;

public class DeviceChart1 {
    private String ID;
    private String SectorIndices;
    private String SelfIndices;

    public String getID() {
        return ID;
    }

    /**
     * this.ID is needed because the parameter shadows the field of the same name.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getSectorIndices() {
        return SectorIndices;
    }

    public void setSectorIndices(String sectorIndices) {
        SectorIndices = sectorIndices;
    }

    public String getSelfIndices() {
        return SelfIndices;
    }

    public void setSelfIndices(String selfIndices) {
        SelfIndices = selfIndices;
    }
}
