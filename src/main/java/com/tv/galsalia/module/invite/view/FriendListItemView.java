/*
 * A friend-list row that shows either the friend's coin count or an invite button that opens an
 * SMS to that friend. init must be called after the row layout is inflated and before updateView,
 * which fills the row from a FriendList_item.
 */
package com.tv.galsalia.module.invite.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.galsalia.R;
import com.tv.galsalia.module.invite.bean.FriendList_item;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.utils.Utils;

public class FriendListItemView extends RelativeLayout {
	private Button invite_friend;
	private TextView friend_name;
	private TextView coin;
	private Context context;

	public FriendListItemView(Context context) {
		super(context);
		this.context = context;
	}

	public FriendListItemView(Context context, AttributeSet attrs) {
		super(context);
		this.context = context;
	}

	/**
	 * Finds the child views; updateView relies on these fields being set.
	 */
	public void init() {
		invite_friend = (Button) findViewById(R.id.invite_myfriend_btn);
		friend_name = (TextView) findViewById(R.id.friend_name);
		coin = (TextView) findViewById(R.id.friend_gold);

	}

	/**
	 * flag true shows the coin text and hides the invite button; flag false does the reverse and
	 * attaches a click handler for this item.
	 */
	public void updateView(final FriendList_item item, boolean flag) {

		// The empty-string prefix turns a null name into the text "null" instead of failing.
		friend_name.setText("" + item.getName());
		if (flag) {
			invite_friend.setVisibility(View.GONE);
			coin.setVisibility(View.VISIBLE);
			coin.setText(item.getCoin());
		} else {
			invite_friend.setVisibility(View.VISIBLE);
			coin.setVisibility(View.GONE);
			// The listener is replaced on every call, so a reused row always texts the phone of
			// the item it was last bound to.
			invite_friend.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds the same invitation text as InviteFriendFragment, from the same uid
					// encoding and strings, when the button is tapped.
					UserDataUtils ud = new UserDataUtils(context);
					String share_code = Utils.encryptNumberOffen(ud.getUid(),
							5);
					String share_text = context
							.getString(R.string.share_invite_start)
							+ share_code
							+ context.getString(R.string.share_invite_end);
					// Unlike the invite screen, the recipient is filled in here from the item's
					// phone number.
					Uri uri = Uri.parse("smsto:" + item.getPhone());
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", share_text);
					context.startActivity(it);
				}
			});
		}

	}

}
