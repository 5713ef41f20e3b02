/*
 * Private fields behind getters and setters; goodsTypeList is a String here, unlike the map list
 * in ClassificationcontentBean2a.
 */
package com.daldetor.gongxiao.page.Bean;

public class ClassificationcontentBean2 {
	private String goodsTypeId;
	private String goodsTypeName;
	private String goodsTypeImgUrl;
	private String goodsTypeList;

	/**
	 * Callers must use these exact names, getgoodsTypeId and setSgoodsTypeId, which differ from
	 * the pattern of the other three pairs.
	 */
	public String getgoodsTypeId() {
		return goodsTypeId;
	}

	public void setSgoodsTypeId(String goodsTypeId) {
		this.goodsTypeId = goodsTypeId;
	}

	public String getGoodsTypeName() {
		return goodsTypeName;
	}

	public void setGoodsTypeName(String goodsTypeName) {
		this.goodsTypeName = goodsTypeName;
	}

	public String getGoodsTypeImgUrl() {
		return goodsTypeImgUrl;
	}

	public void setGoodsTypeImgUrl(String goodsTypeImgUrl) {
		this.goodsTypeImgUrl = goodsTypeImgUrl;
	}

	public String getGoodsTypeList() {
		return goodsTypeList;
	}

	public void setGoodsTypeList(String goodsTypeList) {
		this.goodsTypeList = goodsTypeList;
	}
}
