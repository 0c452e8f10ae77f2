package com.jalsania.notice;

/**
 * The game activity's notice board, as far as the activity drives it (made, paused, resumed and
 * gone with the activity). Nothing in the app puts a notice on it, so there is nothing to show,
 * hold or free: the four calls do nothing.
 */
public class NoticeBoardWrap {

    public static void initNoticeBoard() {
    }

    public static void onActivityPause() {
    }

    public static void onActivityResume() {
    }

    public static void destroyNoticeView() {
    }
}
