package com.alvabex.fantasyracing.interfacesMoteurs.des;

import com.alvabex.fantasyracing.StickyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Dice modifier for gift rolls that reshapes a pair of dice according to bonusMalus. A positive
 * value pushes the sum away from 7. A negative value pulls it toward 7 but stops at 6 or 8. On a
 * sum of exactly 7, a bonus spreads the dice apart and a malus brings them together. Only 2 and -2
 * get the strong effect; any other positive or negative value acts like 1 or -1.
 */
public class ModificateurObtentionCadeau implements ModificateurDes {
    public static final int ID = 2;
    private static final String LOG_TAG = ModificateurObtentionCadeau.class.getSimpleName();
    BonusMalusObtentionCadeau bonusMalus;

    public ModificateurObtentionCadeau(BonusMalusObtentionCadeau bonusMalus) {
        this.bonusMalus = bonusMalus;
    }

    @Override
    public int getId() {
        return ID;
    }

    @Override
    public int getIdExtra() {
        return bonusMalus.getId();
    }

    @Override
    public int resultatModifie(TypeDes typeDes, List<Integer> valeurInitiale) {
        return 0;
    }

    @Override
    public List<Integer> resultatsTechniquesModifies(TypeDes typeDes, List<Integer> valeurInitiale) {
        List<Integer> listeResultatsTechniquesModifies = null;

        // valeurInitiale must hold at least two dice; only the first two are read.
        int de1 = valeurInitiale.get(0);
        int de2 = valeurInitiale.get(1);
        int somme = de1+de2;
        StickyApp.log(LOG_TAG, "StickyMoteur - ", "ModificateurObtentionCadeau, demande de modif de résultats techniques pour lancer : (" + de1 + ", " + de2+ ") et bonusMalus : " + bonusMalus.getBonusMalus(), false);

        // With a bonus, a sum below 7 lowers the dice, a sum above 7 raises them, and a sum of 7
        // keeps 7 but changes the pair.
        if (bonusMalus.getBonusMalus() > 0) {
            if (somme < 7) {
                listeResultatsTechniquesModifies = calculerResultatsTechniquesBonusSommeInf7(de1, de2, bonusMalus.getBonusMalus());
            } else if (somme > 7) {
                listeResultatsTechniquesModifies = calculerResultatsTechniquesBonusSommeSup7(de1, de2, bonusMalus.getBonusMalus());
            } else {
                listeResultatsTechniquesModifies = calculerResultatsTechniquesBonusSommeEgal7(de1, de2, bonusMalus.getBonusMalus());
            }
        } else if (bonusMalus.getBonusMalus() < 0) {
            // With a malus, sums 6, 7 and 8 each have their own rule. Sums of 9 or more, and of 5
            // or less, step toward 7 without reaching it.
            if (somme > 8) {
                listeResultatsTechniquesModifies = calculerResultatsTechniquesMalusSommeSup8(de1, de2, bonusMalus.getBonusMalus());
            } else if (somme < 6) {
                listeResultatsTechniquesModifies = calculerResultatsTechniquesMalusSommeInf6(de1, de2, bonusMalus.getBonusMalus());
            } else if (somme == 7) {
                listeResultatsTechniquesModifies = calculerResultatsTechniquesMalusSommeEgal7(de1, de2, bonusMalus.getBonusMalus());
            } else if (somme == 6) {
                listeResultatsTechniquesModifies = calculerResultatsTechniquesMalusSommeEgal6(de1, de2, bonusMalus.getBonusMalus());
            } else {
                listeResultatsTechniquesModifies = calculerResultatsTechniquesMalusSommeEgal8(de1, de2, bonusMalus.getBonusMalus());
            }
        }

        StickyApp.log(LOG_TAG, "StickyMoteur - ", "ModificateurObtentionCadeau, resultats modifiés : (" + listeResultatsTechniquesModifies.get(0) + "," + listeResultatsTechniquesModifies.get(1) + ")", false);
        return listeResultatsTechniquesModifies;
    }

