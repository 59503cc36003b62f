package com.alvabex.fantasyracing.moteurgraphique.utils;

import android.renderscript.Float2;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.lfk.justweengine.drawable.Sprite.BaseSprite;
import com.lfk.justweengine.drawable.Sprite.BaseSub;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.info.UIdefaultData;

/**
 * Sprite de JustWEngine
 * Classe permettant la gestion des sprites au sein des scène
 */
public class SSprite extends BaseSprite {

    /**
     * Définit une couche d'affichage valant pour le bas, le milieu et le haut d'écran
     * Orgnisée par ordre d'importance croissante (de bas en haut)
     */
    public enum CoucheAffichage{
        ElementIHMHautHaut(320), //IHM avant tout
        ElementIHMHaut(310),
        ElementIHMHautBas(300), //IHM après les autres IHM
        ElementIHMIntermediaireHaut(290), //IHM sur fond intermédiaire
        ElementIHMIntermediaire(280), //IHM sur fond intermédiaire
        ElementIHMIntermediaireBas(270), //IHM sur fond intermédiaire
        ElementIHMMilieuHaut(260), //IHM centrale
        ElementIHMMilieu(250), //IHM centrale
        ElementIHMMilieuBas(240), //IHM centrale
        ElementIHMBasHaut(210), //IHM non prioritaire
        ElementIHMBas(200), //IHM non prioritaire
        ElementIHMBasBas(190), //IHM non prioritaire

        HautHaut(150), //Sprites du haut
        HautIntermediaire(100),
        HautBas(80),
        MilieurHaut_P1(71),
        MilieurHaut(70), //Sprites du milieu
        MilieurIntermediaire_P1(41),
        MilieuIntermediaire(40),
        MilieurIntermediaire_M1(39),
        MilieuBas_P1(1),
        MilieuBas(0),
        MilieuBas_M1(-1),
        BasHaut(-40), //Sprites du bas
        BasIntermediaire(-70),
        BasBas_P1(-99),
        BasBas(-100)
        ;

        //Valeur classant la couche par ordre d'importance (+ haute = + importante)
        int valeur;

        CoucheAffichage(int valeur){
            this.valeur = valeur;
        }

        public int valeur(){
            return valeur;
        }

        /**
         * @param coucheAffichage couche dont ont veut la supérieure
         * @return la couche juste au dessus de celle spécifiée
         */
        public static CoucheAffichage coucheSuperieure(CoucheAffichage coucheAffichage){
            // Both searches rely on the constants being declared from highest to lowest valeur, so
            // the constant just before the argument is the higher layer. Reordering them changes
            // the result even if every valeur stays the same.
            CoucheAffichage coucheSup = coucheAffichage;
            for (CoucheAffichage ca : values()){
                if (ca.equals(coucheAffichage)){
                    // For the first constant, ElementIHMHautHaut, this returns the argument
                    // itself, since coucheSup still holds it.
                    return coucheSup; //On retourne la couche juste avant, la couche sup
                } else {
                    coucheSup = ca;
                }
            }
            // Reached only for a null argument, which gives the last constant, BasBas.
            return coucheSup; //Couche non trouvée, on retourne la dernière couche parcourue
        }

        /**
         * @param coucheAffichage couche dont on veut l'inférieure
         * @return la couche juste en dessous de celle spécifiée
         */
        public static CoucheAffichage coucheInferieure(CoucheAffichage coucheAffichage){
            // A null argument is never matched, so it comes back as null.
            CoucheAffichage coucheInf = coucheAffichage;
            boolean sortieTrouve = false;
            for (CoucheAffichage ca : values()){
                if (sortieTrouve){ //Si la couche a été trouvée
                    return ca; //On retourne le premier qui suit !
                }
                if (ca.equals(coucheAffichage)){
                    coucheInf = ca;
                    sortieTrouve = true;
                }
            }
            // Reached only when the argument is the last constant, BasBas, which is returned
            // unchanged.
            return coucheInf; //Aucune inférieure, on retourne la couche + basse
        }
    }

