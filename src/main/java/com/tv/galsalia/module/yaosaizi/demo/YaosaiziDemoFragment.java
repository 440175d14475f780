/*
 * Runs a demo of the dice-cup game: the user picks one to five dice, opens the cup to get a random
 * roll whose total is shown as text, and covers it again. saizi_num is the shared state. The count
 * buttons set it, and randomDian reads it to fill dian and the dice faces. Opening, covering and
 * hint timing go through base-class calls such as openSaiZhong, kouXiaSaiZhong and
 * startTishiClose.
 */
package com.tv.galsalia.module.yaosaizi.demo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.widget.callback.OnCallbackListener;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.yaosaizi.YaosaiziBasicFragment;
import com.tv.galsalia.sharedata.ShareData;

import java.util.Random;

public class YaosaiziDemoFragment extends YaosaiziBasicFragment{

	private ImageButton btn_open;
	private ImageButton btn_yao;
	private ImageView iv_saizhong;
	private TextView tv_user_tishi;
	private ImageView iv_tishi_yao;
	private Button btn_zhaozi;
	private ImageView[] iv_saizi=new ImageView[5];
	private View v_saizi_num;
	private Button[] btn_saizi_num;

	private int saizi_num=3;
	private int dian=0;
	
	@Override
	protected View getSaizhongView() {
		return iv_saizhong;
	}
	@Override
	protected View getTishiYaoView() {
		return btn_yao;
	}
	@Override
	protected View getTishiOpenView() {
		return btn_open;
	}
	@Override
	protected View getTishiCloseView() {
		return iv_tishi_yao;
	}
	
	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_ysz_demo);
	}
	
	
	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ysz_demo, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// init must come before super.onActivityCreated so that the view getters above already
		// return bound views when it runs.
		init();
		super.onActivityCreated(savedInstanceState);
		headView();
		reSetView();
		onClick();
	}
	
	private void init(){
		btn_open=(ImageButton)getView().findViewById(R.id.ysz_demo_open);
		btn_yao=(ImageButton)getView().findViewById(R.id.ysz_demo_yao);
		iv_saizhong=(ImageView)getView().findViewById(R.id.ysz_demo_zhong);
		tv_user_tishi=(TextView)getView().findViewById(R.id.ysz_demo_tishi);
		iv_tishi_yao=(ImageView)getView().findViewById(R.id.ysz_demo_tishi_yao);
		
		v_saizi_num=getView().findViewById(R.id.ysz_demo_siazi_num_v);
		
		btn_open.setVisibility(View.INVISIBLE);
		btn_yao.setVisibility(View.INVISIBLE);
		
		iv_saizi[0]=(ImageView)getView().findViewById(R.id.ysz_demo_saizi1);
		iv_saizi[1]=(ImageView)getView().findViewById(R.id.ysz_demo_saizi2);
		iv_saizi[2]=(ImageView)getView().findViewById(R.id.ysz_demo_saizi3);
		iv_saizi[3]=(ImageView)getView().findViewById(R.id.ysz_demo_saizi4);
		iv_saizi[4]=(ImageView)getView().findViewById(R.id.ysz_demo_saizi5);
		
		// Only three dice start visible, which matches the default saizi_num of 3.
		iv_saizi[3].setVisibility(View.INVISIBLE);
		iv_saizi[4].setVisibility(View.INVISIBLE);
		
		
		btn_zhaozi=(Button)getView().findViewById(R.id.ysz_demo_zhaozi);
		
		btn_saizi_num=new Button[5];
		btn_saizi_num[0]=(Button)getView().findViewById(R.id.ysz_demo_1_saizi);
		btn_saizi_num[1]=(Button)getView().findViewById(R.id.ysz_demo_2_saizi);
		btn_saizi_num[2]=(Button)getView().findViewById(R.id.ysz_demo_3_saizi);
		btn_saizi_num[3]=(Button)getView().findViewById(R.id.ysz_demo_4_saizi);
		btn_saizi_num[4]=(Button)getView().findViewById(R.id.ysz_demo_5_saizi);

	}
	
	private void headView(){
		getHeadView().getTitleTextView().setText(R.string.ysz_title_demo);
		getHeadView().getButtonRight().setVisibility(View.VISIBLE);
		getHeadView().getButtonRight().setText(R.string.ysz_btn_text_selecte_saizi);
		getHeadView().getButtonRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dice-count panel toggles only while the cup is open; otherwise the tap does
				// nothing.
				if(isOpenSaizhong()){
					if(v_saizi_num.getVisibility()==View.INVISIBLE){
						v_saizi_num.setVisibility(View.VISIBLE);
					}else{
						v_saizi_num.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		
	}
	private void reSetSaiZi(){
		// Plays the change sound only when the game-sound setting is on. The dice keep their old
		// faces until the next roll.
		if(new ShareData(getActivity()).getGameSound()){
			playSound(sound_saiz_num_change);
		}
		for(int i=0;i<iv_saizi.length;i++){
			if(i<saizi_num){
				iv_saizi[i].setVisibility(View.VISIBLE);
			}else{
				iv_saizi[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	private void reSetView(){
		// Opens the cup without a callback only if it is closed, then always starts the hint-close
		// step.
		if(!isOpenSaizhong()){
			openSaiZhong(null);
		}
		startTishiClose();
	}
	
	private void randomDian(){		
		Random gent=new Random();
		// The total is saizi_num plus a value below 5*saizi_num. For 3 dice it falls between 3 and
		// 17, so it always stays below 6 per die.
		dian=gent.nextInt(5*saizi_num)+saizi_num;
		int[] d=new int[saizi_num];
		
		for(int i=0;i<d.length;i++){
			d[i]=1;
		}
		// Every die starts at 1, and one pip at a time is added to a random die until the sum
		// equals dian. Because dian is below 6*saizi_num, some die under 6 always remains, so the
		// loop ends. With 2 dice and dian 4, {1,1} becomes {2,1} and then {2,2} or {3,1}.
		while(true){
			int ckk=0;
			for(int i=0;i<d.length;i++){
				ckk+=d[i];
			}
			if(ckk==dian){
				break;
			}
			int put_d=gent.nextInt(saizi_num);
			// A full die passes the pip to the next die below 6, wrapping from the last die to the
			// first.
			if(d[put_d]==6){
				while(true){
					put_d++;
					if(put_d==d.length){
						put_d=0;
					}
					if(d[put_d]<6){
						break;
					}
				}
			}
			d[put_d]++;
		}
		
		for(int i=0;i<d.length;i++){
			this.setSaizi(iv_saizi[i], d[i]);
		}
	}
	private void setSaizi(ImageView iv,int dian){
		// Values outside 1 to 6 match no case and leave the image unchanged.
		switch (dian) {
		case 1:
			iv.setImageResource(R.drawable.ysz_s1);
			break;
		case 2:
			iv.setImageResource(R.drawable.ysz_s2);
			break;
		case 3:
			iv.setImageResource(R.drawable.ysz_s3);
			break;
		case 4:
			iv.setImageResource(R.drawable.ysz_s4);
			break;
		case 5:
			iv.setImageResource(R.drawable.ysz_s5);
			break;
		case 6:
			iv.setImageResource(R.drawable.ysz_s6);
			break;
		}
		
	}
	
	private void onClick(){
		// One listener forwards the cover button, the five count buttons and the open button to
		// the public onClick below.
		View.OnClickListener on_click=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				YaosaiziDemoFragment.this.onClick(v);
			}
		};
		
		btn_zhaozi.setOnClickListener(on_click);
		
		for(int i=0;i<btn_saizi_num.length;i++){
			btn_saizi_num[i].setOnClickListener(on_click);
		}
		
		btn_open.setOnClickListener(on_click);
	}


	public void onClick(View v){
		int i_id=v.getId();
		
		if(i_id==R.id.ysz_demo_zhaozi){
			// Covering acts only while the cup is open. It hides the count panel, clears the total
			// text and recolors the header button before calling kouXiaSaiZhong.
			if(isOpenSaizhong()){
				v_saizi_num.setVisibility(View.INVISIBLE);
				tv_user_tishi.setText("");
				getHeadView().getButtonRight().setTextColor(0xffb3b5b8);
				kouXiaSaiZhong(true, null);
			}
		}else if(i_id==R.id.ysz_demo_open){
			// Rolls before opening, so the total text and the dice faces are already set as the
			// cup opens. reSetView is passed as the callback to openSaiZhong.
			randomDian();
			tv_user_tishi.setText(dian+StringUtil.getStringByID(getActivity(), R.string.ysz_text_dian));
			tv_user_tishi.setVisibility(View.VISIBLE);
			getHeadView().getButtonRight().setTextColor(0xffffffff);
			openSaiZhong(new OnCallbackListener() {			
				@Override
				public void onCallback(Object... params) {
					reSetView();
				}
			});
		}else if(i_id==R.id.ysz_demo_1_saizi){
			// Each count button sets saizi_num and reshows the dice. The new count reaches the
			// faces only at the next roll.
			saizi_num=1;
			reSetSaiZi();
		}else if(i_id==R.id.ysz_demo_2_saizi){
			saizi_num=2;
			reSetSaiZi();
		}else if(i_id==R.id.ysz_demo_3_saizi){
			saizi_num=3;
			reSetSaiZi();
		}else if(i_id==R.id.ysz_demo_4_saizi){
			saizi_num=4;
			reSetSaiZi();
		}else if(i_id==R.id.ysz_demo_5_saizi){
			saizi_num=5;
			reSetSaiZi();
		}
	}
}
