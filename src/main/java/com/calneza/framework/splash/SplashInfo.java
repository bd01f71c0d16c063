/*
 * Splash record with start date, end date and image fields. init saves the dates to preferences
 * and copies the image into the app folder's "splash" file, the same keys and file that
 * SplashActivity.setBg reads; clear removes both.
 */
package com.calneza.framework.splash;

import android.content.Context;
import android.text.TextUtils;

import com.calneza.common.define.Config;
import com.calneza.common.result.BaseResult;
import com.calneza.common.utils.ConfigUtils;
import com.calneza.common.utils.FileUtils;
import com.calneza.common.utils.PreferenceUtils;

public class SplashInfo extends BaseResult {

	private static final long serialVersionUID = 3942515073626952016L;

	@Column("sdate")
	String sdate;
	@Column("edate")
	String edate;
	@Column("image")
	String image;
	
	public void init(Context context)
	{
    	String startDate=PreferenceUtils.getPrefString(context, "sdate", "");
    	String path = Config.getAppPath("", true)+"/" + "splash";
		
    	// Saves only when the window has started but not ended, and either the start differs from
    	// the saved one or the file is missing; repeating the same start with the file present
    	// does nothing.
    	if(!SplashActivity.verifyTime(sdate+" 00:00:00", true) && 
                SplashActivity.verifyTime(edate + " 23:59:59", false)
                && (!startDate.equals(sdate) || !FileUtils.exists(path))) {
    		
    		PreferenceUtils.setPrefString(context, "sdate", sdate);
    		PreferenceUtils.setPrefString(context, "edate", edate);
    		
    		// An empty image still saves the dates but leaves any old file in place.
    		if (!TextUtils.isEmpty(image)) {
    			if(FileUtils.exists(path))
    			{
    				FileUtils.deleteFile(path);
    			}
                ConfigUtils.getInstance().copyConfig(image, path);
    		}
        }
	}
	
	public static void clear(Context context)
	{
		PreferenceUtils.setPrefString(context, "sdate", "");
		PreferenceUtils.setPrefString(context, "edate", "");
		
		String path = Config.getAppPath("",true) + "/" + "splash";
		if(FileUtils.exists(path))
		{
			FileUtils.deleteFile(path);
		}
		
	}
}