    /**
     * Couche d'affichage designée
     */
    private CoucheAffichage zIndex = CoucheAffichage.MilieuBas;

    /*
    Variables
     */
    protected long id; //Identifiant du système
    /**
     * Identifiant interne pour identifier les sprites de manière unique
     */
    private int internalId;
    private static int internalIdCpt = 0;

    /**
     * Type de sprite ayant généré ce sprite
     */
    protected SpritesUtils.TypeSprites typeSprites;

    /**
     * Constructeur de sprite
     * @param id identifiant du sprite pour le système (arbre, position sprite...)
     * @param tailleX taille x d'un bloc de sprite (ne prend en compte qu'un seul bloc du sprite, même s'il y a plusieurs blocs dans le sprite)
     * @param tailleY taille y d'un bloc de sprite (ne prend en compte qu'un seul bloc du sprite, même s'il y a plusieurs blocs dans le sprite)
     * @param i_moteurGraphique moteur graphique
     * @param i_frameType type de sprite (multiples blocs, simple bloc...)
     * @param i_typeSprite type de sprite, définissant notamment son rendu graphique
     */
    public SSprite(long id, int tailleX, int tailleY, MoteurGraphique i_moteurGraphique, FrameType i_frameType, SpritesUtils.TypeSprites i_typeSprite) {
        super(i_moteurGraphique, tailleX, tailleY, i_frameType);
        this.init(id, i_typeSprite);
    }

    /**
     *  Constructeur de sprite
     * @param id identifiant du sprite pour le système
     * @param i_moteurGraphique moteur graphique
     * @param num_frames nombre de colonnes de frames
     * @param i_typeSprite type de sprite, définissant notamment son rendu graphique
     */
    public SSprite(long id, MoteurGraphique i_moteurGraphique, int num_frames, SpritesUtils.TypeSprites i_typeSprite){
        // Integer division gives the size of one frame: a 256 px wide type with 4 frames across
        // gives 64 px, and any remainder is dropped. A frame count of 0 throws
        // ArithmeticException.
        super(i_moteurGraphique, i_typeSprite.getLargeur()/i_typeSprite.getNbFrameX(), i_typeSprite.getHauteur()/i_typeSprite.getNbFrameY(), num_frames);
        this.init(id, i_typeSprite);
    }

    /**
     * Constructeur de sprite simple
     * @param id identifiant du sprite pour le système
     * @param i_moteurGraphique moteur graphique
     * @param i_typeSprite type de sprite, définissant notamment son rendu graphique
     */
    public SSprite(long id, MoteurGraphique i_moteurGraphique, SpritesUtils.TypeSprites i_typeSprite){
        super(i_moteurGraphique);
        this.init(id, i_typeSprite);
    }

    /**
     * Constructeur de sprite
     * @param id identifiant du sprite pour le système
     * @param i_moteurGraphique moteur graphique
     * @param i_frameType type de sprite (simple ou fixe)
     * @param i_typeSprite type de sprite, définissant notamment son rendu graphique
     */
    public SSprite(long id, MoteurGraphique i_moteurGraphique, FrameType i_frameType, SpritesUtils.TypeSprites i_typeSprite){
        super(i_moteurGraphique, i_typeSprite.getLargeur()/i_typeSprite.getNbFrameX(), i_typeSprite.getHauteur()/i_typeSprite.getNbFrameY(), i_frameType);
        this.init(id, i_typeSprite);
    }


    /**
     * Initialisation d'un sprite de manière générique
     * @param id identifiant du sprite pour le système (arbre, position sprite...)
     * @param i_typeSprite type de sprite, définissant notamment son rendu graphique
     */
    private void init(long id, SpritesUtils.TypeSprites i_typeSprite){
        this.id = id;
        // Each constructed sprite takes the next counter value, and equals compares only this
        // value, so setId never changes equality.
        internalId = internalIdCpt++;
        typeSprites = i_typeSprite;
        this.setIdentifier(i_typeSprite.getSpriteGroupIdentifier());
        // Sprites start non-collidable whatever their type, until a caller enables it.
        this.setCollidable(false);
    }


