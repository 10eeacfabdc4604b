package com.obletec.bplusc.presenter.address;

import com.obletec.bplusc.presenter.order.ChapterDetail;

/**
 * One receiver address of GetUserAddressListRsp. AddressParser stores its fields in the
 * ChapterDetail slots; these getters read them back under their own names.
 */
public class AddressInfo extends ChapterDetail {

	public String getAddressId() {
		return getCover();
	}

	public String getName() {
		return getTitle();
	}

	public String getPhone() {
		return getAuthor();
	}

	public String getProvinceId() {
		return getIntro();
	}

	public String getCityId() {
		return getCategory();
	}

	public String getAreaId() {
		return getIsbn();
	}

	public String getAddress() {
		return getUpdateTime();
	}

	public String getZipCode() {
		return getTags();
	}
}
