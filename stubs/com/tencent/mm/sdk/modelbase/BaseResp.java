// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelbase.BaseResp): WeChat's answer.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;
    public String transaction;

    public abstract int getType();
}
