package com.talnora.dmm.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases the billing service lists as owned (bought and not yet consumed).
 */
public class Inventory {
    private final List<Purchase> mPurchases;

    Inventory(List<Purchase> purchases) {
        mPurchases = purchases;
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(mPurchases);
    }
}