    /**
     * Calcul les résultats techniques modifiés pour les cas bonus de somme inférieur à 7
     *
     * @param de1Orig
     * @param de2Orig
     * @param bonus
     */
    List<Integer> calculerResultatsTechniquesBonusSommeInf7(int de1Orig, int de2Orig, int bonus) {
        int de1 = de1Orig;
        int de2 = de2Orig;
        // A bonus of exactly 2 removes two points in total. Any other bonus removes one point from
        // the higher die, or from de2 on a tie. Dice never go below 1, so (1,1) comes back
        // unchanged. Example: (3,2) gives (2,1) and (1,4) gives (1,2).
        if (bonus == 2) {
            // on retire 1 à chaque dé, ou 2 à un seul dé si l'autre est déjà à 1
            if (de1 > 1 && de2 > 1) {
                de1 = --de1;
                de2 = --de2;
            } else if (de1 > 1) {
                de1 = de1 -2;
                de1 = Math.max(de1, 1);
            } else {
                de2 = de2 - 2;
                de2 = Math.max(de2, 1);
            }
        } else {
            // on retire 1 au dé sup
            if (de1 > de2) {
                de1 = --de1;
                de1 = Math.max(de1, 1);
            } else {
                de2 = --de2;
                de2 = Math.max(de2, 1);
            }
        }
        List<Integer> listeResultatsTechniquesModifies = new ArrayList<>();
        listeResultatsTechniquesModifies.add(de1);
        listeResultatsTechniquesModifies.add(de2);
        return listeResultatsTechniquesModifies;
    }

    /**
     * Calcul les résultats techniques modifiés pour les cas bonus de somme supérieur à 7
     *
     * @param de1Orig
     * @param de2Orig
     * @param bonus
     */
    List<Integer> calculerResultatsTechniquesBonusSommeSup7(int de1Orig, int de2Orig, int bonus) {
        int de1 = de1Orig;
        int de2 = de2Orig;
        // Mirror of the sum-below-7 case, capped at 6, so (6,6) comes back unchanged. Example:
        // (4,5) gives (5,6) and (6,3) gives (6,5). With bonus 1, (3,5) gives (4,5).
        if (bonus == 2) {
            // on ajoute 1 à chaque dé, ou 2 à un seul dé si l'autre est déjà à 6
            if (de1 < 6 && de2 < 6) {
                de1 = ++de1;
                de2 = ++de2;
            } else if (de1 < 6) {
                de1 = de1 + 2;
                de1 = Math.min(de1, 6);
            } else {
                de2 = de2 + 2;
                de2 = Math.min(de2, 6);
            }
        } else {
            // on ajoute 1 au dé inf
            if (de1 < de2) {
                de1 = ++de1;
                de1 = Math.min(de1, 6);
            } else {
                de2 = ++de2;
                de2 = Math.min(de2, 6);
            }
        }
        List<Integer> listeResultatsTechniquesModifies = new ArrayList<>();
        listeResultatsTechniquesModifies.add(de1);
        listeResultatsTechniquesModifies.add(de2);
        return listeResultatsTechniquesModifies;
    }

    /**
     * Calcul les résultats techniques modifiés pour les cas bonus de somme égale à 7
     *
     * @param de1Orig
     * @param de2Orig
     * @param bonus
     */
    List<Integer> calculerResultatsTechniquesBonusSommeEgal7(int de1Orig, int de2Orig, int bonus) {
        int de1 = de1Orig;
        int de2 = de2Orig;
        // The output order is fixed at (6,1) whatever the input order.
        if (bonus == 2) {
            // on se retrouve systématiquement à 6,1
            de1 = 6;
            de2 = 1;
        } else {
            // on se retrouve à 5,2 ou on garde 6,1 ou 1,6
            if (de1 == 6 || de1 == 1) {
                // les rares cas où on va obtenir 6,1 ou 1,6
            } else {
                // Any pair other than (6,1) or (1,6) becomes (5,2), so (2,5) also comes out as
                // (5,2).
                de1 = 5;
                de2 = 2;
            }
        }
        List<Integer> listeResultatsTechniquesModifies = new ArrayList<>();
        listeResultatsTechniquesModifies.add(de1);
        listeResultatsTechniquesModifies.add(de2);
        return listeResultatsTechniquesModifies;
    }

    /**
     * Calcul les résultats techniques modifiés pour les cas malus de somme inférieur à 6
     *
     * @param de1Orig
     * @param de2Orig
     * @param malus
     */
    List<Integer> calculerResultatsTechniquesMalusSommeInf6(int de1Orig, int de2Orig, int malus) {
        int de1 = de1Orig;
        int de2 = de2Orig;
        // The sum was at most 5, so adding one to each die reaches at most 7. A 7 is brought back
        // to 6 by lowering the higher die, or de2 on a tie. Example: (2,3) gives (3,4), then
        // (3,3). With any other malus only the lower die rises, and the sum stays at 6 or less.
        if (malus == -2) {
            // on ajoute 1 à chaque dé, sans dépasser une somme de 6
            de1++;
            de2++;
            if ((de1+de2) == 7) {
                if (de1 > de2) {
                    de1 = de1 -1;
                } else {
                    de2 = de2 -1;
                }
            }
        } else {
            // on ajoute 1 au dé inf
            if (de1 < de2) {
                de1++;
            } else {
                de2++;
            }
        }
        List<Integer> listeResultatsTechniquesModifies = new ArrayList<>();
        listeResultatsTechniquesModifies.add(de1);
        listeResultatsTechniquesModifies.add(de2);
        return listeResultatsTechniquesModifies;
    }

