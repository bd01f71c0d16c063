/*
 * Subclass of EntryActivity with no members of its own, placed in the wxapi package.
 */
package com.jalriza.hoteluser.wxapi;

public class WXEntryActivity extends EntryActivity {
}
