/*
 * Large public-field holder for one goods record, mixing plain Strings with raw org.json
 * JSONObject and JSONArray values and lists of maps. Nothing here parses or validates; callers
 * fill fields directly and read them back. The only method, toString, renders every field on one
 * bracketed line.
 */
package com.daldetor.gongxiao.page.Bean;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassificationGoodsBean {
	/**
	 * Kept as a raw JSONObject; toString prints it near the end rather than first.
	 */
	public JSONObject baocun;
	public String supplier_num;
	public String goods_id;
	public String supplier_id;
	public String goods_name;
	public String name;
	public String goods_brief;
	public String goods_style_name;
	public String market_price;
	public String shop_price;
	public String yh;
	public String type;
	public String promote_price;
	public String goods_thumb;
	public String goods_img;
	public String url;
	public String sales_count;
	public String click_count;
	public String sc;
	public String mysc;
	public String promotion;
	public String comment_count;
	public String favorable_count;
	public String suggested_price;
	public String profit_price;
	public String is_on_price;
	public String isagency;
	public String isverifystatus;
	public String isapplyagency;
	public String volume;
	public String favourable;
	public String packages;
	public String attrs;
	/**
	 * Nothing here keeps attrId and the three list fields below in step or of equal length.
	 */
	public JSONArray attrId;
	public List<String> attrIdList;
	public List<String> attrNameList;
	public List<String> attrPriceList;
	public String rank_id;
	public String rank_name;
	public String user_price;
	public String rank_num;
	public String is_price;
	public String jiagongType;
	public String cat_id;
	public String cat_name;
	/**
	 * Loose maps; this class enforces no keys or value types.
	 */
	public List<Map<String, Object>> second_cat;
	public String supplier_name;
	public String attr_type;
	public String attr_id;
	public String shuxingName;
	/**
	 * values and valuess are two separate map lists; both are printed by toString.
	 */
	public List<Map<String, Object>> values;
	public List<Map<String, Object>> valuess;
	public JSONArray attrIddialog;
	public JSONArray attrIddialogid;
	public JSONArray attrs_all;
	public String bonus;

	@Override
	public String toString() {
		// Concatenates all fields into one string; null fields print as "null", and JSON fields
		// print through their own toString, so a large attrs_all makes the text long. baocun and
		// bonus come last, after attrs_all, although baocun is declared first.
		return "ClassificationGoodsBean [supplier_num=" + supplier_num
				+ ", goods_id=" + goods_id + ", supplier_id=" + supplier_id
				+ ", goods_name=" + goods_name + ", name=" + name
				+ ", goods_brief=" + goods_brief + ", goods_style_name="
				+ goods_style_name + ", market_price=" + market_price
				+ ", shop_price=" + shop_price + ", yh=" + yh + ", type="
				+ type + ", promote_price=" + promote_price + ", goods_thumb="
				+ goods_thumb + ", goods_img=" + goods_img + ", url=" + url
				+ ", sales_count=" + sales_count + ", click_count="
				+ click_count + ", sc=" + sc + ", mysc=" + mysc
				+ ", promotion=" + promotion + ", comment_count="
				+ comment_count + ", favorable_count=" + favorable_count
				+ ", suggested_price=" + suggested_price + ", profit_price="
				+ profit_price + ", is_on_price=" + is_on_price + ", isagency="
				+ isagency + ", isverifystatus=" + isverifystatus
				+ ", isapplyagency=" + isapplyagency + ", volume=" + volume
				+ ", favourable=" + favourable + ", packages=" + packages
				+ ", attrs=" + attrs + ", attrId=" + attrId + ", attrIdList="
				+ attrIdList + ", attrNameList=" + attrNameList
				+ ", attrPriceList=" + attrPriceList + ", rank_id=" + rank_id
				+ ", rank_name=" + rank_name + ", user_price=" + user_price
				+ ", rank_num=" + rank_num + ", is_price=" + is_price
				+ ", jiagongType=" + jiagongType + ", cat_id=" + cat_id
				+ ", cat_name=" + cat_name + ", second_cat=" + second_cat
				+ ", supplier_name=" + supplier_name + ", attr_type="
				+ attr_type + ", attr_id=" + attr_id + ", shuxingName="
				+ shuxingName + ", values=" + values + ", valuess=" + valuess
				+ ", attrIddialog=" + attrIddialog + ", attrIddialogid="
				+ attrIddialogid + ", attrs_all=" + attrs_all + ", baocun="
				+ baocun + ", bonus=" + bonus + "]";
	}

}
