/*
 * Shows a dialog of toggleable labels in two grids: program labels three per row and area labels
 * four per row, both read from the backend JSON kept in ShareData under video_locale. Each toggle
 * rewrites a dash-terminated label string in ShareData at once, so the stored string, not the
 * checkbox objects, holds the selection. When the close button is pressed, the stored label
 * strings are matched against the parsed lists to build dash-terminated id strings, which are
 * saved and passed to the CallBack before the dialog dismisses. onActivityCreated must run after
 * the view exists, since the grids and the close listener are all found through getView().
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemView.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.ScreenTools;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.framework.BasicDialogFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.NewsPlateDailogModel;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

public class videoPlateItemDialogFragment extends BasicDialogFragment {

    private LinearLayout ll_program_room;
    private LinearLayout ll_area_room;
    private CallBack mCallBack;
    /**
     * outSideTouch and cancelable are read only once, in onActivityCreated, so changing them later
     * has no effect on a dialog already shown.
     */
    private boolean outSideTouch = true;
    private boolean cancelable = false;
    private ShareData sd;
    private ArrayList<CheckBox> cb_program_list;
    private ArrayList<CheckBox> cb_area_list;
    /**
     * Parsed label lists; they stay null if reading the backend JSON fails, which the close
     * handler checks before looping.
     */
    private ArrayList<NewsPlateDailogModel.programModel> mProgramList;
    private ArrayList<NewsPlateDailogModel.areaModel> mAreaList;
    /**
     * Both start empty and are only ever appended to, in the close handler.
     */
    private String areaId = "";
    private String programId = "";

    /**
     * Receives both dash-terminated id strings, for example "3-7-" and "", once the close button
     * is pressed.
     */
    public interface CallBack {
        void getId(String programId, String areaId);
    }

    /**
     * The callback is stored before showing so the close handler can reach it; with a null manager
     * nothing is shown, but the callback is still kept.
     */
    public void show(FragmentManager manager, String tag, CallBack callBack) {
        mCallBack = callBack;
        if (manager != null)
            show(manager, tag);

    }

    @Override
    protected BasicDialogFragment getChildFragment() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because DialogFragment applies it when it builds the
        // dialog, which happens after this call.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogNoBackgroud);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_* attributes on the layout's root element are not
        // applied.
        return inflater.inflate(R.layout.ls_videoplateitem_dialog, null);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Both flags are applied here, after super, because the dialog only exists once
        // DialogFragment has created it.
        getDialog().setCanceledOnTouchOutside(outSideTouch);
        setCancelable(cancelable);
        // ShareData must exist before the close listener can run; initProgram and initArea each
        // replace it with a fresh instance.
        sd = new ShareData(getContext());
        getView().findViewById(R.id.ll_main_room).setBackgroundDrawable(Utils.getBGDrawable(Color.parseColor("#ffffff"), Color.parseColor("#ffffff")));

        // On close, collect the ids of the selected labels, persist them and report them back
        getView().findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids follow backend list order, not click order. Each is followed by "-":
                // selecting ids 3 and 7 gives "3-7-". With nothing selected the string is empty.
                // Membership is a test for the whole label within the stored label string.
                for (int i = 0; mAreaList != null && i < mAreaList.size(); i++)
                    if(hasLabel(sd.getVideoplatelArea(), mAreaList.get(i).getLable()))
                        areaId = areaId + mAreaList.get(i).getId() + "-";
                for (int i = 0; mProgramList != null && i < mProgramList.size(); i++)
                    if(hasLabel(sd.getVideoplatelProgram(), mProgramList.get(i).getLable()))
                        programId = programId + mProgramList.get(i).getId() + "-";
                // The ids are saved even when no callback was given, so a caller using the plain
                // show(manager, tag) still gets them stored.
                sd.saveProgramIds(programId);
                sd.saveAreaIds(areaId);
                if (mCallBack != null)
                    mCallBack.getId(programId, areaId);
                getDialog().dismiss();
            }
        });
        // The program grid is built before the area grid. Each reads the backend JSON on its own,
        // so a parse failure in one leaves the other intact.
        initProgram();
        initArea();
    }

    // Builds the program checkboxes in rows of three
    private void initProgram() {
        ll_program_room = (LinearLayout) getView().findViewById(R.id.ll_program_room);
        sd = new ShareData(getContext());
        String str = sd.getBackend();
        cb_program_list = new ArrayList<>();
        int pTop = ScreenTools.dip2px(getContext(), 8);
        int cb_p = ScreenTools.dip2px(getContext(), 4);
        int margin = ScreenTools.dip2px(getContext(), 2);
        try {
            // video_locale is read as text and parsed a second time to reach the program array. A
            // missing key throws JSONException, which is caught below before any row is added.
            String data = new JSONObject(str).getString("video_locale");
            mProgramList = (ArrayList<NewsPlateDailogModel.programModel>) GsonUtil.fromJson(new JSONObject(data).getString("program"),
                    new TypeToken<ArrayList<NewsPlateDailogModel.programModel>>(){}.getType());
            // Example: 7 programs give ceil(7 / 3.0) = 3 rows; 0 programs give no rows and an
            // empty container.
            int row = (int) Math.ceil((float) mProgramList.size() / 3);
            for (int j = 0; j < row; j++) {
                LinearLayout row_room = new LinearLayout(getContext());
                row_room.setOrientation(LinearLayout.HORIZONTAL);
                row_room.setPadding(0, pTop, 0, 0);
                LinearLayout.LayoutParams row_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                row_room.setLayoutParams(row_lp);
                row_room.setGravity(Gravity.CENTER_VERTICAL);
                // The loop bound is the list size, not 3, and the break at i == 2 caps a row at
                // three cells. For 7 items the last row gets index 6 plus placeholders at 7 and 8;
                // with only 2 items the single row has two cells, each half the width.
                for (int i = 0; i < mProgramList.size(); i++) {
                    final CheckBox cb = new CheckBox(getContext());
                    cb.setButtonDrawable(new ColorDrawable(0));
                    cb.setGravity(Gravity.CENTER);
                    cb.setTextSize(11);
                    cb.setTextColor(getContext().getResources().getColor(com.tv.galsalia.R.color.gb_textcolor));
                    // A width of 0 with weight 1 shares the row width equally among its cells.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    lp.setMargins(margin, 0, margin, 0);
                    cb.setPadding(cb_p, cb_p, cb_p, cb_p);
                    cb.setLayoutParams(lp);
                    int index = j * 3 + i;
                    // Indices past the end of the list give placeholders: checkboxes with no text,
                    // no listener and no background set here. They are added only so the cells in
                    // the last row keep the same width as in full rows.
                    if (index < mProgramList.size()) {
                        cb.setText(mProgramList.get(index).getLable());
                        cb.setBackgroundDrawable(Utils.getBGDrawable(Color.parseColor("#c8c8c8"), Color.parseColor("#ffffff")));
                        cb.setTextColor(getContext().getResources().getColor(com.tv.galsalia.R.color.gb_textcolor));
                        String area_str = sd.getVideoplatelProgram();
                        // The box is checked before the listener is attached, so restoring the
                        // saved state does not fire the listener and rewrite the store.
                        if (hasLabel(area_str, mProgramList.get(index).getLable())) {
                            cb.setBackgroundDrawable(Utils.getBGDrawable(Color.parseColor("#c8c8c8"), Color.parseColor("#ee7136")));
                            cb.setTextColor(Color.parseColor("#ffffff"));
                            cb.setChecked(true);
                        }
                        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // The stored string is read again on each toggle, not cached, so
                                // it includes edits made by the other checkboxes.
                                String old_area = sd.getVideoplatelProgram();
                                if (isChecked) {
                                    cb.setBackgroundDrawable(Utils.getBGDrawable(Color.parseColor("#c8c8c8"), Color.parseColor("#ee7136")));
                                    cb.setTextColor(Color.parseColor("#ffffff"));
                                    // Appending is skipped when the label is already present, so
                                    // the string never holds a label twice: "Sports-" plus News
                                    // becomes "Sports-News-".
                                    if (!hasLabel(old_area, buttonView.getText().toString())) {
                                        StringBuilder builder = new StringBuilder(old_area);
                                        builder.append(buttonView.getText().toString()+"-");
                                        sd.saveVideoplatelProgram(builder.toString());
                                    }
                                } else {
                                    cb.setBackgroundDrawable(Utils.getBGDrawable(Color.parseColor("#c8c8c8"), Color.parseColor("#ffffff")));
                                    cb.setTextColor(getContext().getResources().getColor(com.tv.galsalia.R.color.gb_textcolor));
                                    // This plain contains test also passes a label that is only
                                    // part of another label. removeLabel then finds no whole
                                    // match, and the same string is saved back.
                                    if (old_area.contains(buttonView.getText().toString())) {
                                        old_area = removeLabel(old_area, buttonView.getText().toString());
                                        sd.saveVideoplatelProgram(old_area);
                                    }
                                }
                            }
                        });
                    }
                    cb_program_list.add(cb);
                    row_room.addView(cb);
                    if (i == 2) break;
                }
                ll_program_room.addView(row_room);
            }
        } catch (SDException e) {
            // Parse failures from GsonUtil arrive as SDException. Both exceptions are only logged,
            // which leaves the grid empty and mProgramList null.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Builds the area checkboxes in rows of four
    private void initArea() {
        ll_area_room = (LinearLayout) getView().findViewById(R.id.ll_area_room);
        sd = new ShareData(getContext());
        String str = sd.getBackend();
        cb_area_list = new ArrayList<>();
        int pTop = ScreenTools.dip2px(getContext(), 8);
        int cb_p = ScreenTools.dip2px(getContext(), 4);
        // The horizontal margin here is 4dp per side, against 2dp in the program grid.
        int margin = ScreenTools.dip2px(getContext(), 4);
        try {
            String data = new JSONObject(str).getString("video_locale");
            mAreaList = (ArrayList<NewsPlateDailogModel.areaModel>) GsonUtil.fromJson(new JSONObject(data).getString("area"),
                    new TypeToken<ArrayList<NewsPlateDailogModel.areaModel>>(){}.getType());
            // Same layout as initProgram with four cells per row: 9 areas give ceil(9 / 4.0) = 3
            // rows, the last holding index 8 and three placeholders.
            int row = (int) Math.ceil((float) mAreaList.size() / 4);
            for (int j = 0; j < row; j++) {
                LinearLayout row_room = new LinearLayout(getContext());
                row_room.setOrientation(LinearLayout.HORIZONTAL);
                row_room.setPadding(0, pTop, 0, 0);
                LinearLayout.LayoutParams row_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                row_room.setLayoutParams(row_lp);
                row_room.setGravity(Gravity.CENTER_VERTICAL);
                for (int i = 0; i < mAreaList.size(); i++) {
                    final CheckBox cb = new CheckBox(getContext());
                    cb.setButtonDrawable(new ColorDrawable(0));
                    cb.setGravity(Gravity.CENTER);
                    cb.setTextSize(11);
                    cb.setTextColor(getContext().getResources().getColor(com.tv.galsalia.R.color.gb_textcolor));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    lp.setMargins(margin, 0, margin, 0);
                    cb.setPadding(cb_p, cb_p, cb_p, cb_p);
                    cb.setLayoutParams(lp);
                    int index = j * 4 + i;
                    if (index < mAreaList.size()) {
                        cb.setText(mAreaList.get(index).getLable());
                        cb.setBackgroundDrawable(Utils.getBGDrawable(Color.parseColor("#c8c8c8"), Color.parseColor("#ffffff")));
                        cb.setTextColor(getContext().getResources().getColor(com.tv.galsalia.R.color.gb_textcolor));
                        String program_str = sd.getVideoplatelArea();
                        // As in the program grid, the saved state is applied before the listener
                        // is attached, so restoring it writes nothing.
                        if (hasLabel(program_str, mAreaList.get(index).getLable())) {
                            cb.setBackgroundDrawable(Utils.getBGDrawable(Color.parseColor("#c8c8c8"), Color.parseColor("#ee7136")));
                            cb.setTextColor(Color.parseColor("#ffffff"));
                            cb.setChecked(true);
                        }
                        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // The add and remove rules match the program listener, but they
                                // write to the area label string instead.
                                String old_program = sd.getVideoplatelArea();
                                if (isChecked) {
                                    cb.setBackgroundDrawable(Utils.getBGDrawable(Color.parseColor("#c8c8c8"), Color.parseColor("#ee7136")));
                                    cb.setTextColor(Color.parseColor("#ffffff"));
                                    if (!hasLabel(old_program, buttonView.getText().toString())) {

                                        StringBuilder builder = new StringBuilder(old_program);
                                        builder.append(buttonView.getText().toString() + "-");
                                        sd.saveVideoplatelArea(builder.toString());
                                    }
                                } else {
                                    cb.setBackgroundDrawable(Utils.getBGDrawable(Color.parseColor("#c8c8c8"), Color.parseColor("#ffffff")));
                                    cb.setTextColor(getContext().getResources().getColor(com.tv.galsalia.R.color.gb_textcolor));
                                    if (old_program.contains(buttonView.getText().toString())) {
                                        old_program = removeLabel(old_program, buttonView.getText().toString());
                                        sd.saveVideoplatelArea(old_program);
                                    }
                                }
                            }
                        });
                    }
                    cb_area_list.add(cb);
                    row_room.addView(cb);
                    if (i == 3) break;
                }
                ll_area_room.addView(row_room);
            }
        } catch (SDException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Matches whole labels only, by framing both sides with dashes. With stored "Sports-News-",
     * the text "-Sports-News-" contains "-News-", so News matches but New does not; an empty
     * stored string matches nothing.
     */
    private static boolean hasLabel(String stored, String label) {
        return ("-" + stored).contains("-" + label + "-");
    }

    /**
     * Removes the framed label, then drops the leading dash again. Removing Sports from
     * "Sports-News-" turns "-Sports-News-" into "-News-", then "News-". A label that is absent
     * leaves the string unchanged.
     */
    private static String removeLabel(String stored, String label) {
        return ("-" + stored).replace("-" + label + "-", "-").substring(1);
    }
}
