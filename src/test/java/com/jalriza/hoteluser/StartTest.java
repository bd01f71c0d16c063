package com.jalriza.hoteluser;

import static org.junit.Assert.assertTrue;

import com.dalberen.renlian.Config;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import replacement.FaceService;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static FaceService service;

    @BeforeClass
    public static void up() throws Exception {
        service = FaceService.start(0, Config.apiKey, Config.secretKey);
        Config.serverUrl = service.url();
    }

    @AfterClass
    public static void down() {
        service.stop();
    }

    @Test
    public void start() throws Exception {
        String line = null;
        for (int i = 0; i < 100 && line == null; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.tag.equals("wtf")) line = item.msg;
            }
            Thread.sleep(50);
        }
        System.out.println(line);
        assertTrue(line, line.startsWith("AccessToken->24."));
    }
}
