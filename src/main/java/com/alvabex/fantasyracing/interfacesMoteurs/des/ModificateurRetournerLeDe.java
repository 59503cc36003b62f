/*
 * Acts as a dice modifier that turns a die over. For single-value dice it mirrors the rolled value
 * inside the die's range. For the gift die (DKDO) it folds the two rolled dice into one result,
 * and the thrower's profile decides which die is subtracted. The technical results pass through
 * unchanged, and the extra id reported is the profile's id.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.des;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ProfilPersonnage;

import java.util.List;

public final class ModificateurRetournerLeDe implements ModificateurDes {
    public static final int ID = 1;
    ProfilPersonnage profilDuLancer;

    @Override
    public int getIdExtra() {
        return profilDuLancer.getId();
    }

    public ModificateurRetournerLeDe(ProfilPersonnage profilDuLancer) {
        this.profilDuLancer = profilDuLancer;
    }

    @Override
    public int getId() {
        return ID;
    }

    @Override
    public int resultatModifie(TypeDes typeDes, List<Integer> valeurInitiale) {
        switch (typeDes) {
            case D3: case D6: case D10: case DCOMBAT: case D6BIERE: case DVOL: case DRAPIDE:
                // Reflects the roll across its range: for a die running from 1 to 6, a roll of 2
                // gives 6 + 1 - 2 = 5. Only the first value of the list is read.
                return typeDes.getValeurMax()+typeDes.getValeurMin()-valeurInitiale.get(0);
            case DKDO:
                return retournerDePourCadeau(valeurInitiale);
            default:
                // Any die type not listed above gets 0, not its initial value.
                return 0;
        }
    }

    @Override
    public List<Integer> resultatsTechniquesModifies(TypeDes typeDes, List<Integer> valeurInitiale) {
        // Hands back the caller's own list, so changes made to the result show up in the input.
        return valeurInitiale;
    }

    private int retournerDePourCadeau(List<Integer> valeurInitiale) {
        int de1 = valeurInitiale.get(0);
        int de2 = valeurInitiale.get(1);
        int resultatModifie;
        // Switching on a null profile throws NullPointerException before any case is tested.
        switch (profilDuLancer) {
            case Offensif:
            case Equilibre:
                // Offensif and Equilibre subtract the higher die and add the lower one: with (5,
                // 2) the result is DKDO max + 1 - 5 + 2, i.e. max - 2. Equal dice give max + 1.
                if (de1 > de2) {
                    resultatModifie = TypeDes.DKDO.getValeurMax() +1 - de1 + de2;
                } else {
                    resultatModifie = TypeDes.DKDO.getValeurMax() +1 - de2 + de1;
                }
                break;
            case Rapide:
            case Offensif_Bon:
                // Rapide and Offensif_Bon subtract the lower die and add the higher one: with (5,
                // 2) the result is max + 1 - 2 + 5, i.e. max + 4.
                if (de1 < de2) {
                    resultatModifie = TypeDes.DKDO.getValeurMax() +1 - de1 + de2;
                } else {
                    resultatModifie = TypeDes.DKDO.getValeurMax() +1 - de2 + de1;
                }
                break;
            default:
                // Every other profile is rejected, so a new profile value needs its own case here.
                throw new RuntimeException("Demande de retournerDePourCadeau avec profil pour le lancer : " + profilDuLancer);
        }
        return resultatModifie;
    }

}
