package com.cydaza.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A10: no root daemon listens here, so a command gets -1, as an empty one does.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    @Test
    public void commandWithoutDaemonGivesMinusOne() {
        assertEquals(-1, Tools.system(""));
        assertEquals(-1, Tools.system("reboot"));
    }
}
