/*
 * Cordova plugin that starts a face capture activity for each request. Every execute call first
 * initializes the face SDK with the license values from Config and stores the callback in a public
 * static field, so code outside this call can reach it. For "register" it reads "name" from the
 * first JSON argument and starts FaceLivenessExpActivity with that name as an extra. For "login"
 * it starts DengLuActivity. Both paths push the capture thresholds into the SDK's shared
 * FaceConfig first and use request code 18. Any other action returns false.
 */
package com.dalberen.renlian;

import android.content.Intent;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class Face extends CordovaPlugin {

    public static CallbackContext callbackContextcs = null;


    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        initLib();
        // The field is overwritten on every call, so only the most recent request's callback is
        // held.
        callbackContextcs=callbackContext;
        if (action.equals("register")) {
            JSONObject userinfo = args.getJSONObject(0);
            // JSONObject.get throws JSONException when "name" is absent, and execute passes that
            // exception on to Cordova.
            String name=userinfo.get("name").toString();
            register(name);
            return true;
        }else if(action.equals("login")){
            login();
            return true;
        }
        // Returning false tells Cordova that the action is not handled here.
        return false;
    }

    private void register(String name) {
        setFaceConfig();
        Intent intent = new Intent(webView.getContext(), FaceLivenessExpActivity.class);
        intent.putExtra("name",name);
        cordova.startActivityForResult(this,intent,18);
    }
    private void login() {
        setFaceConfig();
        Intent intent = new Intent(webView.getContext(), DengLuActivity.class);
        cordova.startActivityForResult(this,intent,18);
    }

    private void initLib(){
        FaceSDKManager.getInstance().initialize(webView.getContext(), com.dalberen.renlian.Config.licenseID,
                com.dalberen.renlian.Config.licenseFileName);
    }
    private void setFaceConfig() {
        // Reads the SDK's current config object, changes fields on it, then writes it back, so
        // settings not touched here keep their previous values.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        //活体动作列表
        config.setLivenessTypeList(ExampleApplication.livenessList);
        //随机动作活体
        config.setLivenessRandom(ExampleApplication.isLivenessRandom);
        //模糊度阈值
        config.setBlurnessValue(0.5F);
        //光照度阈值
        config.setBrightnessValue(40.0F);
        //裁剪人脸图片阈值
        config.setCropFaceValue(400);
        config.setHeadPitchValue(10);
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.6F);
        config.setOcclusionValue(0.5F);
        config.setCheckFaceQuality(true);
        config.setFaceDecodeNumberOfThreads(2);
        FaceSDKManager.getInstance().setFaceConfig(config);
    }
}
