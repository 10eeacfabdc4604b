package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

import java.util.ArrayList;

/**
 * Reads the addressId of a checkUserAuth reply: the consignee the order starts from.
 */
public class CartIdResolver {

    /** "-1" when the reply carries no addressId. */
    public String resolve(XmlDocument document) {
        ArrayList nodes = document == null ? null : document.getNodes("Response.CheckUserAuthRsp.addressId");
        if (nodes == null || nodes.isEmpty()) {
            return "-1";
        }
        return ((XmlElement) nodes.get(0)).getText();
    }
}
