/*
 * Base64-encodes a file one chunk at a time. setInputFile must be called first to open the stream.
 * After that, each encode call reads up to 24576 bytes into the shared buffer and returns that
 * chunk's encoding. It returns null and closes the stream at end of file or on a read error, so
 * callers repeat encode until they get null.
 */
package com.dalberen.renlian.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileBase64Encoder {

    private InputStream inputStream;
    private byte[] buffer;

    public FileBase64Encoder() {
        buffer = new byte[1024 * 24];
    }

    public void setInputFile(File file) throws FileNotFoundException {
        inputStream = new FileInputStream(file);
    }

    public byte[] encode() {
        byte[] encoded = null;
        int readNumber;
        try {
            readNumber = inputStream.read(buffer);
            if (readNumber == -1) {
                closeInputStream();
                return encoded;
            }

        } catch (IOException e) {
            closeInputStream();
            e.printStackTrace();
            return encoded;
        }
        // Only the bytes read in this call are encoded, so leftover bytes from an earlier, longer
        // read are excluded.
        encoded = android.util.Base64.encode(buffer, 0, readNumber, android.util.Base64.DEFAULT);
        return encoded;
    }

    private void closeInputStream() {
        try {
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
