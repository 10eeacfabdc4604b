package com.obletec.bplusc.presenter.order;

import com.obletec.bplusc.presenter.parser.BatchProductInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Product and price info of a content, filled by OrderInfoParser from a getContentProductInfo
 * (or code 2016) reply; the subscribe screens read it through the getters.
 */
public class ContentProductInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String price;
	public int mixed;
	/** fee description of the batch fascicle product */
	public String batchDescription;
	/** items of FascicleInfo; no reply fills it */
	private ArrayList fascicleList;

	private boolean ordered;
	private String chargeMode;
	private String couponInfo;
	private String chargeText;
	private String productId;
	private String productFeeDescription;
	private String productChargeDesc;
	private int productButtonType;
	private int productBindButton;
	private String catalogId;
	private String catalogType;
	private String catalogName;
	private String catalogFeeDescription;
	private String catalogChargeDesc;
	private int catalogButtonType;
	private int catalogBindButton;
	private String showPrepay;
	private String prepayButtonDesc;
	private String secondConfirmFeeDesc;
	private String prepaySecondConfirmFeeDesc;
	private String promotionType;
	private ArrayList<BatchProductInfo> batchProductInfoList;
	private String fascicleId;
	private String fascicleProductId;
	private String fascicleFeeDescription;
	private String fascicleChargeDesc;
	private int batchFascicleButtonType;
	private int batchFascicleBindButton;

	public void setOrdered(boolean ordered) {
		this.ordered = ordered;
	}
	public void setChargeMode(String chargeMode) {
		this.chargeMode = chargeMode;
	}
	public String getChargeMode() {
		return chargeMode;
	}
	public void setCouponInfo(String couponInfo) {
		this.couponInfo = couponInfo;
	}
	public String getProductPrompt() {
		return couponInfo;
	}
	public void setChargeText(String chargeText) {
		this.chargeText = chargeText;
	}
	public String getChapterInfo() {
		return chargeText;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductFeeDescription(String productFeeDescription) {
		this.productFeeDescription = productFeeDescription;
	}
	public String getProductDescription() {
		return productFeeDescription;
	}
	public void setProductChargeDesc(String productChargeDesc) {
		this.productChargeDesc = productChargeDesc;
	}
	public String getProductButtonText() {
		return productChargeDesc;
	}
	public void setProductButtonType(int productButtonType) {
		this.productButtonType = productButtonType;
	}
	public int getProductPayMode() {
		return productButtonType;
	}
	public void setProductBindButton(int productBindButton) {
		this.productBindButton = productBindButton;
	}
	public int getProductBindFlag() {
		return productBindButton;
	}
	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}
	public String getCatalogId() {
		return catalogId;
	}
	public void setCatalogType(String catalogType) {
		this.catalogType = catalogType;
	}
	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}
	public String getContentName() {
		return catalogName;
	}
	public void setCatalogFeeDescription(String catalogFeeDescription) {
		this.catalogFeeDescription = catalogFeeDescription;
	}
	public String getCatalogDescription() {
		return catalogFeeDescription;
	}
	public void setCatalogChargeDesc(String catalogChargeDesc) {
		this.catalogChargeDesc = catalogChargeDesc;
	}
	public String getCatalogButtonText() {
		return catalogChargeDesc;
	}
	public void setCatalogButtonType(int catalogButtonType) {
		this.catalogButtonType = catalogButtonType;
	}
	public void setCatalogBindButton(int catalogBindButton) {
		this.catalogBindButton = catalogBindButton;
	}
	public int getCatalogBindFlag() {
		return catalogBindButton;
	}
	public void setShowPrepay(String showPrepay) {
		this.showPrepay = showPrepay;
	}
	public String getPrepayType() {
		return showPrepay;
	}
	public void setPrepayButtonDesc(String prepayButtonDesc) {
		this.prepayButtonDesc = prepayButtonDesc;
	}
	public String getPrepayButtonText() {
		return prepayButtonDesc;
	}
	public void setSecondConfirmFeeDesc(String secondConfirmFeeDesc) {
		this.secondConfirmFeeDesc = secondConfirmFeeDesc;
	}
	public void setPrepaySecondConfirmFeeDesc(String prepaySecondConfirmFeeDesc) {
		this.prepaySecondConfirmFeeDesc = prepaySecondConfirmFeeDesc;
	}
	public void setPromotionType(String promotionType) {
		this.promotionType = promotionType;
	}
	public void setBatchProductInfoList(ArrayList<BatchProductInfo> batchProductInfoList) {
		this.batchProductInfoList = batchProductInfoList;
	}
	public void setFascicleId(String fascicleId) {
		this.fascicleId = fascicleId;
	}
	public String getFascicleName() {
		return fascicleId;
	}
	public void setFascicleProductId(String fascicleProductId) {
		this.fascicleProductId = fascicleProductId;
	}
	public String getFascicleProductId() {
		return fascicleProductId;
	}
	public void setFascicleFeeDescription(String fascicleFeeDescription) {
		this.fascicleFeeDescription = fascicleFeeDescription;
	}
	public String getFascicleDescription() {
		return fascicleFeeDescription;
	}
	public void setFascicleChargeDesc(String fascicleChargeDesc) {
		this.fascicleChargeDesc = fascicleChargeDesc;
	}
	public String getFascicleButtonText() {
		return fascicleChargeDesc;
	}
	public void setBatchFascicleButtonType(int batchFascicleButtonType) {
		this.batchFascicleButtonType = batchFascicleButtonType;
	}
	public int getBatchPayMode() {
		return batchFascicleButtonType;
	}
	public void setBatchFascicleBindButton(int batchFascicleBindButton) {
		this.batchFascicleBindButton = batchFascicleBindButton;
	}
	public int getBatchBindFlag() {
		return batchFascicleBindButton;
	}
	/** the catalog is itself the product of a catalog subscription */
	public String getCatalogProductId() {
		return catalogId;
	}
	public int getCatalogOrderType() {
		try {
			return Integer.parseInt(catalogType);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	public String getFascicleId() {
		return fascicleId;
	}
	/** "1" when the catalog is sold by reservation (prepay) */
	public String getReserveType() {
		return showPrepay;
	}
	public String getType() {
		return catalogType;
	}
	/** the promotion type the subscription carries */
	public String getRemark() {
		return promotionType;
	}
	public String getExtraInfo() {
		return prepaySecondConfirmFeeDesc;
	}
	public int getPayType() {
		return catalogButtonType;
	}
	public ArrayList getFascicleList() {
		return fascicleList;
	}
	public String getProductName() {
		return catalogName;
	}
}
