/*
 * Checks three face helpers. FileBase64Encoder is fed 60000 seeded random bytes and read chunk by
 * chunk until encode() returns null; the joined text must decode to the same bytes. UploadParser
 * maps a JSON ret field, a missing one and unparseable text to numbers. DateUtil is checked for
 * round-trip formatting and for the last day of a month.
 */
package com.dalberen.renlian.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dalberen.renlian.parser.UploadParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Calendar;
import java.util.Random;

/**
 * A9: FileBase64Encoder, UploadParser and DateUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceHelpersTest {

    @Test
    public void encoderChunksJoinToTheFile() throws Exception {
        byte[] data = new byte[60000];
        // Seed 1 makes the bytes, and so the chunk count, the same on every run.
        new Random(1).nextBytes(data);
        File file = File.createTempFile("face", ".jpg");
        Files.write(file.toPath(), data);
        FileBase64Encoder encoder = new FileBase64Encoder();
        encoder.setInputFile(file);
        StringBuilder text = new StringBuilder();
        int chunks = 0;
        // chunks++ runs in the update clause, after each non-null chunk has been appended, so it
        // counts exactly the chunks returned.
        for (byte[] chunk = encoder.encode(); chunk != null; chunk = encoder.encode(), chunks++) {
            text.append(new String(chunk));
        }
        assertEquals(3, chunks);
        // The MIME decoder skips line breaks, so any breaks in the encoded text do not affect the
        // comparison.
        assertArrayEquals(data, Base64.getMimeDecoder().decode(text.toString()));
    }

    @Test
    public void uploadParserReadsRet() throws Exception {
        UploadParser parser = new UploadParser();
        assertEquals(Integer.valueOf(7), parser.parse("{\"ret\":7}"));
        assertEquals(Integer.valueOf(0), parser.parse("{}"));
        // 7 when ret is present, 0 when it is missing, -1 when the text is not JSON.
        assertEquals(Integer.valueOf(-1), parser.parse("not json"));
    }

    @Test
    public void dateFormatsUseTheirArgument() {
        DateUtil util = DateUtil.GetInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.set(2020, Calendar.MARCH, 7, 9, 5, 0);
        String text = util.format11(calendar.getTime());
        assertEquals("03月07日 09:05", text);
        // format11 keeps only month, day, hour and minute, so parsing the text and formatting it
        // again gives the same string.
        assertEquals(util.format11(util.setStringToDate11(text)), text);
        assertEquals(java.text.DateFormat.getDateInstance().format(calendar.getTime()), util.format6(calendar.getTime()));
        // Takes "yyyy-MM" or "yyyy-MM-dd"; 2024 is a leap year, so February ends on the 29th, and
        // 2023's on the 28th.
        assertEquals("2024-02-29", util.getLastDayOfMonth("2024-02"));
        assertEquals("2023-02-28", util.getLastDayOfMonth("2023-02-15"));
    }
}
