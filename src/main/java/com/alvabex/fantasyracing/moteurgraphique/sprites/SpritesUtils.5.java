package com.alvabex.fantasyracing.moteurgraphique.sprites;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypeObstacle;
import com.lfk.justweengine.drawable.Sprite.BaseSub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Classe contenant des fonctions utiles dans la gestion des sprites
 */
public final class SpritesUtils {

    /**
     * Maps a sprite type to the game object it stands for, or null when the sprite is not an
     * object. Passing a null sprite type throws a NullPointerException at the switch.
     */
    public static Objet.TypeObjet recupererObjetDepuisTypeSprite(TypeSprites typeSprites) {
        switch (typeSprites) {
            case Objet_Banane:
            // Trap sprites on the board count as the same Piege object as the banana. Their
            // infected and double-trigger variants carry no object of their own.
            case PiegeSurPlateau:
            case PiegeSurPlateauInfecte:
            case PiegeSurPlateauADoubleDetente:
                return Objet.TypeObjet.Piege;
            case Objet_CarapaceVerte:
                return Objet.TypeObjet.CarapaceVerte;
            case Objet_CarapaceRouge:
                return Objet.TypeObjet.CarapaceRouge;
            case Objet_CarapaceBleue:
                return Objet.TypeObjet.CarapaceBleue;
            case Objet_Champi:
                return Objet.TypeObjet.Champi;
            case Objet_ChampiDore:
                return Objet.TypeObjet.ChampiDore;
            case Objet_Piece:
                return Objet.TypeObjet.Piece;
            case Objet_Eclair:
                return Objet.TypeObjet.Eclair;
            case Objet_Etoile:
                return Objet.TypeObjet.Etoile;
            case Objet_Klaxon:
                return Objet.TypeObjet.Klaxon;
            case Objet_BaguetteDeFeu:
                return Objet.TypeObjet.BaguetteDeFeu;
            case Objet_BaguetteDeTp:
                return Objet.TypeObjet.BaguetteDeTeleportation;
            case Objet_EtoileDeLancer:
                return Objet.TypeObjet.EtoileDeLancer;
            case Objet_CaliceDeSang_Niv1:
                return Objet.TypeObjet.CaliceDeSangNiv1;
            case Objet_CaliceDeSang_Niv2:
                return Objet.TypeObjet.CaliceDeSangNiv2;
            case Objet_CaliceDeSang_Niv3:
                return Objet.TypeObjet.CaliceDeSangNiv3;
            case Objet_CaliceDeSang_Niv4:
                return Objet.TypeObjet.CaliceDeSangNiv4;
            case Objet_CaliceDeSang_Niv5:
                return Objet.TypeObjet.CaliceDeSangNiv5;
            case Objet_PotionDeRechargeMagique:
                return Objet.TypeObjet.PotionDeRechargeMagique;

            case Objet_Crotte:
            // A dropping on the board and the one carried as an object resolve to the same Crotte.
            case CrotteSurPlateau:
                return Objet.TypeObjet.Crotte;
            default:
                return null;
        }
    }

    /**
     * Maps a sprite type to an obstacle name, or null when the sprite is not an obstacle. Traps
     * and droppings on the board also map to objects above, so one sprite can yield both.
     */
    public static TypeObstacle.NomObstacle recupererObstacleDepuisTypeSprite(TypeSprites typeSprites) {
        switch(typeSprites) {
            case PiegeSurPlateau:
            case PiegeSurPlateauInfecte:
            case PiegeSurPlateauADoubleDetente:
                return TypeObstacle.NomObstacle.Piege;
            case CrotteSurPlateau:
                return TypeObstacle.NomObstacle.Crotte;
            case ObstacleMur:
                return TypeObstacle.NomObstacle.Mur;
            case ObstacleTrou:
                return TypeObstacle.NomObstacle.Trou;
            case Raccourci:
            // The infected shortcut is the same Raccourci obstacle as the plain one.
            case RaccourciInfecte:
                return TypeObstacle.NomObstacle.Raccourci;
            case ObstacleRocher:
                return TypeObstacle.NomObstacle.Rocher;
            case ObstacleVerglasHaut:
                return TypeObstacle.NomObstacle.VerglasHaut;
            case ObstacleVerglasBas:
                return TypeObstacle.NomObstacle.VerglasBas;
            case ObstacleVerglasDroite:
                return TypeObstacle.NomObstacle.VerglasDroite;
            case ObstacleVerglasGauche:
                return TypeObstacle.NomObstacle.VerglasGauche;
            default:
                return null;
        }
    }

