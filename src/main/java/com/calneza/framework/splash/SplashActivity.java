/*
 * Splash screen base for a user-service activity: it loads the splash layout, picks a background,
 * and on first use clears the app folder and may send the user to a guide page instead of logging
 * in. setBg reads a start and end date saved in preferences. Inside that window it shows a stored
 * "splash" image from the app folder; otherwise it calls the empty innerSetBackGround hook. Once
 * the end date has passed, SplashInfo.clear removes the saved window and the image. verifyTime is
 * the shared date check, which SplashInfo also uses when it saves a new window.
 */
package com.calneza.framework.splash;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calneza.common.R;
import com.calneza.common.define.Config;
import com.calneza.common.support.BaseActivity;
import com.calneza.common.support.BaseFragmentActivity;
import com.calneza.common.target.ActivityMgrTarget;
import com.calneza.common.utils.FileUtils;
import com.calneza.common.utils.PreferenceUtils;
import com.calneza.framework.usr.UserService;
import com.calneza.framework.usr.UserServiceActivity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@ActivityMgrTarget(fillSrceen = true, noTitle = true)
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public abstract class SplashActivity<T extends UserService<?>> extends UserServiceActivity<T> {
   /**
    * Holds the R.id.bg view, looked up again on each setImageBg call.
    */
   protected View view;

    @Override
    public int onBeforeCreate() {
        return R.layout.activity_splash_layout;
    }

    @Override
    public boolean initComponent() {
        setBg();
        return false;
    }

    /**
     * Deletes the folder that setImageBg reads the "splash" image from, so a first launch also
     * drops any old splash.
     */
    protected void clearFilePath()
    {
    	// Without a root path the app folder would be the storage root itself: nothing is cleared.
    	if (!TextUtils.isEmpty(Config.getAppPath("")))
    		FileUtils.deleteFile(Config.getAppPath("", true));
    }

    @Override
    public void setComponent(Bundle saveInstanceState) {

    	// On first use, unless a SkipGuidPage annotation says to skip, control goes to the guide
    	// page and auto-login is not attempted.
    	if (checkisFirstUsed()) {
    		/**
    		 * 删除文件夹所有信息
    		 */
    		clearFilePath();
            if(!checkSkip()) {
                toGuidPage();
                return;
            }
        }
        if (usrSvr != null) {
            usrSvr.autoLogin();
        }
    }

    protected boolean checkisFirstUsed(){
        // True while the "cjl_new" preference is unset or false; nothing in this class sets it.
        return !PreferenceUtils.getPrefBoolean(this, "cjl_new", false);
    }
    /**
     * 是否跳过向导页
     * true,跳过向导页
     */
    protected boolean checkSkip(){
        // With no annotation found, the result stays false and the guide page is shown.
        boolean ret = false;
        Class<?> clazz = getClass();
        // Walks up from the runtime class to the nearest class carrying the annotation. The class
        // whose direct parent is BaseActivity or BaseFragmentActivity is the last one checked, so
        // those bases and their ancestors are never checked.
        while(true) {
            if(clazz.isAnnotationPresent(SkipGuidPage.class)) {
                SkipGuidPage sk = clazz.getAnnotation(SkipGuidPage.class);
                ret = sk.value();
                break;
            }
            if(clazz.getSuperclass().equals(BaseActivity.class) || clazz.getSuperclass().equals(BaseFragmentActivity.class))
            {
                break;
            }
            clazz = clazz.getSuperclass();
            // Stops the walk at Object when neither base class is in the chain.
            if(clazz == Object.class) {
                break;
            }
        }
        return ret;
    }
    /**
     * 配置引导页
     */
    protected abstract void toGuidPage();

    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface SkipGuidPage {
        /**
         * 是否跳过向导页
         */
        boolean value() default true;
    }

    public void setBg()
    {
    	// Values are expected as yyyy-MM-dd, since a day-start or day-end time is appended to
    	// match verifyTime's pattern.
    	String startDate=PreferenceUtils.getPrefString(currentActivity, "sdate", "");
    	String endDate=PreferenceUtils.getPrefString(currentActivity, "edate", "");
        if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            // The start check is false once the start day has begun, and then the image is used
            // only while the end day has not finished. For a window from day 2 to day 5, on day 3
            // the start has passed and the end is ahead, so the image is used. An unparseable
            // start counts as begun.
            if (!verifyTime(startDate + " 00:00:00", true)){
                if(verifyTime(endDate + " 23:59:59", false)) {
                    setImageBg("splash");
                } else{
                    innerSetBackGround();
                }
            } else {
                innerSetBackGround();
            }

            // Once the end moment has passed, the saved window and image file are cleared, so
            // later launches go straight to the default background.
            if (!verifyTime(endDate + " 23:59:59", false)){
                SplashInfo.clear(currentActivity);
            }
        } else {
            innerSetBackGround();
        }
    }

    /**
     * Empty here, so without an override the layout's own background stays.
     */
    protected void innerSetBackGround() {}

    /**
     * 设置闪屏
     * @param img 系统时间检测通过，则设置显示图片
     */
    protected void setImageBg(String img) {
    	try{
            view = findViewById(R.id.bg);

    		if(view != null) {
                if (!TextUtils.isEmpty(img)) {
                    // The name is resolved inside the app folder; a missing file leaves the
                    // background unchanged.
                    String path = Config.getAppPath("", true)+"/" + img;
                    if (FileUtils.exists(path)) {
                        BitmapFactory.Options option = new BitmapFactory.Options();
                        // Sampling by 4 decodes a quarter of the width and height, about a
                        // sixteenth of the pixels. OutOfMemoryError is still caught below because
                        // it is not an Exception.
                        option.inSampleSize = 4;
                        Bitmap bp = BitmapFactory.decodeFile(path, option);
                        view.setBackground(new BitmapDrawable(bp));
                    }
                }
            }
    	}catch (Exception e) {
    		e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
    	
    }

    /**
     * 设置闪屏
     * @param img 背景资源id
     */
    protected void setImageBg(int img) {
        // Resource variant with no memory handling; it does nothing if the layout lacks R.id.bg.
        view = findViewById(R.id.bg);

        if(view != null) {
            view.setBackgroundResource(img);
        }
    }

    /**
     * 验证时间是否有效
     * @param timeTick 时间字符串
     * @param isend 为true时，时间等于当前时间也视为无效
     * @return 时间晚于当前时间时为true
     */
    public static boolean verifyTime(String timeTick, boolean isend) {
        // Returns true when the time is after now. At exactly now, isend true gives true and isend
        // false gives false; a parse failure gives false.
        boolean ret = true;
        // A new formatter on each call means this static method shares no formatter state; parsing
        // uses the device's default time zone.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date btime = df.parse(timeTick);
            Date ctime = new Date();
            if(isend) {
                if (btime.getTime() < ctime.getTime()) {
                    ret = false;
                }
            } else {
                if (btime.getTime() <= ctime.getTime()) {
                    ret = false;
                }
            }
        }catch (Exception e) {
            ret = false;
        }
        return ret;
    }

}
