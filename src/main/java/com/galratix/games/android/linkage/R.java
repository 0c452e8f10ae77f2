package com.galratix.games.android.linkage;

public final class R {
   
    private R() {}
    
    public static final class string {
        public static final int dmm_games_android_linkage_pref = 2131558548;
        private string() {}
    }

}
