// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): there is no WeChat
// app here. The stand-in takes the message the app sends (kept in lastReq, for a look at what was
// shared) and answers as WeChat does after the user sent it: it starts the app's
// <package>.wxapi.WXEntryActivity with the response, which handleIntent hands to the activity.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    private static final String KEY_TYPE = "_wxapi_command_type";
    private static final String KEY_ERRCODE = "_wxapi_baseresp_errcode";
    private static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";

    /** The last request sent to WeChat. */
    public static volatile BaseReq lastReq;

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        // checkSignature is ignored here; the real SDK checks WeChat's signature when it is true.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                // Always true here; the real call reports whether WeChat is installed on the
                // device.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!req.checkArgs()) {
                    return false;
                }
                lastReq = req;
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(KEY_TYPE, req.getType());
                // Always ERR_OK, whereas WeChat reports a cancelled or failed send with other
                // codes.
                intent.putExtra(KEY_ERRCODE, BaseResp.ErrCode.ERR_OK);
                intent.putExtra(KEY_TRANSACTION, req.transaction);
                app.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(KEY_TYPE, 0) != SendMessageToWX.COMMAND) {
                    return false;
                }
                SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                resp.errCode = intent.getIntExtra(KEY_ERRCODE, BaseResp.ErrCode.ERR_OK);
                resp.transaction = intent.getStringExtra(KEY_TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
