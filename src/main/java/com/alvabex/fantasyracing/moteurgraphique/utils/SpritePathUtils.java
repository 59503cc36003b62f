/*
 * Derives seasonal sprite image paths and folder names from the current date, with Calendar months
 * counted from 0 (9 is October, 11 is December). Every method rebuilds its date windows on each
 * call from Calendar.getInstance(), so results follow the device clock and default time zone.
 */
package com.alvabex.fantasyracing.moteurgraphique.utils;

import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;

import java.util.Calendar;
import java.util.Date;

public class SpritePathUtils {

    /**
     * Rewrites the path only strictly between 15 December 00:00 and 3 January 00:00 of the next
     * year; set() fixes year through minute, so seconds and milliseconds keep the values read at
     * the call.
     */
    public static String computeImgPath(SpritesUtils.TypeSprites iconePersojoueur){
        String imgPath = iconePersojoueur.getImgAssociee();


        Calendar auj = Calendar.getInstance();
        Calendar debutNoel = Calendar.getInstance();
        debutNoel.set(debutNoel.get(Calendar.YEAR), 11, 15, 0, 0);
        Calendar finNoel = Calendar.getInstance();
        finNoel.set(debutNoel.get(Calendar.YEAR)+1, 0, 3, 0, 0);

        if(auj.after(debutNoel) && auj.before(finNoel)) {
            String sousDossier = "";
            // Inserts sousDossier just before the file name, so 'a/b/c.png' becomes 'a/b/' +
            // sousDossier + 'c.png'; without a slash the index is -1 and the whole path goes into
            // endPath.
            int indexLastSlash = imgPath.lastIndexOf('/');
            String beginPath = imgPath.substring(0, indexLastSlash+1);
            String endPath = imgPath.substring(indexLastSlash+1);
            imgPath = beginPath+sousDossier+endPath;
        }

        return  imgPath;
    }

    public static String computeSubFolder(boolean noel, boolean halloween){
        String sousDossier = "";

        Calendar auj = Calendar.getInstance();
        Calendar debutNoel = Calendar.getInstance();
        debutNoel.set(debutNoel.get(Calendar.YEAR), 11, 15, 0, 0);
        Calendar finNoel = Calendar.getInstance();
        finNoel.set(debutNoel.get(Calendar.YEAR)+1, 0, 3, 0, 0);

        if(noel && auj.after(debutNoel) && auj.before(finNoel)) {
            sousDossier = "";
        }

        Date aujDate = new Date(Calendar.getInstance().getTimeInMillis());

        Calendar debutHalloween = Calendar.getInstance();
        debutHalloween.set(debutNoel.get(Calendar.YEAR), 9, 28, 0, 0);
        Date debutHalloweenDate = new Date(debutHalloween.getTimeInMillis());
        Calendar finHalloween = Calendar.getInstance();
        finHalloween.set(debutNoel.get(Calendar.YEAR), 10, 3, 0, 0);
        Date finHalloweenDate = new Date(finHalloween.getTimeInMillis());

        // Gives 'halloween/' only when the flag is set and now is strictly inside 28 October to 3
        // November of the current year.
        if(halloween && aujDate.after(debutHalloweenDate) && aujDate.before(finHalloweenDate)) {
            sousDossier = "halloween/";
        }

        return sousDossier;
    }

    public static boolean isHalloween() {
        Calendar auj = Calendar.getInstance();
        Calendar debutHalloween = Calendar.getInstance();
        debutHalloween.set(auj.get(Calendar.YEAR), 9, 28, 0, 0);
        Calendar finHalloween = Calendar.getInstance();
        finHalloween.set(auj.get(Calendar.YEAR), 10, 3, 0, 0);

        return (auj.after(debutHalloween) && auj.before(finHalloween));
    }
}
