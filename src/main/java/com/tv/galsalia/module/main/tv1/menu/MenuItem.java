package com.tv.galsalia.module.main.tv1.menu;

/**
 * 第一版首页的菜单项，字段与 tv2 的菜单项相同。
 */
public class MenuItem extends com.tv.galsalia.module.main.tv2.menu.MenuItem {
}
