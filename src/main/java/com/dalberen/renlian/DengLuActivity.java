package com.dalberen.renlian;

import com.dalberen.renlian.exception.FaceError;
import com.dalberen.renlian.model.ResponseResult;
import com.dalberen.renlian.utils.OnResultListener;

import java.io.File;

/**
 * Face login: like the register activity, but identifies the captured face within the group and
 * answers success with the matched user.
 */
public class DengLuActivity extends FaceLivenessExpActivity {

    @Override
    public void onCaptureCompletion(File faceImage) {
        APIService.getInstance().identify(new OnResultListener<ResponseResult>() {
            @Override
            public void onResult(ResponseResult result) {
                answerResult(result.getJsonRes(), "user_list");
            }

            @Override
            public void onError(FaceError error) {
                answer(false, error.getErrorMessage());
            }
        }, faceImage);
    }
}
