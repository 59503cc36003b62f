/*
 * Receives true when a network becomes available and false when it is lost.
 */
package com.alvabex.fantasyracing.globalreceivers;

public interface ConnectivityChangeListener {
    public abstract void onConnectivityChange(boolean hasConnection);
}
