package com.fendatro.ao.pjxx;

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

    /**
     * Style constants used in the project
     */
    public static final class style
    {
        public static final int UnityThemeSelector = 2131624256;

        private style()
        {
        }
    }

    /**
     * Drawable constants used in the project
     */
    public static final class drawable
    {
        public static final int app_banner = 2131165268;
        public static final int app_icon = 2131165269;

        private drawable()
        {
        }
    }
}