    /**
     * Case ids 0 to 8 are valid and any other id returns null. Ids 5 to 8 are mirrored copies of
     * ids 1 to 4.
     */
    public static TypeSprites recupererSpriteCaseDepuisId(int idCase, boolean premLigne, boolean dernLigne) {
        if (idCase == 0) {
            // The first row is tested before the last one, so when both flags are true the top
            // edge sprite wins.
            if (premLigne) return TypeSprites.CasePlateau1ArrHaut;
            else if (dernLigne) return TypeSprites.CasePlateau1ArrBas;
            else return TypeSprites.CasePlateau1;
        } else if (idCase == 1) {
            if (premLigne) return TypeSprites.CasePlateau2ArrHaut;
            else if (dernLigne) return TypeSprites.CasePlateau2ArrBas;
            else return TypeSprites.CasePlateau2;
        } else if (idCase == 2) {
            if (premLigne) return TypeSprites.CasePlateau3ArrHaut;
            else if (dernLigne) return TypeSprites.CasePlateau3ArrBas;
            else return TypeSprites.CasePlateau3;
        } else if (idCase == 3) {
            if (premLigne) return TypeSprites.CasePlateau4ArrHaut;
            else if (dernLigne) return TypeSprites.CasePlateau4ArrBas;
            else return TypeSprites.CasePlateau4;
        } else if (idCase == 4) {
            if (premLigne) return TypeSprites.CasePlateau5ArrHaut;
            else if (dernLigne) return TypeSprites.CasePlateau5ArrBas;
            else return TypeSprites.CasePlateau5;
        } else if (idCase == 5) {
            if (premLigne) return TypeSprites.CasePlateau2MiroirArrHaut;
            else if (dernLigne) return TypeSprites.CasePlateau2MiroirArrBas;
            else return TypeSprites.CasePlateau2Miroir;
        } else if (idCase == 6) {
            if (premLigne) return TypeSprites.CasePlateau3MiroirArrHaut;
            else if (dernLigne) return TypeSprites.CasePlateau3MiroirArrBas;
            else return TypeSprites.CasePlateau3Miroir;
        } else if (idCase == 7) {
            if (premLigne) return TypeSprites.CasePlateau4MiroirArrHaut;
            else if (dernLigne) return TypeSprites.CasePlateau4MiroirArrBas;
            else return TypeSprites.CasePlateau4Miroir;
        } else if (idCase == 8) {
            if (premLigne) return TypeSprites.CasePlateau5MiroirArrHaut;
            else if (dernLigne) return TypeSprites.CasePlateau5MiroirArrBas;
            else return TypeSprites.CasePlateau5Miroir;
        }
        return null;
    }

    /**
     * Uses the same id scheme as the board cases: 0 to 8, with 5 to 8 mirroring 1 to 4. There is
     * no row variant, and any other id returns null.
     */
    public static TypeSprites recupererSpriteCaseHerbeDepuisId(int idCase) {
        if (idCase == 0) return TypeSprites.CaseHerbe;
        else if (idCase == 1) return TypeSprites.CaseHerbe2;
        else if (idCase == 2) return TypeSprites.CaseHerbe3;
        else if (idCase == 3) return TypeSprites.CaseHerbe4;
        else if (idCase == 4) return TypeSprites.CaseHerbe5;
        else if (idCase == 5) return TypeSprites.CaseHerbe2Miroir;
        else if (idCase == 6) return TypeSprites.CaseHerbe3Miroir;
        else if (idCase == 7) return TypeSprites.CaseHerbe4Miroir;
        else if (idCase == 8) return TypeSprites.CaseHerbe5Miroir;

        return null;
    }

    /**
     * Gives the plain sprite for a dice type, or null for an unlisted one. Sprite names differ
     * from the enum for D6BIERE and DRAPIDE.
     */
    public static TypeSprites recupererSpriteDeDepuisType(TypeDes typeDes) {
        switch (typeDes) {
            case DKDO: return TypeSprites.DKDO;
            case D6: return TypeSprites.D6;
            case D10: return TypeSprites.D10;
            case D3: return TypeSprites.D3;
            case DCOMBAT: return TypeSprites.DCOMBAT;
            case D6BIERE: return TypeSprites.D6_BIERE;
            case DVOL: return TypeSprites.DVOL;
            case DRAPIDE: return TypeSprites.DRAPID;
            default: return null;
        }
    }

