/*
 * Carries a title and a JSON array string of content, and implements Parcelable so it can travel
 * in a Parcel. writeToParcel writes the title and then the content. The private Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.ixnobex.gurkha.api.DTOs;

import android.os.Parcel;
import android.os.Parcelable;

public class VaastuDTO implements Parcelable {
    private String vaastuTitle;
    private String vaastuContentJsonArrayString;

    /**
     * Private and empty, so outside code must pass both values to the public constructor.
     */
    private VaastuDTO(){

    }

    /**
     * Swapping these two reads would put the content into the title and the title into the
     * content, since both are strings and nothing checks them.
     */
    private VaastuDTO(Parcel parcel){
        this.vaastuTitle = parcel.readString();
        this.vaastuContentJsonArrayString = parcel.readString();
    }

    public VaastuDTO(String vaastuTitle, String vaastuContentJsonArrayString) {
        this.vaastuTitle = vaastuTitle;
        this.vaastuContentJsonArrayString = vaastuContentJsonArrayString;
    }

    public String getVaastuContentJsonArrayString() {
        return vaastuContentJsonArrayString;
    }

    public String getVaastuTitle() {
        return vaastuTitle;
    }

    public void setVaastuContentJsonArrayString(String vaastuContentJsonArrayString) {
        this.vaastuContentJsonArrayString = vaastuContentJsonArrayString;
    }

    public void setVaastuTitle(String vaastuTitle) {
        this.vaastuTitle = vaastuTitle;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(vaastuTitle);
        parcel.writeString(vaastuContentJsonArrayString);
    }

    public static final Parcelable.Creator<VaastuDTO> CREATOR = new Parcelable.Creator<VaastuDTO>() {
        @Override
        public VaastuDTO createFromParcel(Parcel parcel) {
            return new VaastuDTO(parcel);
        }

        @Override
        public VaastuDTO[] newArray(int i) {
            return new VaastuDTO[i];
        }
    };
}
