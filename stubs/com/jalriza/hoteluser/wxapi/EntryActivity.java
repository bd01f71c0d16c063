// Plain stand-in for the WeChat sign-in callback activity (a sign-in service, not rebuilt): it
// calls no WeChat API and finishes as soon as it is created.
package com.jalriza.hoteluser.wxapi;

import android.app.Activity;
import android.os.Bundle;

public class EntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
