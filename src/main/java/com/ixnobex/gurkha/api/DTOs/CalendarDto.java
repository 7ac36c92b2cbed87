/*
 * Holds the data of one calendar day and lets Android pass it between components as a Parcelable.
 * writeToParcel flattens the eleven int fields and then the twenty-eight string fields in one
 * fixed order, and CREATOR rebuilds an instance through the private Parcel constructor, which
 * reads them back in that same order. A Parcel stores values without names, so the write list and
 * the read list together form the wire format and must change together. The getters and setters
 * only store and return fields, with no range or null checks, so each value is whatever a caller
 * last put in.
 */
package com.ixnobex.gurkha.api.DTOs;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixnobex.gurkha.api.DataItems;

/**
 * One calendar day: Nepali and English dates, week-day id (Sunday 0 to Saturday 6), the holiday,
 * important and indigenous flags (1 when set) and the almanac texts. A new instance is a blank day:
 * numbers 0, texts empty and day info DataItems.DEFAULT_DAY_INFO, as generated days keep it.
 */
public class CalendarDto implements Parcelable {
    /**
     * Each int field keeps DataItems.DEFAULT_NUM until a setter or the Parcel constructor
     * overwrites it. Fields here and below are declared in the exact order writeToParcel sends
     * them, ints first, so the declaration list also maps the Parcel layout.
     */
    private int dayId = DataItems.DEFAULT_NUM;
    private int isHoliday = DataItems.DEFAULT_NUM;
    private int isImportant = DataItems.DEFAULT_NUM;
    private int isIndegenous = DataItems.DEFAULT_NUM;
    private int yearNp = DataItems.DEFAULT_NUM;
    private int monthNpId = DataItems.DEFAULT_NUM;
    private int gate = DataItems.DEFAULT_NUM;
    private int yearEn = DataItems.DEFAULT_NUM;
    private int monthEnId = DataItems.DEFAULT_NUM;
    private int date = DataItems.DEFAULT_NUM;
    private int primaryDayId = DataItems.DEFAULT_NUM;
    private String tithi = DataItems.DEFAULT_STRING;
    private String pakshya = DataItems.DEFAULT_STRING;
    private String newariTithi = DataItems.DEFAULT_STRING;
    private String monthEn = DataItems.DEFAULT_STRING;
    private String baar = DataItems.DEFAULT_STRING;
    private String mahina = DataItems.DEFAULT_STRING;
    private String dayInfo = DataItems.DEFAULT_DAY_INFO;
    private String tithiEnd = DataItems.DEFAULT_STRING;
    private String nakshatra = DataItems.DEFAULT_STRING;
    private String nakshatraEnd = DataItems.DEFAULT_STRING;
    private String yog = DataItems.DEFAULT_STRING;
    private String yogEnd = DataItems.DEFAULT_STRING;
    private String karan = DataItems.DEFAULT_STRING;
    private String karanEnd = DataItems.DEFAULT_STRING;
    private String uKaran = DataItems.DEFAULT_STRING;
    private String uKaranEnd = DataItems.DEFAULT_STRING;
    private String aanandiyoga = DataItems.DEFAULT_STRING;
    private String sunrise = DataItems.DEFAULT_STRING;
    private String sunset = DataItems.DEFAULT_STRING;
    private String bhadra = DataItems.DEFAULT_STRING;
    private String duiPuskarTriPuskar = DataItems.DEFAULT_STRING;
    private String suryaRashima = DataItems.DEFAULT_STRING;
    private String chandraRashi = DataItems.DEFAULT_STRING;
    private String sakey = DataItems.DEFAULT_STRING;
    private String raja = DataItems.DEFAULT_STRING;
    private String mantri = DataItems.DEFAULT_STRING;
    private String nepalSambat = DataItems.DEFAULT_STRING;
    private String samwatsar = DataItems.DEFAULT_STRING;

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument one;
     * callers build a blank day with it and fill it through the setters.
     */
    public CalendarDto() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    private CalendarDto(Parcel in) {
        // Each readInt takes the next int slot, whatever field wrote it, so reordering or dropping
        // one line here shifts the value of every field after it.
        dayId = in.readInt();
        isHoliday = in.readInt();
        isImportant = in.readInt();
        isIndegenous = in.readInt();
        yearNp = in.readInt();
        monthNpId = in.readInt();
        gate = in.readInt();
        yearEn = in.readInt();
        monthEnId = in.readInt();
        date = in.readInt();
        primaryDayId = in.readInt();
        // A string written as null comes back as null here, not as DEFAULT_STRING, so the defaults
        // only hold for instances built with the public constructor.
        tithi = in.readString();
        pakshya = in.readString();
        newariTithi = in.readString();
        monthEn = in.readString();
        baar = in.readString();
        mahina = in.readString();
        dayInfo = in.readString();
        tithiEnd = in.readString();
        nakshatra = in.readString();
        nakshatraEnd = in.readString();
        yog = in.readString();
        yogEnd = in.readString();
        karan = in.readString();
        karanEnd = in.readString();
        uKaran = in.readString();
        uKaranEnd = in.readString();
        aanandiyoga = in.readString();
        sunrise = in.readString();
        sunset = in.readString();
        bhadra = in.readString();
        duiPuskarTriPuskar = in.readString();
        suryaRashima = in.readString();
        chandraRashi = in.readString();
        sakey = in.readString();
        raja = in.readString();
        mantri = in.readString();
        nepalSambat = in.readString();
        samwatsar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means adding a write here and a read at the same position in the Parcel
        // constructor. The flags argument is ignored, so the output is the same whether or not the
        // Parcel is a return value.
        dest.writeInt(dayId);
        dest.writeInt(isHoliday);
        dest.writeInt(isImportant);
        dest.writeInt(isIndegenous);
        dest.writeInt(yearNp);
        dest.writeInt(monthNpId);
        dest.writeInt(gate);
        dest.writeInt(yearEn);
        dest.writeInt(monthEnId);
        dest.writeInt(date);
        dest.writeInt(primaryDayId);
        // Strings may be null, as no setter rejects null; Parcel.writeString records the null so
        // the matching readString can restore it.
        dest.writeString(tithi);
        dest.writeString(pakshya);
        dest.writeString(newariTithi);
        dest.writeString(monthEn);
        dest.writeString(baar);
        dest.writeString(mahina);
        dest.writeString(dayInfo);
        dest.writeString(tithiEnd);
        dest.writeString(nakshatra);
        dest.writeString(nakshatraEnd);
        dest.writeString(yog);
        dest.writeString(yogEnd);
        dest.writeString(karan);
        dest.writeString(karanEnd);
        dest.writeString(uKaran);
        dest.writeString(uKaranEnd);
        dest.writeString(aanandiyoga);
        dest.writeString(sunrise);
        dest.writeString(sunset);
        dest.writeString(bhadra);
        dest.writeString(duiPuskarTriPuskar);
        dest.writeString(suryaRashima);
        dest.writeString(chandraRashi);
        dest.writeString(sakey);
        dest.writeString(raja);
        dest.writeString(mantri);
        dest.writeString(nepalSambat);
        dest.writeString(samwatsar);
    }

