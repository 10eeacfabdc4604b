/*
 * Holds one private token string, returned by getToken.
 */
package com.obletec.bplusc.presenter.order;

public class Token {
    private String token;

    public String getToken() {
        return token;
    }

}
