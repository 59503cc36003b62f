/*
 * Tracks whether the device has a network connection and forwards changes to registered listeners.
 * State is static and shared by all callers: the listener list, the last known availability, and
 * whether a callback event has arrived yet. Until the registered default-network callback has
 * fired once, connectionAvailable polls the system for connected Wi-Fi or mobile networks. After
 * the first event it returns the cached value instead. Unregistering switches it back to polling.
 */
package com.alvabex.fantasyracing.globalreceivers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.alvabex.fantasyracing.StickyApp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Utilisation :
 *
 * Demarrage : StickyAppConnectivityManager.getInstance(this).registerNetworkCallback();
 * Arret : StickyAppConnectivityManager.getInstance(this).unregisterNetworkCallback();
 *
 * Verifier si connexion dispo : StickyAppConnectivityManager.connectionAvailable
 *
 * Ajouter un listener pour changement d'etat : StickyAppConnectivityManager.addListener()
 * PRENDRE SOIN DE LE RETIRER APRES via StickyAppConnectivityManager.removeListener()
 *
 */

public class StickyAppConnectivityManager {

    private static final String LOG_TAG = StickyAppConnectivityManager.class.getSimpleName();

    /**
     * Copy-on-write, so callbacks iterate over a snapshot while listeners are added or removed. A
     * listener removed during a dispatch may still receive that one event.
     */
    private static List<ConnectivityChangeListener> listeners = new CopyOnWriteArrayList<>();
    private static boolean internetAvailable = false;
    /**
     * Set only when a callback event arrives, not by registerNetworkCallback itself, so polling
     * continues between registering and the first event.
     */
    private static boolean callbackRegistered = false;

    private static StickyAppConnectivityManager instance = null;

    /**
     * If no callback event has been seen, the state is computed from all networks. A null context
     * then gives false. After onLost, this returns false without polling.
     */
    public static boolean connectionAvailable(Context context) {

        if (callbackRegistered) {
            StickyApp.log(LOG_TAG, "Network - ", "connectionAvailable, internetAvailable : " + internetAvailable, true);
            return internetAvailable;
        }

        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] allNetworks = cm.getAllNetworks();

            boolean hasWifiConnection = false;
            boolean hasCellularConnection = false;

            // Only TYPE_WIFI and TYPE_MOBILE are counted; other network types never make the
            // result true. The |= means a single connected network of a type is enough for that
            // type's flag.
            for (Network network : allNetworks) {
                NetworkInfo currentNetwork = cm.getNetworkInfo(network);
                if (currentNetwork != null && currentNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    hasWifiConnection |= currentNetwork.isConnected();
                }

                if (currentNetwork != null && currentNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    hasCellularConnection |= currentNetwork.isConnected();
                }

            }
            StickyApp.log(LOG_TAG, "Network - ", "connectionAvailable, calculated state : " + (hasCellularConnection || hasWifiConnection), true);
            return hasCellularConnection || hasWifiConnection ? true : false;

        } else {
            StickyApp.log(LOG_TAG, "Network - ", "connectionAvailable, return false.", true);
            return false;
        }
    }

    /**
     * Duplicates are detected with equals, so an equal listener is not added twice.
     */
    public static void addListener(ConnectivityChangeListener newListener) {
        if (!listeners.contains(newListener))
            listeners.add(newListener);
    }

    /**
     * Matches by identity (==), unlike addListener, which uses equals, and removes only the first
     * match.
     */
    public static void removeListener(ConnectivityChangeListener listenerToRemove) {
        for (ConnectivityChangeListener listener : listeners) {
            if (listener == listenerToRemove) {
                listeners.remove(listener);
                break;
            }
        }
    }

    /**
     * The context from the first call is kept for the singleton's lifetime; later context
     * arguments are ignored.
     */
    public static StickyAppConnectivityManager getInstance(Context context) {
        if (instance == null)
            instance = new StickyAppConnectivityManager(context);
        return instance;
    }

    private Context context;
    private StickyAppNetworkCallback stickyAppNetworkCallback;

    private StickyAppConnectivityManager(Context context) {
        this.context = context;
        this.stickyAppNetworkCallback = new StickyAppNetworkCallback();
    }

    /**
     * Clearing callbackRegistered sends connectionAvailable back to polling. internetAvailable
     * keeps its last value but is no longer read.
     */
    public void unregisterNetworkCallback() {
        StickyApp.log(LOG_TAG, "Network - ", "StickyAppConnectiviyManager => unregisterNetworkCallback", true);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.unregisterNetworkCallback(stickyAppNetworkCallback);
        callbackRegistered = false;
    }

    /**
     * Tracks the system default network. callbackRegistered stays false until onAvailable or
     * onLost is delivered.
     */
    public void registerNetworkCallback() {
        StickyApp.log(LOG_TAG, "Network - ", "StickyAppConnectiviyManager => registerNetworkCallback", true);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.registerDefaultNetworkCallback(stickyAppNetworkCallback);
    }

    private class StickyAppNetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            StickyApp.log(LOG_TAG, "Network - ", "StickyAppConnectiviyManager => onAvailable", true);
            // Marking registration here, on the first event, is what switches connectionAvailable
            // from polling to the cached value.
            callbackRegistered = true;
            internetAvailable = true;
            for (ConnectivityChangeListener listener : listeners) {
                listener.onConnectivityChange(internetAvailable);
            }
        }

        @Override
        public void onLost(Network network) {
            StickyApp.log(LOG_TAG, "Network - ", "StickyAppConnectiviyManager => onLost", true);
            callbackRegistered = true;
            internetAvailable = false;
            for (ConnectivityChangeListener listener : listeners) {
                listener.onConnectivityChange(internetAvailable);
            }
        }
    }
}