    /**
     * Calcul les résultats techniques modifiés pour les cas malus de somme supérieur à 8
     *
     * @param de1Orig
     * @param de2Orig
     * @param malus
     */
    List<Integer> calculerResultatsTechniquesMalusSommeSup8(int de1Orig, int de2Orig, int malus) {
        int de1 = de1Orig;
        int de2 = de2Orig;
        // The sum was at least 9, so each die is at least 3. Lowering both reaches at least 7, and
        // a 7 is pushed back to 8. Example: (4,5) gives (3,4), then (4,4). With any other malus
        // only the higher die drops, and the sum stays at 8 or more.
        if (malus == -2) {
            // on retire 1 à chaque dé, sans descendre à une somme de 7
            de1 = --de1;
            de2 = --de2;
            if ((de1+de2) == 7) {
                if (de1 < de2) {
                    de1 = de1 +1;
                } else {
                    de2 = de2 +1;
                }
            }
        } else {
            // on enleve 1 au dé sup
            if (de1 > de2) {
                de1 = --de1;
            } else {
                de2 = --de2;
            }
        }
        List<Integer> listeResultatsTechniquesModifies = new ArrayList<>();
        listeResultatsTechniquesModifies.add(de1);
        listeResultatsTechniquesModifies.add(de2);
        return listeResultatsTechniquesModifies;
    }

    /**
     * Calcul les résultats techniques modifiés pour les cas malus de somme égale à 7
     *
     * @param de1Orig
     * @param de2Orig
     * @param malus
     */
    List<Integer> calculerResultatsTechniquesMalusSommeEgal7(int de1Orig, int de2Orig, int malus) {
        int de1 = de1Orig;
        int de2 = de2Orig;
        // A malus of -2 always gives (4,3), in that order.
        if (malus == -2) {
            // on se retrouve systématiquement à 4,3
            de1 = 4;
            de2 = 3;
        } else {
            // on se retrouve à 5,2 ou on garde 4,3 ou 3,4
            if (de1 == 4 || de1 == 3) {
                // les rares cas où on va obtenir 4,3 ou 3,4
            } else {
                // Any pair other than (4,3) or (3,4) becomes (5,2).
                de1 = 5;
                de2 = 2;
            }
        }
        List<Integer> listeResultatsTechniquesModifies = new ArrayList<>();
        listeResultatsTechniquesModifies.add(de1);
        listeResultatsTechniquesModifies.add(de2);
        return listeResultatsTechniquesModifies;
    }

    /**
     * Calcul les résultats techniques modifiés pour les cas malus de somme égale à 6
     *
     * @param de1Orig
     * @param de2Orig
     * @param malus
     */
    List<Integer> calculerResultatsTechniquesMalusSommeEgal6(int de1Orig, int de2Orig, int malus) {
        int de1 = de1Orig;
        int de2 = de2Orig;
        if (malus == -2) {
            // on se retrouve systématiquement à 3,3
            de1 = 3;
            de2 = 3;
        } else {
            // on se retrouve à 4,2 ou on garde 3,3
            if (de1 == 3) {
                // le rare cas où on va obtenir 3,3
            } else {
                // On a sum of 6, de1 == 3 means the pair is (3,3), so only that pair is kept.
                // Everything else becomes (4,2).
                de1 = 4;
                de2 = 2;
            }
        }
        List<Integer> listeResultatsTechniquesModifies = new ArrayList<>();
        listeResultatsTechniquesModifies.add(de1);
        listeResultatsTechniquesModifies.add(de2);
        return listeResultatsTechniquesModifies;
    }

    /**
     * Calcul les résultats techniques modifiés pour les cas malus de somme égale à 8
     *
     * @param de1Orig
     * @param de2Orig
     * @param malus
     */
    List<Integer> calculerResultatsTechniquesMalusSommeEgal8(int de1Orig, int de2Orig, int malus) {
        int de1 = de1Orig;
        int de2 = de2Orig;
        if (malus == -2) {
            // on se retrouve systématiquement à 4,4
            de1 = 4;
            de2 = 4;
        } else {
            // on se retrouve à 3,5 ou on garde 4,4
            if (de1 == 4) {
                // le rare cas où on va obtenir 4,4
            } else {
                // On a sum of 8, de1 == 4 means the pair is (4,4). Everything else becomes (3,5),
                // with the higher die second.
                de1 = 3;
                de2 = 5;
            }
        }
        List<Integer> listeResultatsTechniquesModifies = new ArrayList<>();
        listeResultatsTechniquesModifies.add(de1);
        listeResultatsTechniquesModifies.add(de2);
        return listeResultatsTechniquesModifies;
    }
}
