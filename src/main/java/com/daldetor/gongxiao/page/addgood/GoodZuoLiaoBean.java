package com.daldetor.gongxiao.page.addgood;

/**
 * Flat row bean holding the goods*, zhu*, zuofa* and pei* fields side by side. The adapters show
 * only the group their type code picks, so one list type serves every screen.
 */
public class GoodZuoLiaoBean {
	public String goodsid;// 商品id
	public String goodsname;// 商品名称
	public String goodsprice;// 商品价格
	public String goodsdanwei;// 商品单位
	public String three_fenid;// 分类id
	public String three_fenname;// 分类名称

	public String zhuid;// 主料id
	public String zhuname;// 主料名称
	public String zhuimage;// 主料图片
	public String zhufenliang;// 主料分量
	public String zhudanjia;// 主料单价
	public String zhuzongjia;// 主料总价
	public String zhudanwei;// 主料单位
	
	public String zuofaid;// 做法id
	public String zuofaname;// 做法名称
	public String zuofaimage;// 做法图片
	public String zuofachengben;// 做法成本
	public String zuofareadytime;// 前置准备时间
	
	public String peiid;// 配料id
	public String peiname;// 配料名称
	public String peiimage;// 配料图片
	public String peifenliang;// 配料分量
	public String peidanjia;// 配料单价
	public String peizongjia;// 配料总价
	public String peidanwei;// 配料单位
	
	public String danweiChoiceid;// 单位选择id
	public String danweiChoice;// 单位选择
	public boolean checkbox_z;
	public boolean checkbox_zf;// 做法选择框
	public boolean checkbox_p;// 配料选择框
	public String accessories_id;
	public String getPeiid() {
		return peiid;
	}
	public void setPeiid(String peiid) {
		this.peiid = peiid;
	}
}
