package com.tv.galsalia.module.leshanGGK;

import com.tv.galsalia.module.ggk.GgkListActivity;

/**
 * 乐山版的刮刮卡列表（菜单 102），与 GgkListActivity 相同
 */
public class LeShanGgkListActivity extends GgkListActivity {
}
