// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechUtility): the SDK's set-up,
// which a recognizer needs before it can be made. There is no speech service to sign in to.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }

    static synchronized SpeechUtility getUtility() {
        return utility;
    }
}
