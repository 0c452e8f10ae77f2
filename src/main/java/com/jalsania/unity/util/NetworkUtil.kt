/*
 * Tracks the connection type as one of the four constants. On API 24 and up,
 * registerNetworkCallback installs a default-network callback that writes currentNetworkType, and
 * getCurrentNetworkType returns that cached value. The value stays DISCONNECT until the callback
 * first fires. unregisterNetworkCallback needs an earlier register, since it dereferences the
 * stored callback. Below API 24, each query reads the active NetworkInfo directly instead.
 */
package com.jalsania.unity.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.util.Log

object NetworkUtil {

    private const val TAG = "NetWorkUtil"

    const val NETWORK_TYPE_DISCONNECT = -1
    const val NETWORK_TYPE_CELLULAR = 1
    const val NETWORK_TYPE_WIFI = 2
    const val NETWORK_TYPE_OTHERS = 999

    /**
     * Written on the connectivity callback thread and read from whatever thread asks, so it is
     * volatile.
     */
    @Volatile
    private var currentNetworkType = NETWORK_TYPE_DISCONNECT

    /**
     * Kept so unregisterNetworkCallback can pass the same instance that was registered.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    @JvmStatic
    fun registerNetworkCallback(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                    Log.d(TAG, "networkCallback.onAvailable: $networkCapabilities")
                    // When the capabilities are null, the previous type is left unchanged.
                    if (networkCapabilities != null) {
                        // Cellular is tested first, so a network reporting both cellular and Wi-Fi
                        // transports counts as cellular. Any other transport maps to OTHERS.
                        currentNetworkType = when {
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                                NETWORK_TYPE_CELLULAR
                            }
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) or
                                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) -> {
                                NETWORK_TYPE_WIFI
                            }
                            else -> NETWORK_TYPE_OTHERS
                        }
                    }
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                    Log.d(TAG, "networkCallback.onLost")
                    // Losing the default network marks it disconnected until onAvailable reports a
                    // new default.
                    currentNetworkType = NETWORK_TYPE_DISCONNECT
                }
            }
            connectivityManager.registerDefaultNetworkCallback(networkCallback!!)
        }
    }

    @JvmStatic
    fun unregisterNetworkCallback(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.unregisterNetworkCallback(networkCallback!!)
            networkCallback = null
        }
    }

    @JvmStatic
    fun getCurrentNetworkType(context: Context): Int {
        // On API 24 and up this returns only the cached value and ignores context.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentNetworkType
        } else {
            getCurrentNetworkTypePreN(context)
        }
    }

    @Suppress("DEPRECATION")
    private fun getCurrentNetworkTypePreN(context: Context): Int {
        var result = NETWORK_TYPE_OTHERS
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
        if (activeNetwork?.isConnectedOrConnecting == true) {
            when (activeNetwork.type) {
                ConnectivityManager.TYPE_WIFI -> {
                    result = NETWORK_TYPE_WIFI
                }
                ConnectivityManager.TYPE_MOBILE,
                ConnectivityManager.TYPE_MOBILE_MMS,
                ConnectivityManager.TYPE_MOBILE_SUPL,
                ConnectivityManager.TYPE_MOBILE_DUN,
                ConnectivityManager.TYPE_MOBILE_HIPRI -> {
                    result = NETWORK_TYPE_CELLULAR
                }
            }
        } else {
            result = NETWORK_TYPE_DISCONNECT
        }
        return result
    }
}
