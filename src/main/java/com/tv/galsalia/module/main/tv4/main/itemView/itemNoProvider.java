/*
 * Builds the list row for a news item without an image, showing the title, the source and a row of
 * coloured labels, with a click that opens the news detail. When a search key is given, the title
 * is rendered as HTML from Utils.getStrFromSerachKey. Label widths are estimated with a shared
 * Paint and compared with the screen width. When the labels do not fit, labels are removed from
 * the item's own list before drawing. Rows are recycled through a ViewHolder stored in the view's
 * tag, so every shown field is reset on each bind.
 */
package com.tv.galsalia.module.main.tv4.main.itemView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.ListViewProvider.IViewProvider;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.newsinfo.WebInformationActivity;
import com.tv.galsalia.utils.Utils;

public class itemNoProvider implements IViewProvider {
	
	/**
	 * 20dp in pixels, recomputed on each getItemView call; it is reserved as a gap in the width
	 * checks.
	 */
	private int spacing;
	/**
	 * Reassigned on each getItemView call; getStrLength relies on it being set first.
	 */
	private Paint paint;//lable宽度测量
	@Override
	public View getItemView(View convertView, LayoutInflater inflater, Object data, final Context context, String searchKey) {
		ViewHolder holder ;  
		final InformationInFo itemInFo = (InformationInFo) data;
        paint = new Paint(); 
        spacing = Utils.dip2px(context, 20); 
		// Inflates and looks up children only for a new row; a recycled row reuses its holder,
		// which is why the label container is cleared further down.
		if(convertView == null){
	        convertView = inflater.inflate(R.layout.item_no_img, null);
	        holder = new ViewHolder();
	        holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
	        holder.mTvSource=(TextView) convertView.findViewById(R.id.tv_source);
	        holder.ll_comefrom=(LinearLayout) convertView.findViewById(R.id.ll_comefrom);
	        holder.mRiB=convertView.findViewById(R.id.ll_b);
	        convertView.setTag(holder);
		}else{
	        holder = (ViewHolder) convertView.getTag();
		}
		
        //显示新闻的标题
		if(StringUtil.isNotEmpty(searchKey)){//搜索关键字高亮显示
			holder.mTvTitle.setText(Html.fromHtml(Utils.getStrFromSerachKey(itemInFo.getTitle(),searchKey)));
		}else{
			holder.mTvTitle.setText(itemInFo.getTitle());
		}
		//显示新闻的来源source
		String source= itemInFo.getSource();
		if(StringUtil.isNotEmpty(source)){
			holder.mTvSource.setText(source);
			holder.mTvSource.setVisibility(View.VISIBLE);
		}else{
			// Cleared and made INVISIBLE, so it keeps its space, so that a recycled row does not
			// show the previous item's source.
			holder.mTvSource.setText("");
			holder.mTvSource.setVisibility(View.INVISIBLE);
		}
		
		holder.mRiB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebInformationActivity.showNewsInfo(context, itemInFo);
			}
		});
		
		// A recycled row still holds the previous item's label views.
		holder.ll_comefrom.removeAllViews();//清空lable布局
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The full display width is taken as the space available for the source, labels and mago
		// text.
		int phoneWidth = windowManager.getDefaultDisplay().getWidth();//手机宽度(像素)
		
		TextView textView=new TextView(context);
		LinearLayout.LayoutParams tvparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvparams.setMargins(Utils.px2sp(context, 6), 0, Utils.px2sp(context, 6),0);  //px转sp
		textView.setLayoutParams(tvparams);
		//新闻来源的长度
		int sourceLength = getStrLength(holder.mTvSource, itemInFo.getSource());
		//单个标签的长度
		int leableLength = getStrLength(textView, "独家");
		int magoLength=getStrLength(textView, itemInFo.getMago());
		
		// Example: width 1080, 3 labels of 60, source 200, spacing 40 and mago 100 give
		// 180+200+40+100=520, which is at most 1080, so all labels plus the mago view are drawn.
		// getLabel() must not be null.
		if((itemInFo.getLabel().size()*leableLength)+sourceLength+spacing+magoLength<=phoneWidth){
			for(int i=0;i<itemInFo.getLabel().size();i++){//每条label
				TextView tv=new TextView(context);
				InformationInFo.Lable lab=itemInFo.getLabel().get(i);
				tv.setLayoutParams(tvparams);
				// Fallback colour kept when label_color is null or not a colour string that
				// Color.parseColor accepts; the exception is caught and printed.
				int label_color=0xffff6100;//默认颜色
				try {
					  label_color=Color.parseColor(lab.getLabel_color());
				} catch (Exception e) {
					e.printStackTrace();
				}
				tv.setTextColor(label_color);
				tv.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()), 1,
						(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()), 
						(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics()));
				tv.setTextAppearance(context, R.style.lable);
				// The background is derived from the same colour as the text.
				tv.setBackgroundDrawable(Utils.getBGDrawable(label_color));
				tv.setText(lab.getLabel_name());
				holder.ll_comefrom.addView(tv);
			}
			// The mago view is added only in this branch; the branches below draw labels only.
			TextView tv=new TextView(context);
			tv.setLayoutParams(tvparams);
			tv.setTextAppearance(context, R.style.mago);
			tv.setText(itemInFo.getMago());
			holder.ll_comefrom.addView(tv);
		}else{
			// Example: width 1080, source 900 and spacing 40 give (1080-900-40)/60 = 2 labels; the
			// mago width is not subtracted here.
			int mlabelCount=(phoneWidth-sourceLength-spacing)/leableLength;//显示label的条数比例
			// When every label fits, or not even one does, the branch below draws all labels with
			// no trimming.
			if((itemInFo.getLabel().size()>mlabelCount)&&(mlabelCount>0)){
				int remove_label_src=itemInFo.getLabel().size()-mlabelCount;
				// Counts i down from the excess to 1, removing index size-i each time. Example: 5
				// labels, 2 fit, excess 3: indices 2, 2 and 2 go, leaving the first two. This
				// changes the item's own list, so later binds of the same item see fewer labels.
				for(int i=remove_label_src;i<=remove_label_src &&i>0;i--){
					itemInFo.getLabel().remove(itemInFo.getLabel().size()-i);
				}
				for(int i=0;i<itemInFo.getLabel().size();i++){//每条label
					TextView tv=new TextView(context);
					InformationInFo.Lable lab=itemInFo.getLabel().get(i);
					tv.setLayoutParams(tvparams);
					int label_color=0xffff6100;//默认颜色
					try {
						  label_color=Color.parseColor(lab.getLabel_color());
					} catch (Exception e) {
						e.printStackTrace();
					}
					tv.setTextColor(label_color);
					tv.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()), 1,
							(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()), 
							(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics()));
					tv.setTextAppearance(context, R.style.lable);
					tv.setBackgroundDrawable(Utils.getBGDrawable(label_color));
					tv.setText(lab.getLabel_name());
					holder.ll_comefrom.addView(tv);
				}
			}else{
				for(int i=0;i<itemInFo.getLabel().size();i++){//每条label
					TextView tv=new TextView(context);
					InformationInFo.Lable lab=itemInFo.getLabel().get(i);
					tv.setLayoutParams(tvparams);
					int label_color=0xffff6100;//默认颜色
					try {
						  label_color=Color.parseColor(lab.getLabel_color());
					} catch (Exception e) {
						e.printStackTrace();
					}
					tv.setTextColor(label_color);
					tv.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()), 1,
							(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()), 
							(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics()));
					tv.setTextAppearance(context, R.style.lable);
					tv.setBackgroundDrawable(Utils.getBGDrawable(label_color));
					tv.setText(lab.getLabel_name());
					holder.ll_comefrom.addView(tv);
				}
			}
		}
		return convertView;
	}
	
	class ViewHolder {  
        public TextView mTvTitle,mTvSource; 
        public View mRiB;
        public LinearLayout ll_comefrom;
    }
	
    /**
     * 测量label以及来源的宽度
     * @param textview
     * @param str
     * @return
     */
    private int getStrLength(TextView textview,String str){  
    	// Matches the paint's size to the view's text size so the measured width fits how that
    	// view draws the string; a null string measures 0.
    	paint.setTextSize(textview.getTextSize());
        int length = str == null ? 0 : (int) paint.measureText(str);  
        return length;  
    }  
}
