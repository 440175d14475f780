/*
 * Runs a news search screen that takes a keyword from typed input, a saved history list or speech,
 * and shows paged results in a pull-to-refresh list. Every search path ends in getSearch. It
 * records the keyword in the comma-separated history kept by ShareData, requests one page from
 * TV4Api, and then either replaces the result rows for a new search or appends them for a next
 * page. The page token mPage is shared state: a new search resets it to "0", and each successful
 * reply stores the server's "p" value for the next pull-up. Views must be bound in
 * onActivityCreated before any click, refresh or speech callback touches them, since all of these
 * read the fields set there.
 */
package com.tv.galsalia.module.main.tv4.search;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.google.gson.reflect.TypeToken;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.main.tv3NewsEdition.adapter.NewsinformationLVAdapter;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.net.TV4Api;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class informationSearchFragment extends BasicFragment implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Page token sent with each request. It is "0" for a new search; otherwise it is the "p" value
     * from the last successful reply.
     */
    private String mPage;
    private NewsinformationLVAdapter mAdapter;
    private ListView mListView;
    /**
     * Rows shown so far for the current keyword; a new search replaces this list and each
     * next-page load adds to it.
     */
    private ArrayList<InformationInFo> mInformationList;
    private PullToRefreshListView prlv_serch_content;
    private SpeechRecognizer mIat;
    /**
     * Speech result segments keyed by their "sn" value. The LinkedHashMap keeps arrival order, so
     * joining the values rebuilds the phrase in the order it was spoken.
     */
    private HashMap<String,String> mIatResults = new LinkedHashMap<String,String>();
    private EditText et_input;
    private TextView tv_voice;
    private TextView tv_cancel;
    private View rl_voice;
    private View rl_history;
    private View rl_lvbg;
    private ImageView iv_voice;
    private View ll_seach_michint;
    private View ll_search_texthint;
    private TextView tv_seach_michint;
    private TextView tv_seach_clear;
    private TextView tv_text_hint;
    private ListView lv_history;
    private historyAdapter mHistoryAdapter;
    /**
     * Category id read from the fragment arguments and sent with every search request.
     */
    private String type_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tv4_information_search_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initSearchView must run before any search path can fire, since it reads type_id and
        // binds et_input; initHistory comes last and fills the history list at once through
        // setHistory.
        initSpeech();
        initSearchView();
        initListView();
        initHistory();
    }

    /**
     * Backing list shared by reference with mHistoryAdapter, so edits made here or by the
     * adapter's delete button are seen by both.
     */
    private ArrayList<String> mHistoryList;

    /**
     * Binds the history panel, adds a clear-all footer whose click goes to onClick, and loads the
     * saved entries; tapping an entry runs a new search for it.
     */
    private void initHistory() {
        rl_history = getView().findViewById(R.id.rl_history);

        lv_history = (ListView) getView().findViewById(R.id.lv_history);
        tv_text_hint = (TextView) getView().findViewById(R.id.tv_text_hint);
        mHistoryList = new ArrayList<String>();
        rl_history.setVisibility(View.VISIBLE);
        lv_history.setVisibility(View.GONE);
        mHistoryAdapter = new historyAdapter(mHistoryList);
        View v = LayoutInflater.from(getContext()).inflate(
                R.layout.search_history_clear, null);
        tv_seach_clear = (TextView) v.findViewById(R.id.tv_seach_clear);
        tv_seach_clear.setOnClickListener(this);
        // The footer is added before setAdapter so the list wraps the adapter with footer support.
        lv_history.addFooterView(v);
        lv_history.setAdapter(mHistoryAdapter);
        setHistory();
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is added after the entries, so positions below mHistoryList.size()
                // map straight to stored entries; the footer's own position is not an entry.
                if (position < mHistoryList.size())
                getSearch(true,type_id,mHistoryList.get(position));

            }
        });
    }

    /**
     * Reloads entries from the stored string; for example "news,sport," splits to [news, sport]
     * because String.split drops trailing empty strings. With no stored text it shows the empty
     * hint instead of the list.
     */
    private void setHistory() {
        ShareData sd = new ShareData(getContext());
        String historyStr = sd.getSearchHistory();
        if (StringUtil.isNotEmpty(historyStr)){
            // Cleared first so that repeated calls from onResume and onClick do not duplicate
            // entries.
            mHistoryList.clear();
            String[] mHistoryArr = historyStr.split(",");
            for (int i = 0; i < mHistoryArr.length; i++) {
                mHistoryList.add(mHistoryArr[i]);
            }
            tv_text_hint.setVisibility(View.GONE);
            lv_history.setVisibility(View.VISIBLE);
            mHistoryAdapter.setData(mHistoryList);
        }else{
            lv_history.setVisibility(View.GONE);
            tv_text_hint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads so the panel reflects history saved or cleared while the fragment was paused.
        setHistory();

    }

    private void initListView() {

        rl_lvbg = getView().findViewById(R.id.rl_lvbg);

        prlv_serch_content = (PullToRefreshListView) getView().findViewById(
                R.id.prlv_serch_content);

        mListView = prlv_serch_content.getRefreshableView();

        // BOTH enables pull-down, which runs a new search from the input text, and pull-up, which
        // loads the next page, through the two refresh callbacks below.
        prlv_serch_content.setMode(com.galsalia.SDK.pulltorefresh.PullToRefreshBase.Mode.BOTH);
        // Starts empty; rows arrive only through update in getSearch.
        mAdapter = new NewsinformationLVAdapter(getContext(),
                new ArrayList<InformationInFo>());
        mListView.setAdapter(mAdapter);
        prlv_serch_content.setOnRefreshListener(this);
    }

    /**
     * Creates the recognizer once and sets its dictation options; each voice session started from
     * the microphone image reuses this instance.
     */
    private void initSpeech() {
        SpeechUtility.createUtility(getContext(), "appid=YOUR_APP_ID");
        mIat = SpeechRecognizer.createRecognizer(getContext(), null);
        //初始化识别参数
        mIat.setParameter("params", null);
        //设置听写引擎
        mIat.setParameter("domain", "iat");
        //设置语言
        mIat.setParameter("language", "zh_cn");
        //设置语言区域
        mIat.setParameter("accent", "mandarin ");
        mIat.setParameter("asr_ptt", "0");
        mIat.setParameter("ivw_enroll_tmin", "1000");
        mIat.setParameter("engine_type", "cloud");
        // JSON results are the format that parseIatResult and printResult read.
        mIat.setParameter("result_type", "json");
    }

    /**
     * Binds the title bar and input views and routes their clicks to onClick; the keyboard's
     * search action hides the keyboard and starts a new search with the trimmed text.
     */
    private void initSearchView() {
        type_id = getArguments().getString("type_id");
        View ll_title_bg = getView().findViewById(R.id.ll_title_bg);
        ImageView iv_bg = (ImageView) getView().findViewById(R.id.iv_bg);
        et_input = (EditText) getView().findViewById(R.id.et_input);
        tv_voice = (TextView) getView().findViewById(R.id.tv_voice);
        tv_cancel = (TextView) getView().findViewById(R.id.tv_cancel);
        rl_voice = getView().findViewById(R.id.rl_voice);
        iv_voice = (ImageView) getView().findViewById(R.id.iv_voice);
        ll_seach_michint = getView().findViewById(R.id.ll_seach_michint);
        ll_search_texthint = getView().findViewById(R.id.ll_search_texthint);
        tv_seach_michint = (TextView) getView().findViewById(R.id.tv_seach_michint);
        iv_bg.setBackgroundResource(R.drawable.tv4_information_search_bg1);
        ll_title_bg.setBackgroundResource(R.drawable.title_bg);
        et_input.setVisibility(View.VISIBLE);

        tv_cancel.setOnClickListener(this);
        et_input.setOnClickListener(this);
        tv_voice.setOnClickListener(this);
        rl_voice.setOnClickListener(this);
        et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideInput(getContext(), v);
                    getSearch(true,type_id,v.getText().toString().trim());
                }
                // Returning false lets the editor's default handling of the action continue.
                return false;
            }
        });
    }

    /**
     * Central search path. An empty keyword only shows a prompt and stops the refresh spinner.
     * Otherwise it saves the keyword, resets mPage to "0" when isDown is true, and requests that
     * page. isDown true means a new search whose rows replace the old ones; false loads the next
     * page and appends its rows.
     */
    private void getSearch(final boolean isDown,String type_id, final String searchStr) {
        SDLog.e("infoz", "Search|type_id:"+type_id);
        if (StringUtil.isEmpty(searchStr)){
            showToast("请输入搜索关键字");
            // Ends any pull gesture that led here, so the spinner does not stay visible.
            prlv_serch_content.onRefreshComplete();
        }else {
            // Saved before the request, so the keyword stays in history even if the request fails.
            savaHistory(searchStr);
            if (isDown){
                mPage = "0";
            }
            TV4Api.getInstance(getContext()).searchNews(type_id,searchStr,mPage,getChildFragment(), new TVHttpResponseHandler() {
                @Override
                public void onSuccessDecrypt(int statusCode, Header[] headers,
                                             String responseString) {
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        if (!isDown){
                            // Next page: the parsed rows are appended to the current list, so 10
                            // rows shown plus 10 returned gives 20 rows passed to update.
                            ArrayList<InformationInFo> tempList = (ArrayList<InformationInFo>) GsonUtil.fromJson(obj.getString("news_plate"),
                                    new TypeToken<ArrayList<InformationInFo>>() {
                                    }.getType());
                            // a page load may come before any first search
                            if (mInformationList == null) {
                                mInformationList = new ArrayList<InformationInFo>();
                            }
                            for (int i = 0; i < tempList.size(); i++) {
                                mInformationList.add(tempList.get(i));
                            }
                        }else{
                            // New search: the returned list replaces the previous results
                            // entirely (update ignores an empty list, so the old rows go first).
                            mAdapter.clear();
                            mInformationList  = (ArrayList<InformationInFo>) GsonUtil.fromJson(obj.getString("news_plate"),
                                    new TypeToken<ArrayList<InformationInFo>>() {
                                    }.getType());
                        }
                        rl_lvbg.setBackgroundColor(getResources().getColor(R.color.main_bg_color));
                        mAdapter.update(mInformationList);
                        // Stored only after a successful parse. If JSON parsing throws earlier,
                        // mPage keeps its old value and the next pull-up asks for the same page
                        // again.
                        mPage = obj.getString("p");
                        SDLog.e("infoz","page:"+mPage);
                        // Once data has arrived, the results take the place of the voice and
                        // history panels.
                        rl_voice.setVisibility(View.GONE);
                        rl_history.setVisibility(View.GONE);
                        lv_history.setVisibility(View.GONE);
                        mAdapter.setSearchKey(searchStr);
                        prlv_serch_content.getRefreshableView();

                    } catch (SDException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailureDecrypt(int statusCode, Header[] headers,
                                             String responseString, Throwable throwable) {
                    // Shows the generic error text combined with the throwable's message.
                    showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
                }

                @Override
                public void onStart() {
                    showLoadding(R.string.getdata_loadding,false,false,null);
                }

                @Override
                public void onFinish() {
                    // Runs after both success and failure. It puts the searched keyword back in
                    // the box, which matters for history taps and speech, where the keyword was
                    // not typed, and places the cursor at its end.
                    et_input.setText(searchStr);
                    et_input.setSelection(et_input.length());
                    // The loading dialog closes after 200 ms and the refresh header after 300 ms,
                    // both posted to the calling thread's looper.
                    dismissLoaddingDelayed(200);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            prlv_serch_content.onRefreshComplete();
                        }
                    }, 300);
                }
            });
        }

    }

    /**
     * Appends the keyword plus a comma to the stored string unless it is already a whole entry.
     * Prefixing a comma lets the check match the first entry too: stored "news,sport," becomes
     * ",news,sport,", which contains ",sport,", so "sport" is not added again. "ort" is not found,
     * so the string becomes "news,sport,ort,".
     */
    private void savaHistory(String searchStr) {
        ShareData sd = new ShareData(mActivity);
        String old_h = sd.getSearchHistory();
        StringBuilder builder = new StringBuilder(old_h);
        builder.append(searchStr + ",");
        // match whole entries only, not the tail of a longer one
        if (!("," + old_h).contains(","+searchStr+",")){
            sd.saveSearchHistory(builder.toString());
        }
    }

    /**
     * Pull-down reruns the current input text as a new search, replacing the rows.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        String searchStr = et_input.getText().toString().trim();
        if (StringUtil.isNotEmpty(searchStr)){
            getSearch(true,type_id,searchStr);
        }else{
            showToast(getString(R.string.seach_input_keys));
            prlv_serch_content.onRefreshComplete();

        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        String searchStr = et_input.getText().toString().trim();
        if (StringUtil.isNotEmpty(searchStr)){
            getSearch(false,type_id,searchStr);
        }else{
            showToast(getString(R.string.seach_input_keys));
            prlv_serch_content.onRefreshComplete();

        }
    }

    @Override
    protected String getUmengName() {
        return getString(R.string.umeng_fragment_home_search);
    }

    @Override
    protected BasicFragment getChildFragment() {
        // Passed to TV4Api along with each search request.
        return informationSearchFragment.this;
    }

    /**
     * Handles clicks on the views registered in initSearchView and on the history footer. Tapping
     * the input box switches back from results to history. The voice button opens the voice panel
     * and arms the microphone image to start listening.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_voice) {
            rl_voice.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_cancel) {
            getActivity().finish();
        } else if (v.getId() == R.id.et_input) {
            rl_history.setVisibility(View.VISIBLE);
            rl_voice.setVisibility(View.GONE);
            setHistory();
            rl_lvbg.setBackgroundColor(getResources().getColor(R.color.transparent));
            mAdapter.clear();
        } else if (v.getId() == R.id.tv_voice) {

            rl_lvbg.setBackgroundColor(getResources().getColor(R.color.transparent));
            mAdapter.clear();
            iv_voice.setBackgroundResource(R.drawable.voice);
            rl_history.setVisibility(View.GONE);
            Utils.hideInput(getContext(), et_input);
            rl_voice.setVisibility(View.VISIBLE);
            ll_seach_michint.setVisibility(View.VISIBLE);
            ll_search_texthint.setVisibility(View.GONE);
            tv_seach_michint.setText(getString(R.string.seach_mic_hint2));
            // The listener is replaced on each tap of the voice button, so only one listener stays
            // attached.
            iv_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_search_texthint.setVisibility(View.VISIBLE);
                    et_input.setText("");
                    // Earlier segments are dropped so that a new session does not append to the
                    // previous phrase.
                    mIatResults.clear();
                    //不显示听写对话框
                    int ret = mIat.startListening(mRecognizerListener);
                    // A nonzero return means listening did not start, so the mic hint stays
                    // visible and the text hint is hidden again.
                    if (ret != 0) {
                        ll_search_texthint.setVisibility(View.GONE);
                    } else {
                        ll_seach_michint.setVisibility(View.GONE);
                    }
                }
            });
        } else if (v.getId() == R.id.tv_seach_clear) {
            // Stores the empty string, which setHistory treats as having no history.
            new ShareData(getContext()).saveSearchHistory("");
            mHistoryList.clear();
            mHistoryAdapter.setData(mHistoryList);
            lv_history.setVisibility(View.GONE);
            tv_text_hint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drives the voice panel from recognizer callbacks. Volume picks a meter image, speech start
     * swaps the hints, results fill the input and run a search, and errors restore the mic prompt.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Levels 0 to 7 each pick one of eight meter images; any other value leaves the
            // current image in place.
            switch (volume) {
                case 0:
                    iv_voice.setBackgroundResource(R.drawable.voice1);
                    break;
                case 1:
                    iv_voice.setBackgroundResource(R.drawable.voice2);
                    break;
                case 2:
                    iv_voice.setBackgroundResource(R.drawable.voice3);
                    break;
                case 3:
                    iv_voice.setBackgroundResource(R.drawable.voice4);
                    break;
                case 4:
                    iv_voice.setBackgroundResource(R.drawable.voice5);
                    break;
                case 5:
                    iv_voice.setBackgroundResource(R.drawable.voice6);
                    break;
                case 6:
                    iv_voice.setBackgroundResource(R.drawable.voice7);
                    break;
                case 7:
                    iv_voice.setBackgroundResource(R.drawable.voice8);
                    break;
            }
        }

        @Override
        public void onBeginOfSpeech() {
            ll_seach_michint.setVisibility(View.GONE);
            ll_search_texthint.setVisibility(View.VISIBLE);
        }

        @Override
        public void onEndOfSpeech() {
            //此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入;
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            SDLog.e("infoz", results.getResultString());
            printResult(results);
            // Only the final segment closes the voice panel; earlier segments still update the
            // input and run a search.
            if (isLast) {
                rl_voice.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(SpeechError error) {
            // Restores the panel's starting state with the alternate hint text, so the user can
            // tap the microphone again.
            ll_seach_michint.setVisibility(View.VISIBLE);
            tv_seach_michint.setText(getString(R.string.seach_mic_hint1));
            iv_voice.setBackgroundResource(R.drawable.voice);
            ll_search_texthint.setVisibility(View.GONE);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };


    /**
     * Merges one recognizer segment into the phrase and searches for it. The segment's words are
     * stored under its "sn" key, so a repeated sn overwrites the entry instead of duplicating it,
     * and then all values are joined in insertion order. For example, sn 1 giving "weather" and sn
     * 2 giving " today" produce "weather today". Each segment starts a new search that replaces
     * the rows.
     */
    private void printResult(RecognizerResult results) {
        String text = parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString returns an empty string when sn is missing, so such segments share one
            // key; if parsing fails, sn stays null, which LinkedHashMap accepts as a key.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        et_input.setText(resultBuffer.toString());
        et_input.setSelection(et_input.length());
        getSearch(true, type_id, et_input.getText().toString().trim());
    }

    /**
     * Joins the top candidate of each word: for {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} it
     * returns "ab". On any parse error it returns the words gathered before the failure, which may
     * be an empty string.
     */
    public static String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONArray words = new JSONObject(tokener).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");

                // Only the first candidate in cw is used; the rest are ignored.
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }


    /**
     * Adapter over the same list object as mHistoryList; each row shows an entry and a delete
     * button.
     */
    private class historyAdapter extends BaseAdapter {
        private ArrayList<String> list = new ArrayList<String>();

        public historyAdapter(ArrayList<String> mHistoryList) {
            list = mHistoryList;
        }

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public Object getItem(int position) {

            return list.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled through ViewHolder tags, so the delete listener is set again on
            // every bind to capture the current position.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_history_item, null);
                holder = new ViewHolder();
                holder.tv_context = (TextView) convertView.findViewById(R.id.tv_context);
                holder.tv_history_clear = (TextView) convertView.findViewById(R.id.tv_history_clear);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_context.setText(list.get(position));
            holder.tv_history_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry from the shared list, then rewrites storage by joining the
                    // remaining entries with trailing commas, the same format savaHistory
                    // produces; for example [news, sport] becomes "news,sport,".
                    list.remove(position);
                    notifyDataSetChanged();
                    // When the last entry is removed, the empty hint replaces the list.
                    if (list.isEmpty()) {
                        lv_history.setVisibility(View.GONE);
                        tv_text_hint.setVisibility(View.VISIBLE);
                    }
                    ShareData sd = new ShareData(getContext());
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < list.size(); i++) {
                        builder.append(list.get(i) + ",");
                    }
                    sd.saveSearchHistory(builder.toString());
                }
            });
            return convertView;
        }

        /**
         * Replaces the reference; setHistory passes mHistoryList itself, so the list stays shared.
         */
        public void setData(ArrayList<String> data) {
            list = data;
            notifyDataSetChanged();
        }

        private class ViewHolder {
            public TextView tv_context;
            public TextView tv_history_clear;
        }
    }
}
