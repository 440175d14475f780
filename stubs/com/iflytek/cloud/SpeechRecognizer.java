// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechRecognizer): there is no
// microphone or speech service here, so a started recognition ends in the error the real SDK
// reports when it cannot record (20006). Only tests can give it something to hear, through
// setTestSpeech; the text then comes back as one final result in the SDK's json format.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {

    /** ErrorCode.ERROR_AUDIO_RECORD of the real SDK. */
    private static final int ERROR_AUDIO_RECORD = 20006;

    private static String testSpeech;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private SpeechRecognizer() {
    }

    /** Null until SpeechUtility.createUtility has run, as in the real SDK. */
    public static SpeechRecognizer createRecognizer(Context context, Object initListener) {
        // initListener is never called here, whereas the real SDK reports the engine's start
        // through its onInit.
        return SpeechUtility.getUtility() == null ? null : new SpeechRecognizer();
    }

    /** Only tests call this: the next recognition hears this text. */
    public static void setTestSpeech(String text) {
        testSpeech = text;
    }

    /** There is no engine to tune, so the parameters are taken and not used. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        final String text = testSpeech;
        testSpeech = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (text == null) {
                    listener.onError(new SpeechError(ERROR_AUDIO_RECORD, "录音失败"));
                    return;
                }
                // onVolumeChanged and onEvent are never called here, unlike the real SDK, which
                // reports the volume while it records.
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                listener.onResult(new RecognizerResult(toResultJson(text)), true);
            }
        });
        return 0;
    }

    private static String toResultJson(String text) {
        try {
            JSONArray cw = new JSONArray().put(new JSONObject().put("w", text));
            JSONArray ws = new JSONArray().put(new JSONObject().put("cw", cw));
            return new JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