    @Override
    public int describeContents() {
        // 0 declares no special contents, such as file descriptors, in the flattened form.
        return 0;
    }

    /**
     * The framework looks this field up under the exact name CREATOR when unparcelling, so it must
     * stay public, static and named so for intents and bundles to rebuild the class.
     */
    public static final Parcelable.Creator<CalendarDto> CREATOR = new Parcelable.Creator<CalendarDto>() {
        @Override
        public CalendarDto createFromParcel(Parcel in) {
            // The only caller of the private constructor.
            return new CalendarDto(in);
        }

        @Override
        public CalendarDto[] newArray(int size) {
            // Elements start as null until the caller fills them.
            return new CalendarDto[size];
        }
    };

    public int getDayId() {
        return dayId;
    }

    /**
     * Stored as given with no range check; callers keep it within Sunday 0 to Saturday 6.
     */
    public void setDayId(int dayId) {
        this.dayId = dayId;
    }

    public int getIsHoliday() {
        return isHoliday;
    }

    /**
     * Takes any int, so callers pass 1 or 0 rather than a boolean; the other flag setters behave
     * the same way.
     */
    public void setIsHoliday(int isHoliday) {
        this.isHoliday = isHoliday;
    }

    public int getIsImportant() {
        return isImportant;
    }

    public void setIsImportant(int isImportant) {
        this.isImportant = isImportant;
    }

    public int getIsIndegenous() {
        return isIndegenous;
    }

    public void setIsIndegenous(int isIndegenous) {
        this.isIndegenous = isIndegenous;
    }

    public int getYearNp() {
        return yearNp;
    }

    /**
     * yearNp and monthNpId describe the Nepali date and yearEn and monthEnId the English one;
     * nothing in this class keeps the two in agreement, so callers set both.
     */
    public void setYearNp(int yearNp) {
        this.yearNp = yearNp;
    }

    public int getMonthNpId() {
        return monthNpId;
    }

    public void setMonthNpId(int monthNpId) {
        this.monthNpId = monthNpId;
    }

    public int getGate() {
        return gate;
    }

    public void setGate(int gate) {
        this.gate = gate;
    }

    public int getYearEn() {
        return yearEn;
    }

