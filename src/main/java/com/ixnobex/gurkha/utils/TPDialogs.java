/*
 * Builds and shows a popup with the details of one calendar entry, using the Context given at
 * construction. It first picks the header and body colours from the entry's flags. It then fills
 * in the month-and-day message, the English date and the day number. The two top corners show
 * sunrise and sunset. These are computed for the device's location on the entry's Gregorian date,
 * or taken from the entry's stored times when the computation gives no usable pair. The panchanga
 * button hands the same entry to a PanchangaViewHolderFragment and closes the popup.
 */
package com.ixnobex.gurkha.utils;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.rmen.sunrisesunset.SunriseSunset;

import com.torrorex.gurkha.data.repository.TorrorexLocationAPI;
import com.ixnobex.gurkha.R;
import com.ixnobex.gurkha.api.DTOs.CalendarDto;
import com.ixnobex.gurkha.fragments.PanchangaViewHolderFragment;

import java.util.Calendar;
import java.util.Locale;

public class TPDialogs {
    /**
     * Used for the dialog itself, the location lookup and the fragment navigation, so it must be a
     * Context that can host a dialog.
     */
    private Context context;

    public TPDialogs(Context context) {
        this.context = context;
    }

    /**
     * Builds and shows a day-detail dialog for one calendar entry and returns it; datam must be
     * non-null, and its month name must have at least three characters.
     */
    public Dialog showInfoDialog(final CalendarDto datam) {
        final Dialog dialog = new Dialog(context);
        // A transparent window background lets the layout's own drawables form the visible shape
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above the next line.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info);
        TextView panchangaButton = (TextView) dialog.findViewById(R.id.button_go_to_panchanga);
        LinearLayout dHeader = (LinearLayout) dialog.findViewById(R.id.dialogheader);
        LinearLayout dBack = (LinearLayout) dialog.findViewById(R.id.dialogback);


        // Red takes priority: a holiday flag of 1 or a day id of 6 gives red even when the
        // indigenous flag is also 1; blue is used only when none of these hold.
        if (datam.getIsHoliday() == 1 || datam.getDayId() == 6) {
            dHeader.setBackgroundResource(R.drawable.circle_edge_rectangle_background_red);
            dBack.setBackgroundResource(R.drawable.circle_edge_rectangle_background_red);
        } else {
            if (datam.getIsIndegenous() == 1) {
                dHeader.setBackgroundResource(R.drawable.circle_edge_rectangle_background_indegenous);
                dBack.setBackgroundResource(R.drawable.circle_edge_rectangle_background_indegenous);
            } else {
                dHeader.setBackgroundResource(R.drawable.circle_edge_rectangle_background_blue);
                dBack.setBackgroundResource(R.drawable.circle_edge_rectangle_background_blue);
            }
        }

        String dialogText;
        // Only a dayInfo longer than two characters is shown, after a comma. A null dayInfo or one
        // of two characters or fewer (for example "ab") falls back to the day number from
        // getGate().
        if (datam.getDayInfo() != null) {
            if (datam.getDayInfo().length() > 2) {
                dialogText = datam.getMahina() + ", " + RandomUtils.fixNepaliTimeFormat(datam.getDayInfo());
            } else {
                dialogText = datam.getMahina() + " " + RandomUtils.fixNepaliTimeFormat(String.valueOf(datam.getGate()));
            }
        } else {
            dialogText = datam.getMahina() + " " + RandomUtils.fixNepaliTimeFormat(String.valueOf(datam.getGate()));
        }
        ((TextView) dialog.findViewById(R.id.tvDialogMessage)).setText(dialogText);

        TextView dLeftText = (TextView) dialog.findViewById(R.id.tvTopLeftCorner);
        TextView dRightText = (TextView) dialog.findViewById(R.id.tvTopRightCorner);

        TorrorexLocationAPI torrorexLocationAPI = new TorrorexLocationAPI(context);
        // This location supplies the latitude and longitude for the sunrise and sunset computation
        // below.
        Location l = torrorexLocationAPI.getLocation();

        // getInstance starts at the current moment, and only the day, month and year are
        // overwritten, so the time of day stays at now. Calendar.MONTH is zero-based, so
        // getMonthEnId() is used directly as a zero-based month index.
        Calendar c1 = Calendar.getInstance();
        c1.set(Calendar.DATE, datam.getDate());
        c1.set(Calendar.MONTH, datam.getMonthEnId());
        c1.set(Calendar.YEAR, datam.getYearEn());

        Calendar[] calendars = SunriseSunset.getSunriseSunset(c1, l.getLatitude(), l.getLongitude());
        // A null result, or an array that is not exactly the sunrise and sunset pair, falls back
        // to the entry's stored sunrise and sunset strings.
        if (calendars != null) {
            if (calendars.length == 2) {
                // Minutes are zero-padded, so 6:05 shows as "6:05".
                dLeftText.setText(RandomUtils.fixNepaliTimeFormat(calendars[0].get(Calendar.HOUR_OF_DAY) + ":" + String.format(Locale.US, "%02d", calendars[0].get(Calendar.MINUTE))));
                dRightText.setText(RandomUtils.fixNepaliTimeFormat(calendars[1].get(Calendar.HOUR_OF_DAY) + ":" + String.format(Locale.US, "%02d", calendars[1].get(Calendar.MINUTE))));
            } else {
                dLeftText.setText(RandomUtils.fixNepaliTimeFormat(datam.getSunrise()));
                dRightText.setText(RandomUtils.fixNepaliTimeFormat(datam.getSunset()));
            }
        } else {
            dLeftText.setText(RandomUtils.fixNepaliTimeFormat(datam.getSunrise()));
            dRightText.setText(RandomUtils.fixNepaliTimeFormat(datam.getSunset()));

        }

        // The month is cut to its first three letters, so date 5 with month "January" gives "5
        // Jan" followed by the year.
        String dialogengDate = datam.getDate() + " " + datam.getMonthEn().substring(0, 3) + " " + datam.getYearEn();
        ((TextView) dialog.findViewById(R.id.tvEngDate)).setText(dialogengDate);

        ((TextView) dialog.findViewById(R.id.tvDayDialog)).
                setText(RandomUtils.fixNepaliTimeFormat((RandomUtils.fixNepaliTimeFormat(Integer.toString(datam.getGate())))));

        // The entry travels as a Parcelable under the key "datam". The fragment is attached before
        // the dialog is dismissed, and the captured dialog reference is what gets closed.
        panchangaButton.setOnClickListener(v -> {
            PanchangaViewHolderFragment panchangaViewHolderFragment = new PanchangaViewHolderFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("datam", datam);
            panchangaViewHolderFragment.setArguments(bundle);

            RandomUtils.attachFragmentToDashBoard(context, panchangaViewHolderFragment, false, true);
            dialog.dismiss();
        });
        // The dialog is already visible when it is returned, so the caller only keeps or dismisses
        // it.
        dialog.show();
        return dialog;
    }

}