    /*******************
     *** Accesseurs ***
     *******************/

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public SpritesUtils.TypeSprites getTypeSprites(){
        return this.typeSprites;
    }

    /**
     * @param coucheAffichage couche d'affichage désignée (elle conditionnera l'ordre d'affichage)
     */
    public void setZIndex(CoucheAffichage coucheAffichage){
        this.zIndex = coucheAffichage;
    }

    //Déterminer un point pointe sur ce sprite
    public boolean contientPoint(SPoint point){
        //On calcule le scale renvoyé par l'image qui est un scale taille
        int rawTailleX = (int)this.getWidth(); //Taille x brute de l'image
        int rawTailleY = (int)this.getHeight();
        // Works on a copy so the square root below leaves the sprite's own scale untouched.
        Float2 scale = new Float2(this.getScale().x, this.getScale().y);
        if (this.getFrameType() == FrameType.SIMPLE || this.getFrameType() == FrameType.FIXED){
            // For these frame types the stored scale is squared, so its square root is the real
            // factor: a scale of 4 on a 32 px image gives 64 px.
            scale.x = (float)Math.sqrt((double)scale.x);
            scale.y = (float)Math.sqrt((double)scale.y);
        }
        int tailleX = (int)(rawTailleX*scale.x); //Taille x de l'objet en fonction de son scale
        int tailleY = (int)(rawTailleY*scale.y); //Taille y de l'objet en fonction de son scale

        // Both edges are inclusive, measured from s_position as the top left corner.
        return (this.s_position.x <= point.getX() && this.s_position.x+tailleX >= point.getX() && this.s_position.y <= point.getY() && this.s_position.y+tailleY >= point.getY());
    }

    @Override
    public void drawWithFrame() {
        //Test de la texture
        if (this.getTexture() == null) {
            // Fails here with the sprite's identifier rather than later inside the engine's
            // drawing.
            throw new RuntimeException("SSprite : id " + this.getIdentifier() + " a une texture nulle");
        }
        if (this.getTexture().getBitmap() == null) {
            throw new RuntimeException("SSprite : id " + this.getIdentifier() + " a une bitmap nulle");
        }
        super.drawWithFrame();
    }

    /**
     * Centrer le sprite horizontalement
     * @return position x du sprite une fois centré
     */
    public int centrerHorizontalement(){
        int x = 0;
        int marge = UIdefaultData.screenWidth-this.s_width;
        // When the sprite is as wide as the screen or wider, it is not moved and 0 is returned.
        // Example: screen 1080, width 200, margin 880, x 440.
        if (marge > 0){
            x = marge/2;
            this.s_position.x = x;
        }
        return x;
    }

    /**
     * Aligner à droite dans l'écran
     * @return x une fois le sprite aligné à droite
     */
    public int alignerADroite(){
        // Only computes the position and does not move the sprite; the value is negative when the
        // sprite is wider than the screen.
        return UIdefaultData.screenWidth-this.s_width;
    }

    /**
     * Surcharger l'égalité
     * @param other autre sprite
     * @return true si les sprites ont le même id interne or false
     */
    @Override
    public boolean equals(Object other){
        if (other instanceof SSprite){
            return this.internalId == ((SSprite) other).internalId;
        } else {
            return false;
        }
    }

    /**
     * Comparer l'ordre d'affichage des sprites
     * @param sprite autre sprite
     * @return nombre > 0 si doit être affiché après, < 0 si l'autre sprite sera affiché avant
     */
    @Override
    public int compare(BaseSub sprite) {
        if (sprite instanceof SSprite){
            // Uses valeur, not declaration order: a sprite on HautBas (80) against one on
            // MilieuBas (0) gives a positive result and is drawn after it.
            return Integer.compare(this.zIndex.valeur(), ((SSprite)sprite).zIndex.valeur());
        } else {
            // Any other BaseSub counts as the same layer.
            return 0;
        }
    }
}
