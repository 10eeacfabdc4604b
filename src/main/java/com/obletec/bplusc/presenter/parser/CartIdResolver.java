package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

import java.util.ArrayList;

/**
 * The default receiver address of a getUserAddressList reply (its first address), which the cart
 * hands on to order creation.
 */
public class CartIdResolver {

	/** The first addressId, or "-1" when there is none. */
	public String resolve(XmlDocument doc) {
		ArrayList list = doc == null ? null : doc.getNodes(
				"Response.GetUserAddressListRsp.CpAddressInfoList.CpAddressInfo.RecepterInfoList.RecepterInfo.addressId");
		return list == null || list.isEmpty() ? "-1" : ((XmlElement) list.get(0)).getText();
	}

	public String parse(XmlDocument doc) {
		return resolve(doc);
	}
}
