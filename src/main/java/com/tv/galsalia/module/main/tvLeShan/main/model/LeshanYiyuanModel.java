package com.tv.galsalia.module.main.tvLeShan.main.model;

/**
 * 首页乐山医院卡片（index 的 leshan_yiyuan），打开方式同新闻: the fields of a news card.
 */
public class LeshanYiyuanModel extends NewsPlateModel {
}