    public void setYearEn(int yearEn) {
        this.yearEn = yearEn;
    }

    public int getMonthEnId() {
        return monthEnId;
    }

    public void setMonthEnId(int monthEnId) {
        this.monthEnId = monthEnId;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getPrimaryDayId() {
        return primaryDayId;
    }

    /**
     * Stored and parcelled like dayId but held separately: setting one leaves the other unchanged.
     */
    public void setPrimaryDayId(int primaryDayId) {
        this.primaryDayId = primaryDayId;
    }

    public String getTithi() {
        return tithi;
    }

    public void setTithi(String tithi) {
        this.tithi = tithi;
    }

    public String getPakshya() {
        return pakshya;
    }

    public void setPakshya(String pakshya) {
        this.pakshya = pakshya;
    }

    public String getNewariTithi() {
        return newariTithi;
    }

    public void setNewariTithi(String newariTithi) {
        this.newariTithi = newariTithi;
    }

    public String getMonthEn() {
        return monthEn;
    }

    public void setMonthEn(String monthEn) {
        this.monthEn = monthEn;
    }

    public void setBaar(String baar) {
        this.baar = baar;
    }

    public String getMahina() {
        return mahina;
    }

    public void setMahina(String mahina) {
        this.mahina = mahina;
    }

    public String getDayInfo() {
        return dayInfo;
    }

    /**
     * Passing null replaces DEFAULT_DAY_INFO with null, which is then parcelled as null.
     */
    public void setDayInfo(String dayInfo) {
        this.dayInfo = dayInfo;
    }

    public String getTithiEnd() {
        return tithiEnd;
    }

    public void setTithiEnd(String tithiEnd) {
        this.tithiEnd = tithiEnd;
    }

    public String getNakshatra() {
        return nakshatra;
    }

    public void setNakshatra(String nakshatra) {
        this.nakshatra = nakshatra;
    }

    public String getNakshatraEnd() {
        return nakshatraEnd;
    }

    public void setNakshatraEnd(String nakshatraEnd) {
        this.nakshatraEnd = nakshatraEnd;
    }

    public String getYog() {
        return yog;
    }

    public void setYog(String yog) {
        this.yog = yog;
    }

    public String getYogEnd() {
        return yogEnd;
    }

    public void setYogEnd(String yogEnd) {
        this.yogEnd = yogEnd;
    }

    public String getKaran() {
        return karan;
    }

    public void setKaran(String karan) {
        this.karan = karan;
    }

    public String getKaranEnd() {
        return karanEnd;
    }

    public void setKaranEnd(String karanEnd) {
        this.karanEnd = karanEnd;
    }

    public String getuKaran() {
        return uKaran;
    }

    public void setuKaran(String uKaran) {
        this.uKaran = uKaran;
    }

    public String getuKaranEnd() {
        return uKaranEnd;
    }

    public void setuKaranEnd(String uKaranEnd) {
        this.uKaranEnd = uKaranEnd;
    }

    public String getAanandiyoga() {
        return aanandiyoga;
    }

    public void setAanandiyoga(String aanandiyoga) {
        this.aanandiyoga = aanandiyoga;
    }

    public String getSunrise() {
        return sunrise;
    }

    /**
     * Any text is accepted; no time parsing happens in this class.
     */
    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public void setBhadra(String bhadra) {
        this.bhadra = bhadra;
    }

    public void setDuiPuskarTriPuskar(String duiPuskarTriPuskar) {
        this.duiPuskarTriPuskar = duiPuskarTriPuskar;
    }

    public void setSuryaRashima(String suryaRashima) {
        this.suryaRashima = suryaRashima;
    }

    public String getChandraRashi() {
        return chandraRashi;
    }

    public void setChandraRashi(String chandraRashi) {
        this.chandraRashi = chandraRashi;
    }

    /**
     * From here to the end each setter simply replaces its string, null included, and the next
     * writeToParcel sends the new value.
     */
    public String getSakey() {
        return sakey;
    }

    public void setSakey(String sakey) {
        this.sakey = sakey;
    }

    public String getRaja() {
        return raja;
    }

    public void setRaja(String raja) {
        this.raja = raja;
    }

    public String getMantri() {
        return mantri;
    }

    public void setMantri(String mantri) {
        this.mantri = mantri;
    }

    public String getNepalSambat() {
        return nepalSambat;
    }

    public void setNepalSambat(String nepalSambat) {
        this.nepalSambat = nepalSambat;
    }

    public String getSamwatsar() {
        return samwatsar;
    }

    /**
     * Last field written and read; a new string field added after it must also go last in both
     * Parcel lists.
     */
    public void setSamwatsar(String samwatsar) {
        this.samwatsar = samwatsar;
    }
}
