// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechError): an error that ended a
// recognition, with the SDK's error code.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    public SpeechError(int errorCode, String description) {
        super(description + " (错误码:" + errorCode + ")");
    }
}
