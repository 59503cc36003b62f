package com.alvabex.fantasyracing.moteurgraphique.camera.interfaces;

import com.alvabex.fantasyracing.moteurgraphique.camera.CameraScroll;

/**
 * Interface utilisée par la camera pour remonter au moteur graphique toutes les notifiactions nécessaires.
 */
public interface DeplacementCameraListener {

    /**
     * Méthode appelée par la caméra lorsque celle-ci a terminé un déplacement.
     * @param causeDeplacementCamera La cause du déplacement de la caméra.
     */
    void surDeplacementCameraTermine(CameraScroll.CauseDeplacementCamera causeDeplacementCamera);

}