    /**
     * Gives the scale of the highlight sprite relative to the dice sprite. It is 1 when the
     * highlight is the same size, and 0 for an unlisted type.
     */
    public static float recupererFacteurSurbrillanceDeDepuisType(TypeDes typeDes) {
        switch (typeDes) {
            case D6:
            case D6BIERE:
            case DRAPIDE:
                // The cast makes this a float division. For example, a highlight 120 high over a
                // modifiable D6 100 high gives 1.2, where integer division would give 1. D6BIERE
                // and DRAPIDE reuse the D6 sizes.
                return (TypeSprites.Surbrillance_D6.getHauteur() / (float)TypeSprites.D6_MODIFIABLE.getHauteur());
            case DKDO:
                return (1.f);
            case D10:
                return (1.f);
            case D3:
                return (1.f);
            case DCOMBAT:
                return (1.f);
            case DVOL:
                return (1.f);
            default: return 0.f;
        }
    }

    /**
     * The returned list always has six entries for a known dice type, in this order: base, non
     * modifié, abandonné, modifiable, présélectionné, surbrillance. Callers can rely on these
     * positions, so a new entry must keep them.
     */
    public static List<TypeSprites> recupererTousLesSpritesDeDepuisType(TypeDes typeDes) {
        List<TypeSprites> listeTypesSprites = new ArrayList<>();

        switch (typeDes) {
            case D6: listeTypesSprites.addAll(Arrays.asList(TypeSprites.D6, TypeSprites.D6_NONMODIFIE, TypeSprites.D6_ABANDONNE, TypeSprites.D6_MODIFIABLE, TypeSprites.D6_PRESELECTIONNE, TypeSprites.Surbrillance_D6));
                break;
            // The sixth slot is null when a dice type has no highlight sprite. It is kept so the
            // list still has six entries and the positions match the other types.
            case DKDO: listeTypesSprites.addAll(Arrays.asList(TypeSprites.DKDO, TypeSprites.DKDO_NONMODIFIE, TypeSprites.DKDO_ABANDONNE, TypeSprites.DKDO_MODIFIABLE, TypeSprites.DKDO_PRESELECTIONNE, null));
                break;
            case D10: listeTypesSprites.addAll(Arrays.asList(TypeSprites.D10, TypeSprites.D10_NONMODIFIE, TypeSprites.D10_ABANDONNE, TypeSprites.D10_MODIFIABLE, TypeSprites.D10_PRESELECTIONNE, null));
                break;
            case D3: listeTypesSprites.addAll(Arrays.asList(TypeSprites.D3, TypeSprites.D3_NONMODIFIE, TypeSprites.D3_ABANDONNE, TypeSprites.D3_MODIFIABLE, TypeSprites.D3_PRESELECTIONNE, null));
                break;
            case DCOMBAT: listeTypesSprites.addAll(Arrays.asList(TypeSprites.DCOMBAT, TypeSprites.DCOMBAT_NONMODIFIE, TypeSprites.DCOMBAT_ABANDONNE, TypeSprites.DCOMBAT_MODIFIABLE, TypeSprites.DCOMBAT_PRESELECTIONNE, null));
                break;
            case D6BIERE: listeTypesSprites.addAll(Arrays.asList(TypeSprites.D6_BIERE, TypeSprites.D6_BIERE_NONMODIFIE, TypeSprites.D6_BIERE_ABANDONNE, TypeSprites.D6_BIERE_MODIFIABLE, TypeSprites.D6_BIERE_PRESELECTIONNE, TypeSprites.Surbrillance_D6));
                break;
            case DVOL: listeTypesSprites.addAll(Arrays.asList(TypeSprites.DVOL, TypeSprites.DVOL_NONMODIFIE, TypeSprites.DVOL_ABANDONNE, TypeSprites.DVOL_MODIFIABLE, TypeSprites.DVOL_PRESELECTIONNE, null));
                break;
            case DRAPIDE:  listeTypesSprites.addAll(Arrays.asList(TypeSprites.DRAPID, TypeSprites.DRAPID_NONMODIFIE, TypeSprites.DRAPID_ABANDONNE, TypeSprites.DRAPID_MODIFIABLE, TypeSprites.DRAPID_PRESELECTIONNE, null));
                break;
        }

        return listeTypesSprites;
    }

