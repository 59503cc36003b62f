package com.alvabex.fantasyracing.activities.preferences;

/**
 * Preference key fragments; each value must stay unique so that no two flags share a key.
 */
public class PreferencesUtils {
    final public static String prefMsgBienvenueBetaFermeeAffiche = "_msgBienvBetaFermee" ; // si l'user a déjà validé le message de bienvenue, inutile de l'afficher à nouveau


    /**
     * Changing a suffix makes flags already stored under the old key unreachable.
     */
    final public static String prefPersoDebloqueBebeSuffixe = "_debBebe" ; // si la valeur est à true, le personnage a été débloqué
    final public static String prefPersoDebloqueElfeNoirVoleurSuffixe = "_debVoleurElfeNoir" ; // si la valeur est à true, le personnage a été débloqué
    final public static String prefPersoDebloqueGobSuffixe = "_debGob" ; // si la valeur est à true, le personnage a été débloqué
    final public static String prefPersoDebloqueHBSuffixe = "_debHB" ; // si la valeur est à true, le personnage a été débloqué
    final public static String prefPersoDebloqueHLSuffixe = "_debHL" ; // si la valeur est à true, le personnage a été débloqué
    final public static String prefPersoDebloqueMagicienneSuffixe = "_debMag" ; // si la valeur est à true, le personnage a été débloqué
    final public static String prefPersoDebloqueNainSuffixe = "_debNain" ; // si la valeur est à true, le personnage a été débloqué

}
