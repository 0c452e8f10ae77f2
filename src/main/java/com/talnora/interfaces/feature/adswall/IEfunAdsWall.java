package com.talnora.interfaces.feature.adswall;

/**
 * An ads wall, as EfunAdsWallFactory makes it for the market.
 */
public interface IEfunAdsWall {
}
