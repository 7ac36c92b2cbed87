/*
 * Computes body mass index from height and weight picked on four spinners and shows it with a
 * colored category label. Each spinner selection stores its list position in a field and
 * recomputes at once. normalizeUnits turns those positions into kilograms and meters according to
 * the two unit switches, and calculateBMI divides, rounds to one decimal and picks a band.
 * Flipping a switch rebuilds that quantity's spinner lists, because the list builders read the
 * unit flags. While the fragment is in front, it sets a styled activity title and reports an
 * analytics screen view.
 */
package com.ixnobex.gurkha.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixnobex.gurkha.R;
import com.ixnobex.gurkha.utils.CustomTypefaceApplier;
import com.ixnobex.gurkha.utils.RandomUtils;
import com.ixnobex.gurkha.utils.TPApplication;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BMIFragment extends BaseFragment {

    TextView bmiResultView;

    // min height is 0.1m, max height is 2.8m

    int heightMajorPosition;
    /**
     * These are spinner positions, not values. In cm mode heightMajorPosition 0 means 10 cm, and
     * in feet mode it means 0 feet. heightMinorPosition counts inches and is ignored in cm mode.
     */
    int heightMinorPosition;

    /**
     * Weight positions: the major one is the whole kilogram or pound value starting at 0, and the
     * minor one is tenths, so positions 70 and 5 mean 70.5 of the current unit.
     */
    int weightMajorPosition;
    int weightMinorPosition;

    /**
     * Written by normalizeUnits on every calculation and read only by calculateBMI.
     */
    float weightKg;
    float heightMeters;


    Spinner primaryScaleSpinnerWeight;
    Spinner secondaryScaleSpinnerWeight;

    Spinner primaryScaleSpinnerHeight;
    Spinner secondaryScaleSpinnerHeight;

    /**
     * The unit flags start as kilograms and feet-and-inches, and the switches are set from them
     * before their listeners are attached.
     */
    boolean weightInKg = true;
    boolean heightInCm = false;

    Switch weightUnitSwitch;
    Switch heightUnitSwitch;

    ArrayList<String> heightMajorList;
    ArrayList<String> weightMinorList;
    ArrayList heightMinorList;
    ArrayList weightMajorList;

    @SuppressLint("SetTextI18n")
    private void calculateBMI() {
        // Positions are converted first so the division uses the current units. Example: 70.5 kg
        // and 5 ft 9 in (1.7526 m) give 70.5 / 3.0716 ≈ 22.95, which rounds to 23.0.
        normalizeUnits();
        // Height position 0 in feet mode gives 0 m, so the division gives infinity or NaN, which
        // round returns as NaN. NaN fails every branch below and leaves the old text shown.
        float bmi = round(weightKg / (heightMeters * heightMeters), 1);
        // The bands are half-open: below 12, 12 to under 18.6, 18.6 to under 25, 25 to under 30,
        // and 30 or more. The 23.0 from the example lands in the normal band.
        if (bmi < EXTREME_UNDER_WEIGHT_BMI) {
            bmiResultView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_holiday));
            bmiResultView.setText("BMI = " + RandomUtils.fixNepaliTimeFormat("" + bmi) + getActivity().getString(R.string.extreme_underweight_string));
        } else if (bmi < UNDER_WEIGHT_BMI && bmi >= EXTREME_UNDER_WEIGHT_BMI) {
            bmiResultView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_light));
            bmiResultView.setText("BMI = " + RandomUtils.fixNepaliTimeFormat("" + bmi) + getActivity().getString(R.string.underweight));
        } else if (bmi < PERFECT_BMI && bmi >= UNDER_WEIGHT_BMI) {
            bmiResultView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ac_vastu));
            bmiResultView.setText("BMI = " + RandomUtils.fixNepaliTimeFormat("" + bmi) + getActivity().getString(R.string.bmi_normal));
        } else if (bmi < OVER_WEIGHT_BMI && bmi >= PERFECT_BMI) {
            bmiResultView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_light));
            bmiResultView.setText("BMI = " + RandomUtils.fixNepaliTimeFormat("" + bmi) + getActivity().getString(R.string.bmi_overweight));
        } else if (bmi >= OVER_WEIGHT_BMI) {
            bmiResultView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_holiday));
            bmiResultView.setText("BMI = " + RandomUtils.fixNepaliTimeFormat("" + bmi) + getActivity().getString(R.string.bmi_extreme_overweight));
        }

    }

    /**
     * Fills the four lists from the current unit flags. The adapters installed later call the same
     * builders again, which replace these fields.
     */
    private void initData() {
        heightMajorList = getHeightMajorList();
        heightMinorList = getHeightMinorList();

        weightMajorList = getWeightMajorList();
        weightMinorList = getWeightMinorList();
    }

    /**
     * Binds the views, syncs the switches and installs all spinner adapters. It must run after
     * inflation, since every lookup is made on the given view.
     */
    private void initLayouts(View view) {
        primaryScaleSpinnerHeight = (Spinner) view.findViewById(R.id.height_primary_scale_spinner_bmi_calculator);
        secondaryScaleSpinnerHeight = (Spinner) view.findViewById(R.id.height_secondary_scale_spinner_bmi_calculator);

        primaryScaleSpinnerWeight = (Spinner) view.findViewById(R.id.weight_primary_scale_spinner_bmi_calculator);
        secondaryScaleSpinnerWeight = (Spinner) view.findViewById(R.id.weight_secondary_scale_spinner_bmi_calculator);

        heightUnitSwitch = (Switch) view.findViewById(R.id.switch_height_bmi_calculator_primary_cm);

        weightUnitSwitch = (Switch) view.findViewById(R.id.switch_weight_bmi_calculator_primary_kg);

        // The checked state is set before any listener exists, so this initial sync does not
        // rebuild the adapters.
        heightUnitSwitch.setChecked(heightInCm);
        heightUnitSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            // The flag is stored before the adapters are rebuilt, because the list builders read
            // it to choose centimeter entries or feet-and-inch entries.
            heightInCm = b;

            setAdaptersOfHeight();

            if (heightInCm) {
                heightUnitSwitch.setText(getContext().getString(R.string.height_cm));
            } else {
                heightUnitSwitch.setText(getContext().getString(R.string.height_feet));
            }
        });

        weightUnitSwitch.setChecked(weightInKg);
        weightUnitSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            weightInKg = b;

            setAdaptersOfWeight();

            if (weightInKg) {
                weightUnitSwitch.setText(getContext().getString(R.string.weight_kg));
            } else {
                weightUnitSwitch.setText(getContext().getString(R.string.weight_lb));
            }
        });

        bmiResultView = (TextView) view.findViewById(R.id.bmi_result_bmi_calculator_fragment);

        setAdapters();

    }

    private void normalizeUnits() {

        //processing weight
        if (weightInKg) {
            // In kilogram mode the major position is whole kilograms and the minor position is
            // tenths; for example, 70 and 5 give 70.5.
            weightKg = weightMajorPosition + weightMinorPosition * .1f;
        } else {
            // Pound mode divides the pound value by 2.21, so 154.0 lb gives about 69.68 kg.
            weightKg = ((weightMajorPosition + weightMinorPosition * .1f) / 2.21f);
        }

        // processing height
        if (heightInCm) {
            // The centimeter list starts at 10, so position 165 is the "175 CM" entry and yields
            // 1.75 m.
            heightMeters = (heightMajorPosition + 10) / 100f;
        } else {
            // Feet and inches become total inches times 0.0254 m; for example, 5 ft 9 in is 69 in,
            // about 1.7526 m.
            heightMeters = (heightMajorPosition * 12 + heightMinorPosition) * 0.0254f;
        }
    }

    /**
     * Rounds through the decimal string of the float, not its binary value, so 22.45f becomes 22.5
     * with half-up. If the conversion throws, as for infinity or NaN, this returns NaN.
     */
    private float round(float number, int digits) {
        BigDecimal bd = new BigDecimal(0);
        try {
            bd = new BigDecimal(Float.toString(number));
            bd = bd.setScale(digits, BigDecimal.ROUND_HALF_UP);
        } catch (Exception e) {
            e.printStackTrace();
            return Float.NaN;
        }
        return bd.floatValue();
    }

    private void setAdapters() {
        setAdaptersOfHeight();
        setAdaptersOfWeight();
    }

    /**
     * Rebuilds both height spinners for the current unit. In cm mode the inch list is empty, so
     * its spinner is hidden; INVISIBLE still keeps its layout space.
     */
    private void setAdaptersOfHeight() {
        primaryScaleSpinnerHeight.setAdapter(getHeightMajorSpinnerAdapter());
        secondaryScaleSpinnerHeight.setAdapter(getHeightMinorSpinnerAdapter());

        if (!heightInCm) {
            secondaryScaleSpinnerHeight.setVisibility(View.VISIBLE);
        } else {
            secondaryScaleSpinnerHeight.setVisibility(View.INVISIBLE);
        }

        // The listeners are replaced each time the adapters are rebuilt, and every selection
        // stores its position and recomputes the result immediately.
        primaryScaleSpinnerHeight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                heightMajorPosition = position;
                calculateBMI();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        secondaryScaleSpinnerHeight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                heightMinorPosition = position;
                calculateBMI();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Follows the same pattern as height, but both weight spinners stay visible because tenths
     * exist in both units.
     */
    private void setAdaptersOfWeight() {
        primaryScaleSpinnerWeight.setAdapter(getWeightMajorSpinnerAdapter());
        secondaryScaleSpinnerWeight.setAdapter(getWeightMinorSpinnerAdapter());

        primaryScaleSpinnerWeight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                weightMajorPosition = position;
                calculateBMI();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        secondaryScaleSpinnerWeight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                weightMinorPosition = position;
                calculateBMI();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Replaces the field with a fresh list on each call. It gives 271 entries, "10 CM" to "280
     * CM", or 10 entries, "0 FEET" to "9 FEET", so the value is the position plus 10 or the
     * position itself.
     */
    public ArrayList<String> getHeightMajorList() {
        heightMajorList = new ArrayList<>();

        if (heightInCm) {
            for (int i = 10; i <= 280; i++) {
                heightMajorList.add(i + " CM");
            }
        } else {
            for (int i = 0; i <= 9; i++) {
                heightMajorList.add(i + " FEET");
            }
        }

        return heightMajorList;
    }

    public ArrayAdapter<String> getHeightMajorSpinnerAdapter() {
        return new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, getHeightMajorList());
    }

    /**
     * Gives 12 entries, "0 INCH" to "11 INCH", in feet mode and an empty list in cm mode, so the
     * inch position always equals the inch count.
     */
    public ArrayList<String> getHeightMinorList() {
        heightMinorList = new ArrayList<>();

        if (heightInCm) {
            heightMinorList = new ArrayList<>();
        } else {
            for (int i = 0; i <= 11; i++) {
                heightMinorList.add(i + " INCH");
            }
        }

        return heightMinorList;
    }

    public ArrayAdapter<String> getHeightMinorSpinnerAdapter() {
        return new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, getHeightMinorList());
    }

    /**
     * Gives 451 kilogram entries from 0 to 450, or 981 pound entries from 0 to 980; in both cases
     * the index equals the whole-unit value.
     */
    public ArrayList<String> getWeightMajorList() {
        weightMajorList = new ArrayList<>();

        if (weightInKg) {
            for (int i = 0; i <= 450; i++) {
                weightMajorList.add(i + " KG");
            }
        } else {
            for (int i = 0; i <= 980; i++) {
                weightMajorList.add(i + " lb");
            }
        }

        return weightMajorList;
    }

    public ArrayAdapter<String> getWeightMajorSpinnerAdapter() {
        return new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, getWeightMajorList());
    }

    /**
     * Gives ten tenth entries in either unit; only the label suffix changes.
     */
    public ArrayList<String> getWeightMinorList() {
        weightMinorList = new ArrayList<>();

        if (weightInKg) {
            for (int i = 0; i <= 9; i++) {
                weightMinorList.add("0." + i + " KG");
            }
        } else {
            for (int i = 0; i <= 9; i++) {
                weightMinorList.add("0." + i + " lb");
            }
        }

        return weightMinorList;
    }

    public ArrayAdapter<String> getWeightMinorSpinnerAdapter() {
        return new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, getWeightMinorList());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Data is built first, then layouts; initLayouts needs the inflated view for all of its
        // lookups.
        View view = inflater.inflate(R.layout.fragment_bmi, container, false);
        initData();
        initLayouts(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the app name so this screen's styled title does not remain once it leaves the
        // front.
        getActivity().setTitle(getActivity().getString(R.string.app_name));
    }

    @Override
    public void onResume() {
        // Reports a screen view under a fixed screen name to the tracker held by the application,
        // which must be a TPApplication for the cast to succeed.
        Tracker t = ((TPApplication) getActivity().getApplication()).getTracker();
        t.setScreenName("BMI :N");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        super.onResume();
        SpannableString s = new SpannableString(getActivity().getString(R.string.bmi_title));
        // The whole title gets the typeface loaded from the priyatam.otf asset. The
        // exclusive-exclusive flags mean text inserted at either edge of the span would not take
        // this typeface.
        s.setSpan(new CustomTypefaceApplier("", Typeface.createFromAsset(getActivity().getAssets(), "priyatam.otf")), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActivity().setTitle(s);
    }

    /**
     * These are the lower bounds of the bands tested in calculateBMI, in kilograms per square
     * meter; each band includes its lower bound and excludes the next one.
     */
    public static final float EXTREME_UNDER_WEIGHT_BMI = 12;
    public static final float UNDER_WEIGHT_BMI = 18.6f;
    public static final float PERFECT_BMI = 25f;
    public static final float OVER_WEIGHT_BMI = 30f;

}
