package com.kz.util;

/**
 * 常量与编码对应的文字
 */
public class Constant {

	public static final String PACKAGE = "com.kz.activity";

	/** 租住类型, 以 rentType-1 取值 */
	public static final String[] rentTypeArray = { "整租", "合租" };
	/** 筛选条件, 0 为不限 */
	public static final String[] rentTypeArray2 = { "不限", "整租", "合租" };
	/** 装修, 以 decoration-1 取值 */
	public static final String[] decorationArray = { "毛坯", "简装", "中等装修", "精装", "豪华装修" };
	public static final String[] decorationArray2 = { "不限", "毛坯", "简装", "中等装修", "精装", "豪华装修" };
	public static final String[] roomArray2 = { "不限", "一居", "二居", "三居", "四居及以上" };
	/** 排序: 1 价格从高到低, 2 价格从低到高, 3 最新发布 */
	public static final String[] sortArray2 = { "不限", "价格从高到低", "价格从低到高", "最新发布" };
	/** 朝向, 以 towards-1 取值 */
	public static final String[] towardsArray2 = { "朝东", "朝南", "朝西", "朝北" };
	/** 设备设施, 以 c_data_dict 编码-1 取值 */
	public static final String[] contentArray = { "单人床", "电视", "冰箱", "洗衣机", "空调", "热水器", "浴缸", "暖气", "衣柜",
			"沙发", "淋浴", "整体橱柜", "梳妆台", "防盗门", "木门", "茶几", "餐桌", "阳台", "电脑桌", "马桶", "独立橱柜", "燃气灶",
			"抽油烟机", "双人床", "宽带", "无线网络", "有线网络", "饮水机" };
	/** 租客自付费用, 以编码-1 取值 */
	public static final String[] selfArray = { "水费", "电费", "燃气费", "物业费", "取暖费", "网费", "有线电视费" };
	/** 付款方式, 以 payType-1 取值 */
	public static final String[] payTypeArray = { "押一付一", "押一付二", "押一付三", "押二付一", "押二付二", "押二付三", "半年付",
			"年付" };
	/** 求租状态 0..6 */
	public static final String[] stateArray = { "待看房", "已付定金", "待确认成交", "已取消", "已拒绝", "已成交", "房东已取消" };
	/** 房间类型, 以 type 取值, type+1 即 roomType */
	public static final String[] ownerTypeArray = { "主卧", "次卧", "客厅", "厨房", "卫生间" };
}
