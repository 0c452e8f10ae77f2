package com.talnora.interfaces.feature.adswall.impl;

import com.talnora.interfaces.feature.adswall.IEfunAdsWall;

/**
 * The JP market's ads wall.
 */
public class EfunJpAdsWall implements IEfunAdsWall {
}
