/*
 * Runs a scratch-card screen. onActivityCreated reads the prize and answer data from the
 * arguments, loads a sound, resolves the card image, sets up a cover flow of identical cards and
 * posts FlyRunnable to fling it. Once the last fling has run, isFling turns false. The next
 * selection stops the runnable and rebuilds the views so that only the selected card can be
 * scratched. Scratching sets isGua and calls prize(), which shows either an answer dialog or a
 * no-prize dialog, and both end by finishing the activity.
 */
package com.tv.galsalia.module.leshanGGK;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.widget.CoverFlow;
import com.galsalia.SDK.widget.GuaGuaKaView;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.ggk.bean.GgkPrize;
import com.tv.galsalia.module.ggk.view.GgkCsDialogFragment;
import com.tv.galsalia.net.BackendUtil;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.view.TVBasicDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class LeShanGgkFragment extends BasicFragment {
	private GgkPrize prize;
	// voice
	
	private int sound_flying;
	private CoverFlow coverFlow;
	private GGKAdpater adapter;
	private GuaGuaKaView ggk;

	private ImageView iv_close;
	private TextView tv_all_glod;

	private FlyRunnable run_fly;
	private int win = 0;
	/**
	 * Stays true while FlyRunnable is still flinging; until then, getView keeps every card
	 * untouchable and onItemSelected ignores selections.
	 */
	private boolean isFling = true;
	/**
	 * Set once the selected card has been scratched. After that, back or close finishes at once
	 * instead of asking for confirmation.
	 */
	private boolean isGua = false;
	private String aid;
	private String img_for_cover_flow;
	private String img_answer_right;
	private HashMap<String, String> answers_map;
	private ArrayList<String> list_names;

	public LeShanGgkFragment() {
		// Created once per fragment, so the fling sequence runs a single time for each instance.
		run_fly = new FlyRunnable();
	}

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_ggk);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public boolean onBackPressed() {
		// Back presses take the same path as the close button.
		onCloseClick(iv_close);
		return true;
	}

	private void onCloseClick(View v) {
		if (!isGua)
			outTishi();
		else {
			// Stops any fling still pending before leaving.
			removeCallbacks(run_fly);
			goBack();
		}
	}

	private void goBack() {
		getActivity().finish();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ggk_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		initSound();
		initGgkImage();

		coverFlow();
		closeListener();
		flying();

	}

	private void init() {
		Bundle b = getArguments();
		// The arguments bundle is required; a missing "prize" leaves prize null, and getPrizeText
		// and prize() then fall back to their no-prize texts.
		prize = (GgkPrize) b.getSerializable("prize");
		aid = b.getString("aid");
		img_answer_right = b.getString("answer_img");
		list_names = b.getStringArrayList("list_names");
		win = b.getInt("win");
		answers_map = (HashMap<String, String>) b.get("answers_map");
		coverFlow = (CoverFlow) getView().findViewById(
				R.id.ggk_layout_cover_flow);
		iv_close = (ImageView) getView().findViewById(R.id.ggk_layout_close);
		tv_all_glod = (TextView) getView().findViewById(
				R.id.ggk_layout_gold_all_count);
		tv_all_glod.setText(""
				+ new UserDataUtils(getActivity()).getCoin());
	}

	private void initSound() {
		sound_flying = loadSound(R.raw.ggk_xz1);
		ShareData sd = new ShareData(getActivity());
		if (sd.getGgkSound()) {
			playSound(sound_flying, 3, 5, null);
		}
	}

	private void flying() {
		// tmp is an integer from 0 to 9. Values 6 to 9 (four out of ten) reverse the fling
		// direction.
		int tmp = (int) (Math.random() * 10);
		int speed = 2300;
		if (tmp > 5) {
			speed = -speed;
		}
		run_fly.setSpeed(speed);
		post(run_fly);
	}

	private void initGgkImage() {
		img_for_cover_flow = getArguments().getString("flow_img");
		// Without a "flow_img" argument, the first shop ad entry whose path contains "/" + aid +
		// "." is used. For aid "12", ".../12.png" matches. If nothing matches, the value stays
		// empty.
		if (StringUtil.isEmpty(img_for_cover_flow)) {
			Vector<String> vec = BackendUtil.getInstance(getActivity())
					.getAdShop();
			for (int i = 0; i < vec.size(); i++) {
				String strTmp = "" + vec.get(i);
				if (strTmp.contains("/" + aid + ".")) {
					img_for_cover_flow = strTmp;
					break;
				}
			}
		}
	}

	/**
	 * Makes a bitmap the size of the scratch-top image and draws the text in red at 18dp, centred
	 * horizontally with its baseline 5px above the bottom edge.
	 */
	public Bitmap createBackBitmap(String text) {
		Drawable d_gua_top = getResources()
				.getDrawable(R.drawable.ggk_top_img);
		int width = d_gua_top.getIntrinsicWidth();
		int height = d_gua_top.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(d_gua_top.getIntrinsicWidth(),
				d_gua_top.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		Paint p = new Paint();
		p.setColor(Color.RED);
		p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
				getResources().getDisplayMetrics()));
		p.setAntiAlias(true);
		p.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, width / 2, height - 5, p);
		return bitmap;
	}

	private void coverFlow() {
		adapter = new GGKAdpater();
		coverFlow.setAdapter(adapter);
		// Starting at position 500 of the adapter's 1000 leaves room to fling in either direction.
		coverFlow.setSelection(500);
		coverFlow.setCanTouch(false);
		coverFlow.setSpacing(-50);
		coverFlow.setCallbackDuringFling(false);
		coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Only the first selection after the flings end does this; it stops any pending
				// fling and redraws, so getView makes the newly selected card scratchable.
				if (!isFling) {
					removeCallbacks(run_fly);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void closeListener() {
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onCloseClick(v);
			}
		});
	}

	private void outTishi() {
		TVBasicDialogFragment dialog_out = (TVBasicDialogFragment) getFragmentManager()
				.findFragmentByTag("dialog_out");
		// Reuses the dialog already registered under "dialog_out" and only shows it when it is not
		// on screen, so repeated presses do not stack dialogs.
		if (dialog_out == null)
			dialog_out = new TVBasicDialogFragment();
		final TVBasicDialogFragment dialog = dialog_out;
		// 弹出对话框
		if (dialog_out.getDialog() == null
				|| !dialog_out.getDialog().isShowing()) {
			String title = getString(R.string.dialog_ggk_out_title);
			SpannableString text = new SpannableString(
					getString(R.string.dialog_ggk_out_text));
			String btn_esc = getString(R.string.dialog_ggk_out_esc);
			String btn_enter = getString(R.string.dialog_ggk_out_enter);
			dialog_out.show(getFragmentManager(), title, text, null, btn_esc,
					btn_enter, "dialog_out", true, true,
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							goBack();
						}
					}, null, null);
		}
	}

	/**
	 * Text under the scratch layer. The server message wins if it has any text after trimming.
	 * Otherwise a result of "1" shows the award plus the coin suffix, and anything else shows the
	 * no-prize string.
	 */
	private String getPrizeText() {
		String text = "";
		if (prize != null && StringUtil.isNotEmpty(prize.getMsg()))
			text = prize.getMsg().trim();

		if (text.equals(""))
			if (prize != null && prize.getResult().trim().equals("1"))
				text = prize.getAwards() + getString(R.string.ggk_gua_has_coin);
			else
				text = getString(R.string.ggk_gua_no_prize);
		return text;
	}

	private void prize() {
		// A result of "1" opens the answer dialog. A right answer adds the award to the stored
		// coin balance, so balance 100 with award "20" saves 120; getAwards must parse as an
		// integer.
		if (prize != null && prize.getResult().trim().equals("1")) {
			// 答题
			final GgkCsDialogFragment ggk_cs_dialog = new GgkCsDialogFragment();
			ggk_cs_dialog.show(getFragmentManager(), list_names, win,
					answers_map, prize, img_answer_right, "dialog_cs",
					new GgkCsDialogFragment.AnswerCallback() {
						@Override
						public void answerIsRight(boolean isTrue) {
							if (isTrue) { // 答对
								UserDataUtils ud = new UserDataUtils(getActivity());
								ud.saveCoin(ud
										.getCoin()
										+ Integer.valueOf(prize
												.getAwards()));
								tv_all_glod.setText(""
										+ ud.getCoin());

							}
							// The dialog is dismissed and the screen closed two seconds after any
							// answer, right or wrong.
							postDelayed(new Runnable() {
								@Override
								public void run() {
									ggk_cs_dialog
											.dismissAllowingStateLoss();
									goBack();
								}
							}, 2000);
						}
					});
		} else {
			// Title and text come from the prize when present and fall back to the built-in
			// no-prize strings when they are empty.
			String title = "";
			if (prize != null)
				title = prize.getNtitle();
			if (StringUtil.isEmpty(title))
				title = getString(R.string.dialog_noprize_thanks_title);
			String text = "";
			if (prize != null)
				text = prize.getNmsg();
			if (StringUtil.isEmpty(text))
				text = getString(R.string.dialog_ggk_noprize_text);
			String btn1 = getString(R.string.enter);
			final TVBasicDialogFragment dialog_noprize = new TVBasicDialogFragment();
			dialog_noprize.show(getFragmentManager(), title,
					new SpannableString(text), "", btn1, null,
					"dialog_no_prize", false, true, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog_noprize.dismissAllowingStateLoss();
							goBack();
						}
					}, null, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog_noprize.dismissAllowingStateLoss();
							goBack();
						}
					});
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Emptying the adapter before destruction lets the cover flow drop its card views; ggk
		// holds the last card bound as selected, and it is recycled here.
		adapter.setCount(0);
		adapter.notifyDataSetChanged();
		if (ggk != null) {
			ggk.recycle();
		}
		super.onDestroy();
	}

	/**
	 * Presents count copies of the same card, all backed by prize, so the cover flow can keep
	 * scrolling without reaching either end.
	 */
	class GGKAdpater extends BaseAdapter {
		private int count = 1000;

		public void setCount(int count) {
			this.count = count;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return prize;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.ggk_item, null);
				convertView.setLayoutParams(new Gallery.LayoutParams(
						(int) coverFlow.getImageWidth(), (int) coverFlow
								.getImageHeight()));
				holder = new ViewHolder();
				holder.ggk = (GuaGuaKaView) convertView
						.findViewById(R.id.ggk_item_ggk);
				holder.iv_bg = (ImageView) convertView
						.findViewById(R.id.ggk_item_img);
				holder.tv_prize = (TextView) convertView
						.findViewById(R.id.ggk_item_prize_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(img_for_cover_flow,
					holder.iv_bg,
					getDisplayImageOptions(true, R.drawable.def_img));
			holder.ggk.setBackgroundResource(R.drawable.ggk_top_img);
			// While flinging, every card is untouchable. Afterwards only the selected position
			// gets touch, the sound setting, the scratch surface, the prize text and the lottery
			// listener, and it is stored in ggk.
			if (isFling) {
				holder.ggk.setTouch(false);
			} else {
				if (coverFlow.getSelectedItemPosition() == position) {
					holder.ggk.setTouch(true);
					ShareData sd = new ShareData(getActivity());
					holder.ggk.setPlaySound(sd.getGgkSound());
					holder.ggk.setBitmapSurface(R.drawable.ggk_top_img);
					holder.tv_prize.setText(getPrizeText());
					holder.ggk.setOnLotteryListener(new GuaGuaKaView.OnLotteryListener() {
						@Override
						public void onLottery() {
							isGua = true;
							prize();
						}
					});
					ggk = holder.ggk;
				} else {
					holder.ggk.setTouch(false);
				}

			}
			return convertView;
		}

		class ViewHolder {
			GuaGuaKaView ggk;
			ImageView iv_bg;
			TextView tv_prize;
		}
	}

	class FlyRunnable implements Runnable {
		// 滚动时间
		private int time = 500;
		private int speed = 2000;
		private int play_time = 6;

		public void setSpeed(int speed) {
			this.speed = speed;
		}

		@Override
		public void run() {
			// Each run flings once. Delays go 500, 450, 400, 350, 400, 450 ms over six reposts, so
			// there are seven flings in total, and the seventh clears isFling instead of
			// reposting.
			coverFlow.onFling(null, null, speed, 0);
			if (play_time > 0) {
				postDelayed(this, time);
				// The gap shrinks by 50 ms while play_time is above 3 and then grows again, so the
				// fling rate speeds up and then slows down.
				if (play_time > 3) {
					time -= 50;
				} else {
					time += 50;
				}
				play_time--;
			} else {
				isFling = false;
			}
		}

	}

}