    /**
     * Character ids start at 0 and go up to 10. Any other id throws instead of returning null.
     */
    public static TypeSprites iconePersonnageDepuisIdPersonnage(int idPersonnage) {
        switch (idPersonnage) {
            case 0:
                return TypeSprites.IconeNain;
            case 1:
                return TypeSprites.IconeOrc;
            case 2:
                return TypeSprites.IconeHumain;
            case 3:
                return TypeSprites.IconeHommeBete;
            case 4:
                return TypeSprites.IconeElfe;
            case 5:
                return TypeSprites.IconeGobelin;
            case 6:
                return TypeSprites.IconeMagicienne;
            case 7:
                return TypeSprites.IconeBebe;
            case 8:
                return TypeSprites.IconeVoleur;
            case 9:
                return TypeSprites.IconeHommeLezard;
            case 10:
                return TypeSprites.IconeElfeNoir;
            default:
                throw new RuntimeException("SpritesUtils::iconePersonnageDepuisTypePersonnage type personnage inconnu : " + idPersonnage);
        }
    }

    /**
     * Uses the same 0 to 10 ids as iconePersonnageDepuisIdPersonnage, but returns the icon variant
     * for the next-player menu.
     */
    public static TypeSprites iconePersonnagePourMenuProchJoueurDepuisIdPersonnage(int idPersonnage) {
        switch (idPersonnage) {
            case 0:
                return TypeSprites.IconeNainProchJoueur;
            case 1:
                return TypeSprites.IconeOrcProchJoueur;
            case 2:
                return TypeSprites.IconeHumainProchJoueur;
            case 3:
                return TypeSprites.IconeHommeBeteProchJoueur;
            case 4:
                return TypeSprites.IconeElfeProchJoueur;
            case 5:
                return TypeSprites.IconeGobelinProchJoueur;
            case 6:
                return TypeSprites.IconeMagicienneProchJoueur;
            case 7:
                return TypeSprites.IconeBebeProchJoueur;
            case 8:
                return TypeSprites.IconeVoleurProchJoueur;
            case 9:
                return TypeSprites.IconeHommeLezardProchJoueur;
            case 10:
                return TypeSprites.IconeElfeNoirProchJoueur;
            default:
                throw new RuntimeException("SpritesUtils::iconePersonnageDepuisTypePersonnage type personnage inconnu : " + idPersonnage);
        }
    }

    /**
     * Team ids start at 1, unlike character ids, and go up to 10. Id 0 or any id above 10 throws.
     */
    public static TypeSprites iconeEquipeDepuisIdEquipe(int idEquipe) {
        switch (idEquipe) {
            case 1:
                return TypeSprites.IconeEquipe1;
            case 2:
                return TypeSprites.IconeEquipe2;
            case 3:
                return TypeSprites.IconeEquipe3;
            case 4:
                return TypeSprites.IconeEquipe4;
            case 5:
                return TypeSprites.IconeEquipe5;
            case 6:
                return TypeSprites.IconeEquipe6;
            case 7:
                return TypeSprites.IconeEquipe7;
            case 8:
                return TypeSprites.IconeEquipe8;
            case 9:
                return TypeSprites.IconeEquipe9;
            case 10:
                return TypeSprites.IconeEquipe10;
            default:
                throw new RuntimeException("SpritesUtils::iconeEquipeDepuisIdEquipe id equipe inconnu : " + idEquipe);
        }
    }

    /**
     * Identifiers 2000 to 2999 inclusive mark objects placed on the ground. This range does not
     * overlap the 1000 to 1999 range below, so no sprite satisfies both tests.
     */
    public static boolean estUnObstaclePoseAuSol(BaseSub baseSub) {
        return (baseSub.getIdentifier() >= 2000 && baseSub.getIdentifier() <= 2999);
    }

    /**
     * Identifiers 1000 to 1999 inclusive mark objects in motion. The range must stay apart from
     * the ground obstacle range.
     */
    public static boolean estUnObjetEnMouvement(BaseSub baseSub) {
        return (baseSub.getIdentifier() >= 1000 && baseSub.getIdentifier() <= 1999);
    }

    /**
     * Top half of a team banner, paired with partieBasseBanniereEquipeDepuisId. Both accept only
     * ids 1 to 10.
     */
    public static TypeSprites partieHauteBanniereEquipeDepuisId(int idEquipe) {
        switch (idEquipe) {
            case 1:
                return TypeSprites.BanniereEquipe1;
            case 2:
                return TypeSprites.BanniereEquipe2;
            case 3:
                return TypeSprites.BanniereEquipe3;
            case 4:
                return TypeSprites.BanniereEquipe4;
            case 5:
                return TypeSprites.BanniereEquipe5;
            case 6:
                return TypeSprites.BanniereEquipe6;
            case 7:
                return TypeSprites.BanniereEquipe7;
            case 8:
                return TypeSprites.BanniereEquipe8;
            case 9:
                return TypeSprites.BanniereEquipe9;
            case 10:
                return TypeSprites.BanniereEquipe10;
            default:
                throw new RuntimeException("SpritesUtils::banniereEquipeDepuisId() pour id invalide : " + idEquipe);
        }
    }

