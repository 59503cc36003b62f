/*
 * Holds a string that is checked to parse as a JSON object or a JSON array, and can be passed
 * through an Android Parcel. Constructing or setting invalid text throws a RuntimeException and
 * leaves json unchanged. The no-argument and Parcel constructors skip the check.
 */
package com.alvabex.fantasyracing.cloudcode.localdata;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonString implements Parcelable {

    String json;









    /**
     * Starts as an empty string, which is not itself checked.
     */
    public JsonString() { json = new String(); }

    public JsonString(String json) {
        if(isJSONValid(json)) { this.json = json; }
    }

    /**
     * Tries an object first, then an array; it never returns false, so failure always shows up as
     * the exception and callers' if always passes when reached.
     */
    private boolean isJSONValid(String test) {
        try { new JSONObject(test); }
        catch(JSONException ex) {
            try { new JSONArray(test); }
            catch (JSONException ex1) { throw new RuntimeException("Erreur : creation d'un JsonString non valide : " + test); }
        }

        return true;
    }


    public void setJson(String json) {
        if(isJSONValid(json)) { this.json = json; }
    }

    public String getJson() { return json; }





    /* == Parcelable == */
    public JsonString(Parcel in) {
        // Reads back the raw string written by writeToParcel without checking it again.
        json = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public JsonString createFromParcel(Parcel in) { return new JsonString(in); }

        @Override
        public JsonString[] newArray(int size) { return new JsonString[size]; }
    };
}
