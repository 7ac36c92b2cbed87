/*
 * Shows the panchanga for one day: sunrise and sunset, Nepali and English dates, weekday, paksha,
 * tithi, and a multi-line details text of the day's astrological values. onCreateView runs
 * initLayout, then loadData, then setLayouts. initLayout binds the views, loadData reads today's
 * and the next day's CalendarDto from the arguments, and setLayouts fills the views from those two
 * records. The next day's record supplies each "then next" value shown after an end time. Nepali
 * digits and time text go through RandomUtils.fixNepaliTimeFormat before display.
 */
package com.ixnobex.gurkha.fragments;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ca.rmen.sunrisesunset.SunriseSunset;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.torrorex.gurkha.data.repository.TorrorexLocationAPI;
import com.ixnobex.gurkha.R;
import com.ixnobex.gurkha.api.DTOs.CalendarDto;
import com.ixnobex.gurkha.api.PanchangaFactory;
import com.ixnobex.gurkha.utils.DateRelatedConstants;
import com.ixnobex.gurkha.utils.RandomUtils;

import java.util.Calendar;
import java.util.Locale;

public class PanchangaChildFragment extends Fragment {

    /**
     * ritu is appended after the season name from PanchangaFactory.getRitu, both in the short text
     * and in the full details text.
     */
    String ritu;
    String detailsText;
    /**
     * newLine ends each section of detailsText, and separator joins the items within a line, so
     * changing either changes every line of the details text.
     */
    String newLine;
    String separator;

    TextView panchangaDetailsView;

    /**
     * todayDto is the day this page shows; nextDayDto gives the value that follows once today's
     * tithi, nakshatra, yog, karan or moon sign ends.
     */
    CalendarDto todayDto;
    CalendarDto nextDayDto;
    Bundle panchangaBundle;

    /**
     * These views are filled only by setLayouts, after initLayout has bound them.
     */
    public TextView sunrise;
    public TextView baar;
    public TextView sunset;
    public TextView todayEnglishDate;
    public TextView mahina;
    public TextView pakshya;
    public TextView gate;
    public TextView yearNP;
    public TextView tithi;
    public TextView dayInfo;
    public TextView weatherSummary;

    /**
     * detailsText starts empty; getPanchangaDetailsText rebuilds it from its first line on each
     * call, so a view built again shows the text once.
     */
    public PanchangaChildFragment() {
        this.ritu = "ऋतु";
        this.detailsText = "";
        this.newLine = "\n";
        this.separator = ", ";
    }

