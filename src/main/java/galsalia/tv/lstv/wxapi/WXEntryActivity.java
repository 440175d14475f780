package galsalia.tv.lstv.wxapi;

import android.widget.Toast;

import com.galsalia.SDK.sns.wx.WXBaseActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXEntryActivity extends WXBaseActivity {

	@Override
	protected String getResultMessage(int retCode) {
		String str = null;
		// Only ERR_OK means success; every other code shows the failure toast.
		switch (retCode) {
		case BaseResp.ErrCode.ERR_OK:
			Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
			str = "";
			break;
		default:
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			str = "";
		}
		// Always an empty string.
		return str;
	}
}
