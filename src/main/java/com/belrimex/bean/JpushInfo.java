/*
 * Mutable holder of a single pushmsg string.
 */
package com.belrimex.bean;

public class JpushInfo {

    private String pushmsg;

    public String getPushmsg() {
        return pushmsg;
    }

    public void setPushmsg(String pushmsg) {
        this.pushmsg = pushmsg;
    }
}
