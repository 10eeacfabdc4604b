package com.obletec.bplusc.web;

/**
 * An outside page (extra "LOADING_URL_TAG"); JSWebView adds none of the app's parameters to it.
 */
public class ExternalWebPage extends SimpleWebPage {

    @Override
    protected String getUrlExtra() {
        return "LOADING_URL_TAG";
    }
}
