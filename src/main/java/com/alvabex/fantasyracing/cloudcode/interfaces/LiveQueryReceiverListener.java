/*
 * Callbacks for live query subscription progress and errors; each error callback says whether to
 * retry.
 */
package com.alvabex.fantasyracing.cloudcode.interfaces;

public interface LiveQueryReceiverListener {
    void surAbonnementLQDebute();
    void surAbonnementLQRActive();
    void surErreurAbonnementLQRActive(boolean reessayer);
    void onSocketError(boolean reessayer);
}