    /**
     * Bottom half of the banner, using the same id range as the top half.
     */
    public static TypeSprites partieBasseBanniereEquipeDepuisId(int idEquipe) {
        switch (idEquipe) {
            case 1:
                return TypeSprites.BanniereEquipe1Bas;
            case 2:
                return TypeSprites.BanniereEquipe2Bas;
            case 3:
                return TypeSprites.BanniereEquipe3Bas;
            case 4:
                return TypeSprites.BanniereEquipe4Bas;
            case 5:
                return TypeSprites.BanniereEquipe5Bas;
            case 6:
                return TypeSprites.BanniereEquipe6Bas;
            case 7:
                return TypeSprites.BanniereEquipe7Bas;
            case 8:
                return TypeSprites.BanniereEquipe8Bas;
            case 9:
                return TypeSprites.BanniereEquipe9Bas;
            case 10:
                return TypeSprites.BanniereEquipe10Bas;
            default:
                throw new RuntimeException("SpritesUtils::partieBasseBanniereEquipeDepuisId() pour id invalide : " + idEquipe);
        }
    }

    /**
     * Top half of the team icon, paired with partieBasseIconeEquipeDepuisId. Ids 1 to 10 only.
     */
    public static TypeSprites partieHauteIconeEquipeDepuisId(int idEquipe) {
        switch (idEquipe) {
            case 1:
                return TypeSprites.IconeEquipe1Haut;
            case 2:
                return TypeSprites.IconeEquipe2Haut;
            case 3:
                return TypeSprites.IconeEquipe3Haut;
            case 4:
                return TypeSprites.IconeEquipe4Haut;
            case 5:
                return TypeSprites.IconeEquipe5Haut;
            case 6:
                return TypeSprites.IconeEquipe6Haut;
            case 7:
                return TypeSprites.IconeEquipe7Haut;
            case 8:
                return TypeSprites.IconeEquipe8Haut;
            case 9:
                return TypeSprites.IconeEquipe9Haut;
            case 10:
                return TypeSprites.IconeEquipe10Haut;
            default:
                throw new RuntimeException("SpritesUtils::partieHauteIconeEquipeDepuisId() pour id invalide : " + idEquipe);
        }
    }

    /**
     * Bottom half of the team icon. Ids 1 to 10 only.
     */
    public static TypeSprites partieBasseIconeEquipeDepuisId(int idEquipe) {
        switch (idEquipe) {
            case 1:
                return TypeSprites.IconeEquipe1Bas;
            case 2:
                return TypeSprites.IconeEquipe2Bas;
            case 3:
                return TypeSprites.IconeEquipe3Bas;
            case 4:
                return TypeSprites.IconeEquipe4Bas;
            case 5:
                return TypeSprites.IconeEquipe5Bas;
            case 6:
                return TypeSprites.IconeEquipe6Bas;
            case 7:
                return TypeSprites.IconeEquipe7Bas;
            case 8:
                return TypeSprites.IconeEquipe8Bas;
            case 9:
                return TypeSprites.IconeEquipe9Bas;
            case 10:
                return TypeSprites.IconeEquipe10Bas;
            default:
                throw new RuntimeException("SpritesUtils::partieBasseIconeEquipeDepuisId() pour id invalide : " + idEquipe);
        }
    }

    /**
     * Returns the same sprites as iconeEquipeDepuisIdEquipe for ids 1 to 10, and throws otherwise.
     */
    public static TypeSprites iconeEquipeDepuisId(int idEquipe) {
        switch (idEquipe) {
            case 1:
                return TypeSprites.IconeEquipe1;
            case 2:
                return TypeSprites.IconeEquipe2;
            case 3:
                return TypeSprites.IconeEquipe3;
            case 4:
                return TypeSprites.IconeEquipe4;
            case 5:
                return TypeSprites.IconeEquipe5;
            case 6:
                return TypeSprites.IconeEquipe6;
            case 7:
                return TypeSprites.IconeEquipe7;
            case 8:
                return TypeSprites.IconeEquipe8;
            case 9:
                return TypeSprites.IconeEquipe9;
            case 10:
                return TypeSprites.IconeEquipe10;
            default:
                throw new RuntimeException("SpritesUtils::iconeEquipeDepuisId() pour id invalide : " + idEquipe);
        }
    }
}