    /**
     * Binds every text view that setLayouts writes to, so it must run before setLayouts; it also
     * starts loading the banner ad.
     */
    private void initLayout(View view) {

        sunrise = view.findViewById(R.id.sunrise_item_tile_calendar);
        baar = view.findViewById(R.id.baar_item_tile_calendar);
        sunset = view.findViewById(R.id.sunset_item_tile_calendar);
        todayEnglishDate = view.findViewById(R.id.today_english_date_item_tile_calendar);
        mahina = view.findViewById(R.id.mahina_item_tile_calendar);
        pakshya = view.findViewById(R.id.pakshya_item_tile_calendar);
        gate = view.findViewById(R.id.gate_item_tile_calendar);
        yearNP = view.findViewById(R.id.year_np_item_tile_calendar);
        tithi = view.findViewById(R.id.tithi_item_tile_calendar);
        dayInfo = view.findViewById(R.id.day_info_item_tile_calendar);
        panchangaDetailsView = view.findViewById(R.id.panchanga_details_text_fragment_panchanga);

        MobileAds.initialize(getContext(),
                "ca-app-pub-0000000000000000~0000000000");

        final AdView adView = view.findViewById(R.id.Banner_Ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The banner is made visible once an ad loads and set to GONE if loading fails, so a
        // failed ad takes up no space.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdClicked() {
            }
        });
    }

    /**
     * Reads the two records the pager adapter stores under "datam" and "datamNextDay"; setLayouts
     * and getPanchangaDetailsText read both fields, so this must run first.
     */
    private void loadData() {
        panchangaBundle = getArguments();

        todayDto = panchangaBundle.getParcelable("datam");
        nextDayDto = panchangaBundle.getParcelable("datamNextDay");
    }

    /**
     * Fills the views from todayDto, computing sunrise and sunset for the device location when it
     * can and otherwise using the times stored in the record.
     */
    @SuppressLint("SetTextI18n")
    private void setLayouts(final View view) {

        // The latitude and longitude of this location feed the sunrise and sunset calculation
        // below.
        Location location = new TorrorexLocationAPI(view.getContext()).getLocation();

        // The Calendar starts at the current moment and only day, month and year are replaced. The
        // month id goes straight into Calendar.MONTH, so it must be zero-based, 0 for January.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.DAY_OF_MONTH, todayDto.getDate());
        date.set(Calendar.MONTH, todayDto.getMonthEnId());
        date.set(Calendar.YEAR, todayDto.getYearEn());

        Calendar[] sunriseSunset = SunriseSunset.getSunriseSunset(date, location.getLatitude(), location.getLongitude());

        // A missing result, or one without exactly a sunrise and a sunset entry, falls back to the
        // sunrise and sunset strings stored in todayDto.
        if (sunriseSunset != null) {
            if (sunriseSunset.length == 2) {
                // The minute is zero-padded, so 6:05 is built as "6:05" before
                // fixNepaliTimeFormat gets it.
                sunrise.setText(RandomUtils.fixNepaliTimeFormat(sunriseSunset[0].get(Calendar.HOUR_OF_DAY) + ":" + String.format(Locale.US, "%02d", sunriseSunset[0].get(Calendar.MINUTE))));
                sunset.setText(RandomUtils.fixNepaliTimeFormat(sunriseSunset[1].get(Calendar.HOUR_OF_DAY) + ":" + String.format(Locale.US, "%02d", sunriseSunset[1].get(Calendar.MINUTE))));
            } else {
                sunrise.setText(RandomUtils.fixNepaliTimeFormat(todayDto.getSunrise()));
                sunset.setText(RandomUtils.fixNepaliTimeFormat(todayDto.getSunset()));
            }
        } else {
            sunrise.setText(RandomUtils.fixNepaliTimeFormat(todayDto.getSunrise()));
            sunset.setText(RandomUtils.fixNepaliTimeFormat(todayDto.getSunset()));
        }

        // Keeps only the first three letters of the English month name, so day 14 of "January"
        // shows as "14 Jan" followed by the English year.
        todayEnglishDate.setText(todayDto.getDate() + " " +
                todayDto.getMonthEn().substring(0, 3) + " " + todayDto.getYearEn());
        mahina.setText("" + todayDto.getMahina());
        // The weekday name is looked up by the record's day id, so that id must be a valid index
        // into lngNepaliDays.
        baar.setText(DateRelatedConstants.lngNepaliDays[todayDto.getDayId()]);
        // An empty paksha shows nothing; any other value gets the paksha word appended.
        pakshya.setText(todayDto.getPakshya().equals("") ? "" : (todayDto.getPakshya()
                + "पक्ष"));
        // Gate and the Nepali year are numbers, converted to strings so that fixNepaliTimeFormat
        // can render them.
        gate.setText(RandomUtils.fixNepaliTimeFormat(Integer.toString(todayDto.getGate())));
        yearNP.setText(RandomUtils.fixNepaliTimeFormat(Integer.toString(todayDto.getYearNp())));
        tithi.setText(todayDto.getTithi() + "");
        if (todayDto.getDayInfo() != null && todayDto.getDayInfo().length() < 1) {
            dayInfo.setText(todayDto.getDayInfo() + "");
        } else {
            dayInfo.setText(todayDto.getDayInfo() + "");
        }

        // When the day info equals this one fixed sentence, the details view shows only the Nepali
        // date line and the season line instead of the full details text.
        if (todayDto.getDayInfo().equals("यो दिनको बारेमा बिस्तृत जानकारी हामी आउदो बर्ष उपलब्ध गराउने छौ। ")) {

            String txt = "वि. सं. " + todayDto.getYearNp()
                    + " " + todayDto.getMahina()
                    + " " + todayDto.getGate()
                    + " गते " + newLine
                    + PanchangaFactory.getRitu(todayDto.getMonthNpId())
                    + ritu + newLine;

            panchangaDetailsView.setText(RandomUtils.fixNepaliTimeFormat(txt));
        } else {
            panchangaDetailsView.setText(RandomUtils.fixNepaliTimeFormat(getPanchangaDetailsText()));
        }
    }

    /**
     * Sections for tithi, nakshatra, yog, karan and the moon sign are added only when their fields
     * are not null. An end time that contains "दिनरात" means the value lasts the whole day, so no
     * "then next" part is added; a karan lasting the whole day is left out.
     */
    public String getPanchangaDetailsText() {
        // Assigning rather than appending here resets detailsText, so each call starts a fresh
        // text. The first line gives the Shaka year, the Vikram Samvat year and the Nepal Sambat
        // year.
        detailsText = "श्री शाके " + todayDto.getSakey() + this.separator +
                "वि. सं. " + todayDto.getYearNp() + this.separator +
                "ने . सं. " + todayDto.getNepalSambat() + this.newLine;

        detailsText = detailsText + "राजा : " + todayDto.getRaja() + this.separator +
                " मन्त्री : " + todayDto.getMantri() + this.separator +
                todayDto.getSamwatsar() + "  संवत्सर" +  this.newLine;
        detailsText = detailsText + PanchangaFactory.getRitu(todayDto.getMonthNpId()) + this.ritu + this.separator +
                todayDto.getPakshya() + "पक्ष" + " (" + todayDto.getNewariTithi() + ") " + this.newLine;


        // The tithi line needs all four fields; if any is null the whole tithi section is skipped,
        // while the paksha line above is still written.
        if (todayDto.getPakshya() != null && todayDto.getTithi() != null
                && todayDto.getNewariTithi() != null && todayDto.getTithiEnd() != null) {
            if (!todayDto.getTithiEnd().contains("दिनरात")) {
                detailsText = detailsText + "तिथि : " + todayDto.getTithi() + " " + todayDto.getTithiEnd()
                        + " बजेसम्म त्यसपछि " + nextDayDto.getTithi() + this.newLine;
            } else {
                detailsText = detailsText + "तिथि : " + todayDto.getTithi() + " " + todayDto.getTithiEnd() + this.newLine;
            }
        }

        if (todayDto.getNakshatra() != null && todayDto.getNakshatraEnd() != null) {
            if (!todayDto.getNakshatraEnd().contains("दिनरात")) {
                // Any "=" in the nakshatra name is shown as ".".
                detailsText = detailsText + "नक्षत्र : " + todayDto.getNakshatra().replace("=", ".")
                        + " " + todayDto.getNakshatraEnd() + " बजेसम्म "
                        + " त्यसपछि " + nextDayDto.getNakshatra() + this.newLine;
            } else {
                detailsText = detailsText + "नक्षत्र : " + todayDto.getNakshatra().replace("=", ".")
                        + " " + todayDto.getNakshatraEnd() + this.newLine;
            }
        }

        if (todayDto.getYog() != null && todayDto.getYogEnd() != null) {
            if (!todayDto.getYogEnd().contains("दिनरात")) {
                detailsText = detailsText + "योग : " + todayDto.getYog() + " "
                        + todayDto.getYogEnd() + " बजेसम्म त्यसपछि " + nextDayDto.getYog() + this.newLine;
            } else {
                detailsText = detailsText + "योग : " + todayDto.getYog() + " "
                        + todayDto.getYogEnd() + this.newLine;
            }
        }

        // Karan is written only when it ends within the day. The line then lists karan with its
        // end time, the second karan with its end time, and the next day's karan.
        if (todayDto.getKaran() != null && todayDto.getKaranEnd() != null && !todayDto.getKaranEnd().contains("दिनरात")) {
            detailsText = detailsText + "करण : " + todayDto.getKaran() + " " + todayDto.getKaranEnd() + " बजेसम्म"
                    + this.separator + todayDto.getuKaran() + " " + todayDto.getuKaranEnd() + " बजेसम्म "
                    + " त्यसपछि " + nextDayDto.getKaran() + this.newLine;
        }

        if (todayDto.getAanandiyoga() != null) {
            this.detailsText = detailsText + "आनन्दादि योगमा : " + todayDto.getAanandiyoga() + this.newLine;
        }

        if (todayDto.getChandraRashi() != null) {
            // A moon sign that already carries an end time, containing बजेसम्म, the word this
            // method puts after end times, is followed by the next day's sign. Otherwise the
            // whole-day marker is inserted before the next day's sign.
            if (todayDto.getChandraRashi().contains("बजेसम्म")) {
                detailsText = detailsText + "चन्द्रमा : " + todayDto.getChandraRashi()
                        + " राशिमा त्यसपछि " + nextDayDto.getChandraRashi() + " राशिमा " + this.newLine;
            } else {
                detailsText = detailsText + "चन्द्रमा : " + todayDto.getChandraRashi()
                        + " राशिमा दिनरात त्यसपछि " + nextDayDto.getChandraRashi()
                        + " राशिमा " + this.newLine;
            }
        }

        // The sun's sign depends only on the Nepali month, and Jupiter's sign on the full Nepali
        // year, month and gate, both taken from PanchangaFactory.
        detailsText = detailsText + "सूर्य : " + PanchangaFactory.getSuryaRashi(todayDto.getMonthNpId()) +
                " राशिमा"  + this.newLine;

        detailsText = detailsText + "बृहस्पति : " +
                PanchangaFactory.getBrihaspati(
                        todayDto.getYearNp(),
                        todayDto.getMonthNpId(),
                        todayDto.getGate()) + " राशिमा" + this.newLine;

        return detailsText;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without attaching it, because the fragment manager attaches the
        // returned view.
        final View view = inflater.inflate(R.layout.fragment_panchanga_child, container, false);

        initLayout(view);
        loadData();
        setLayouts(view);

        return view;
    }
}
