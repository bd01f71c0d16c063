package com.dalberen.renlian;

import android.app.Activity;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.dalberen.renlian.exception.FaceError;
import com.dalberen.renlian.model.RegResult;
import com.dalberen.renlian.utils.OnResultListener;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Face register: captures a face while in front, registers it through APIService under the name
 * in the extra "name", and answers the Cordova call once through Face.callbackContextcs: success
 * with the service's result, error on any failure or cancel. Then it finishes.
 */
public class FaceLivenessExpActivity extends Activity implements FaceSDKManager.ICaptureListener {
    private boolean answered;

    @Override
    protected void onResume() {
        super.onResume();
        FaceSDKManager.getInstance().startCapture(this, this);
    }

    @Override
    public void onCaptureCompletion(File faceImage) {
        String name = getIntent().getStringExtra("name");
        APIService.getInstance().reg(new OnResultListener<RegResult>() {
            @Override
            public void onResult(RegResult result) {
                answerResult(result.getJsonRes(), null);
            }

            @Override
            public void onError(FaceError error) {
                answer(false, error.getErrorMessage());
            }
        }, faceImage, name, name);
    }

    @Override
    public void onCaptureError(String message) {
        answer(false, message);
    }

    /**
     * Answers success with the reply's "result", or with the first user in its user list when
     * listKey is given.
     */
    protected void answerResult(String jsonRes, String listKey) {
        try {
            JSONObject result = new JSONObject(jsonRes).getJSONObject("result");
            answer(true, listKey == null ? result : result.getJSONArray(listKey).getJSONObject(0));
        } catch (JSONException e) {
            answer(false, "bad reply: " + jsonRes);
        }
    }

    /**
     * Answers once, on the main thread, and finishes.
     */
    protected void answer(final boolean success, final Object message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (answered) {
                    return;
                }
                answered = true;
                CallbackContext callbackContext = Face.callbackContextcs;
                if (callbackContext != null) {
                    if (success) {
                        callbackContext.success((JSONObject) message);
                    } else {
                        callbackContext.error(String.valueOf(message));
                    }
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        answer(false, "cancelled");
        super.onDestroy();
    }
}
