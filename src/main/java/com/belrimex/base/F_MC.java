/*
 * Holds a controller name together with an HTTP type string. Both are set in the constructor and
 * can be changed through setters.
 */
package com.belrimex.base;

public class F_MC {
    private String controller;
    private String Type_HTTP;

    /**
     * The httpType argument is stored in the Type_HTTP field.
     */
    public F_MC(String controller, String httpType) {
        this.controller = controller;
        Type_HTTP = httpType;
    }

    public String getController() {
        return controller;
    }

    public void setController(String controller) {
        this.controller = controller;
    }

    public String getType_HTTP() {
        return Type_HTTP;
    }

    public void setType_HTTP(String type_HTTP) {
        Type_HTTP = type_HTTP;
    }


}
