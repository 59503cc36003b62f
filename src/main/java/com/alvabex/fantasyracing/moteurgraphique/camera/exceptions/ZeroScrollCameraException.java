/*
 * Unchecked exception with a fixed French message, signalling an attempt to start a camera scroll
 * over zero pixels.
 */
package com.alvabex.fantasyracing.moteurgraphique.camera.exceptions;

public final class ZeroScrollCameraException extends RuntimeException {

    private static final String exceptionMsg="Tentative de démarrage d'un scroll de caméra sur une distance de 0 pixels.";

    public ZeroScrollCameraException() {
        super(exceptionMsg);
    }
}
