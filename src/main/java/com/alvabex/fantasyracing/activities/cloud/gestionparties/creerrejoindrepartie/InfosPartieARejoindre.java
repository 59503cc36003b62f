/*
 * Carries a joinable game's object id, name, balancing flag, allowed character ids and game type,
 * and implements Parcelable so Android can pass it between components. writeToParcel and the
 * Parcel constructor use the same order: two strings, the flag as an int, the type id, then a
 * count followed by that many ids. The type is rebuilt with TypePartie.fromId, which throws on an
 * unknown id.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartie;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class InfosPartieARejoindre implements Parcelable
{
    public static final Creator<InfosPartieARejoindre> CREATOR = new Creator<InfosPartieARejoindre>()
    {
        @Override
        public InfosPartieARejoindre createFromParcel(Parcel in)
        {
            return new InfosPartieARejoindre(in);
        }

        @Override
        public InfosPartieARejoindre[] newArray(int size)
        {
            return new InfosPartieARejoindre[size];
        }
    };

    String objectId;
    String nom;

    boolean partieDEquilibrage;
    List<Integer> idPersosAutorises;

    InfosCreationPartie.TypePartie typePartie;

    public InfosPartieARejoindre(String objectId, String nom, boolean partieDEquilibrage, int[] idPersosAutorises, InfosCreationPartie.TypePartie typePartie)
    {
        this.objectId = objectId;
        this.nom = nom;
        this.partieDEquilibrage = partieDEquilibrage;
        // The array is copied into a new boxed list, so later changes to the caller's array do not
        // reach this object. A null array throws NullPointerException here.
        this.idPersosAutorises = new ArrayList<>();
        for(int i = 0; i<idPersosAutorises.length; ++i)
        {
            this.idPersosAutorises.add(idPersosAutorises[i]);
        }
        this.typePartie = typePartie;
    }

    protected InfosPartieARejoindre(Parcel in)
    {
        objectId = in.readString();
        nom = in.readString();
        // The flag is stored as 1 or 0, and any value other than 1 reads back as false.
        partieDEquilibrage = in.readInt() == 1;

        // Must be read in the same position writeToParcel writes it: after the flag and before the
        // id count.
        typePartie = InfosCreationPartie.TypePartie.fromId(in.readInt());

        // The count prefix tells the loop how many ints to read. For example, a count of 2
        // followed by 5 and 9 gives the list [5, 9].
        int nbPersosAutorises = in.readInt();
        idPersosAutorises = new ArrayList<>();
        for(int i = 0; i < nbPersosAutorises; ++i)
        {
            idPersosAutorises.add(in.readInt());
        }
    }

    public String getObjectId()
    {
        return objectId;
    }

    public String getNom()
    {
        return nom;
    }

    public boolean isPartieDEquilibrage()
    {
        return partieDEquilibrage;
    }

    public List<Integer> getIdPersosAutorises()
    {
        // Returns the internal list itself, so changes made by the caller alter this object.
        return idPersosAutorises;
    }

    public InfosCreationPartie.TypePartie getTypePartie()
    {
        return typePartie;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeString(objectId);
        parcel.writeString(nom);
        parcel.writeInt(partieDEquilibrage ? 1 : 0);

        // Writes the enum's numeric id, not its name, because the Parcel constructor rebuilds it
        // with fromId. A null typePartie throws NullPointerException here.
        parcel.writeInt(typePartie.id);

        parcel.writeInt(idPersosAutorises.size());
        for (int idPersos : idPersosAutorises)
        {
            parcel.writeInt(idPersos);
        }
    }
}
