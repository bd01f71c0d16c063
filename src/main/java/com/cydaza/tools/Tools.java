/*
 * Sends a command string to a local socket named rootd in Android's reserved namespace and returns
 * the integer reply. system returns -1 for a null or empty command, a connection or I/O failure,
 * or a reply shorter than four bytes.
 */
package com.cydaza.tools;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import java.io.IOException;

public class Tools {
    private static final String TAG = "Tools";
    private static final String SOCKET_NAME_ROOTD = "rootd";

    public static int system(final String cmd) {
        Log.d(TAG, "system command=" + cmd);

        int ret = -1;

        if (cmd == null || cmd.length() == 0) {
            return ret;
        }

        LocalSocket localSocket = null;
        try {
            localSocket = new LocalSocket();
            LocalSocketAddress socketAddress = new LocalSocketAddress(SOCKET_NAME_ROOTD, LocalSocketAddress.Namespace.RESERVED);
            localSocket.connect(socketAddress);

            localSocket.getOutputStream().write(cmd.getBytes());

            // reply is a 4-byte big-endian return code
            byte[] buf = new byte[4];
            // A single read must fill all four bytes; a shorter read leaves ret at -1.
            int count = localSocket.getInputStream().read(buf, 0, buf.length);
            if (count == buf.length) {
                // Big-endian decode, e.g. bytes 00 00 01 02 give 1*256+2 = 258.
                ret = (buf[0] & 0xff) << 24 | (buf[1] & 0xff) << 16 | (buf[2] & 0xff) << 8 | buf[3] & 0xff;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (localSocket != null) {
            try {
                localSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Log.d(TAG, "system call ret=" + ret);
        return ret;
    }
}
