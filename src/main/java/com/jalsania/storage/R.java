package com.jalsania.storage;

/**
 * A container for constants.
 */
public final class R
{
    private R()
    {
    }
}
