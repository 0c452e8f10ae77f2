package com.jalsania.android.domain;

/**
 * A container for constants.
 */
public final class R
{
    private R()
    {
    }

    /**
     * String constants used in the project
     */
    public static final class string
    {
        public static final int app_name = 2131558462;

        private string()
        {
        }
    }
}
