/*
 * Id and name pair parsed from server JSON.
 */
package com.belrimex.bean;

public class TypeInfo {
    private String ID;
    private String TypeName;

    public String getID() {
        return ID;
    }

    public String getTypeName() {
        return TypeName;
    }
}
