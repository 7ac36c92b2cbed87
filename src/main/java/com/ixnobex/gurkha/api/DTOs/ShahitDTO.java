/*
 * Carries an ID, a name and a JSON array string, and implements Parcelable so it can be written
 * into a Parcel and rebuilt from one. writeToParcel and the private Parcel constructor must handle
 * the fields in the same order: name, then ID, then JSON string. CREATOR is how the platform
 * reaches that constructor.
 */
package com.ixnobex.gurkha.api.DTOs;

import android.os.Parcel;
import android.os.Parcelable;

public class ShahitDTO implements Parcelable {
    private String shahitName;
    private String jsonArrayStringShahit;
    private int shahitID;

    /**
     * Private, so outside code must use the three-argument constructor or CREATOR.
     */
    private ShahitDTO() {
    }

    public ShahitDTO(int shahitID, String shahitName, String jsonArrayStringShahit) {
        this.shahitID = shahitID;
        this.shahitName = shahitName;
        this.jsonArrayStringShahit = jsonArrayStringShahit;
    }

    public String getJsonArrayStringShahit() {
        return jsonArrayStringShahit;
    }

    public String getShahitName() {
        return shahitName;
    }

    public void setJsonArrayStringShahit(String jsonArrayStringShahit) {
        this.jsonArrayStringShahit = jsonArrayStringShahit;
    }

    public void setShahitID(int shahitID) {
        this.shahitID = shahitID;
    }

    public void setShahitName(String shahitName) {
        this.shahitName = shahitName;
    }

    /**
     * The reads must mirror writeToParcel; reading the int before the first string would misread
     * every field.
     */
    private ShahitDTO(Parcel parcel) {
        this.shahitName = parcel.readString();
        this.shahitID = parcel.readInt();
        this.jsonArrayStringShahit = parcel.readString();
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.shahitName);
        parcel.writeInt(this.shahitID);
        parcel.writeString(this.jsonArrayStringShahit);
    }

    public static final Parcelable.Creator<ShahitDTO> CREATOR = new Parcelable.Creator<ShahitDTO>() {

        @Override
        public ShahitDTO createFromParcel(Parcel parcel) {
            return new ShahitDTO(parcel);
        }

        @Override
        public ShahitDTO[] newArray(int i) {
            // Returns an array of i null slots for the platform to fill.
            return new ShahitDTO[i];
        }
    };
}
