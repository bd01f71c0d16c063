/*
 * Shared integer event codes 1000 and 1001, with EMDIA_BUFF_CHANGE derived as 1001 + 1 = 1002.
 */
package com.calneza.common.media.player;

public class Preferences {
    public static final int MEDIA_ENDED = 1000;
    public static final int MEDIA_ERROR = 1001;

    public static final int EMDIA_BUFF_CHANGE = MEDIA_ERROR + 1;
}
