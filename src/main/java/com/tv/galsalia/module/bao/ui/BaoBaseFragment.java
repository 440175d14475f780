package com.tv.galsalia.module.bao.ui;

import com.tv.galsalia.framework.BasicFragment;

/**
 * 爆料各页面的基类
 */
public abstract class BaoBaseFragment extends BasicFragment {
}
