package com.jalsania.buglyWrap;

/**
 * A container for constants.
 */
public final class R
{
    private R()
    {
    }
}
