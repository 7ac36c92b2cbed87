/*
 * Tests Nepali and English date conversion through the date-converter fragment's spinners, and
 * directly through NepaliDateUtil and CalendarFactory. It also tests the Kotlin important-day
 * filters. pick selects a spinner entry by its label, and convert picks year, month and day in
 * that order before reading the result view. Month arguments are 0-based indexes, so 0 is the
 * first Nepali month and 11 the last.
 */
package com.ixnobex.gurkha;

import static com.ixnobex.gurkha.AppStartTest.idle;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnobex.gurkha.api.CalendarFactory;
import com.ixnobex.gurkha.api.DTOs.CalendarDto;
import com.ixnobex.gurkha.api.FilterImportantDaysKt;
import com.ixnobex.gurkha.fragments.MitiParibartanFragment;
import com.ixnobex.gurkha.utils.DateRelatedConstants;
import com.ixnobex.gurkha.utils.NepaliDateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarCoreTest {

    private static void pick(View root, int spinnerId, String label) {
        // Labels are matched against the spinner's items with equals, so Devanagari labels must
        // match exactly.
        Spinner spinner = root.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                // Idling after each selection lets its listener run before the next spinner is
                // touched.
                idle();
                return;
            }
        }
        // Fails with the missing label so a changed item list is easy to spot.
        throw new AssertionError("no " + label);
    }

    private static String convert(View root, int[] spinners, String[] labels, int resultId) {
        // Picks in array order: year, then month, then day.
        for (int i = 0; i < 3; i++) {
            pick(root, spinners[i], labels[i]);
        }
        return ((TextView) root.findViewById(resultId)).getText().toString();
    }

    @Test
    public void dateConverterConvertsBothWays() {
        View root = AppStartTest.open(AppStartTest.launch(), R.id.dash_board_date_converter_card,
                MitiParibartanFragment.class).getView();
        int[] np = {R.id.np_spinner_year, R.id.np_spinner_month, R.id.np_spinner_day};
        int[] en = {R.id.en_spinner_year, R.id.en_spinner_month, R.id.en_spinner_day};
        // Nepali input 2072 Asoj 3 converts to 20 September 2015, a Sunday.
        assertEquals("20 September 2015, Sunday",
                convert(root, np, new String[]{"२०७२", "असोज", "३"}, R.id.en_converted_day_brief_info));
        assertEquals("25 April 2015, Saturday",
                convert(root, np, new String[]{"२०७२", "बैशाख", "१२"}, R.id.en_converted_day_brief_info));
        assertEquals("२०७२ बैशाख १२, शनिबार",
                convert(root, en, new String[]{"2015", "April", "25"}, R.id.np_converted_day_brief_info));
        // 13 April 2024 is 2081 Baisakh 1.
        assertEquals("२०८१ बैशाख १, शनिबार",
                convert(root, en, new String[]{"2024", "April", "13"}, R.id.np_converted_day_brief_info));
    }

    @Test
    public void generatedYearFollowsTheConverter() {
        CalendarFactory factory = new CalendarFactory(RuntimeEnvironment.getApplication());
        int days = 0;
        for (int month = 0; month < 12; month++) {
            // Yields one entry per day, so list index i is day i + 1 of the month.
            List<CalendarDto> list = factory.getOneMonthData(2080, month, false);
            for (int i = 0; i < list.size(); i++) {
                CalendarDto dto = list.get(i);
                NepaliDateUtil day = NepaliDateUtil.initWithNepaliDate(2080, month, i + 1);
                // Each generated day's English date and weekday must match a direct conversion of
                // the same Nepali date.
                assertEquals(Arrays.asList(i + 1, day.getEnglishYear(), day.getEnglishMonth(), day.getEnglishDay(), day.getDayOfWeek()),
                        Arrays.asList(dto.getGate(), dto.getYearEn(), dto.getMonthEnId(), dto.getDate(), dto.getDayId()));
                assertEquals(DateRelatedConstants.nepaliMonths[month], dto.getMahina());
                assertEquals(DateRelatedConstants.engMonths[dto.getMonthEnId()], dto.getMonthEn());
            }
            days += list.size();
        }
        // 1 Baisakh 2080 = 14 April 2023 and 1 Baisakh 2081 = 13 April 2024: 365 days.
        assertEquals(365, days);
    }

    @Test
    public void rangeOverMonthsKeepsItsStartAndEndDays() {
        CalendarFactory factory = new CalendarFactory(RuntimeEnvironment.getApplication());
        List<Integer> byMonths = new ArrayList<>(), byDays = new ArrayList<>();
        // Both overloads must yield the same days. primaryDayId is year * 10000 + month index *
        // 100 + day, so 2075, 11, 25 gives 20750000 + 1100 + 25 = 20751125. The range includes
        // both ends.
        for (CalendarDto d : factory.getDaysBetweenTwoDates(2075, 11, 25, 2076, 1, 3)) byMonths.add(d.getPrimaryDayId());
        for (CalendarDto d : factory.getDaysBetweenTwoDates(NepaliDateUtil.initWithNepaliDate(2075, 11, 25),
                NepaliDateUtil.initWithNepaliDate(2076, 1, 3))) byDays.add(d.getPrimaryDayId());
        assertEquals(byDays, byMonths);
        assertEquals(Arrays.asList(20751125, 20760103), Arrays.asList(byMonths.get(0), byMonths.get(byMonths.size() - 1)));
    }

    private static CalendarDto day(int year, int month, int gate, int important) {
        // Only year, month, day and importance are set; the filters read nothing else here.
        CalendarDto dto = new CalendarDto();
        dto.setYearNp(year);
        dto.setMonthNpId(month);
        dto.setGate(gate);
        dto.setIsImportant(important);
        return dto;
    }

    @Test
    public void importantDayFiltersKeepTodayAndLater() {
        CalendarDto today = day(2080, 11, 30, 1);
        // Importance 1 counts as important. Importance 0 and 2 are both dropped, and so is the day
        // before today. Today is kept, so the future filter is inclusive and keeps order.
        List<CalendarDto> days = Arrays.asList(day(2080, 11, 29, 1), today, day(2081, 0, 1, 1),
                day(2081, 0, 2, 0), day(2081, 0, 3, 2));
        List<CalendarDto> kept = FilterImportantDaysKt.filterFutureDays(FilterImportantDaysKt.filterImportantDays(days), today);
        assertEquals(Arrays.asList(today, days.get(2)), kept);
    }

    @Test
    public void nepaliDateUtilMatchesKnownDates() {
        List<String> expected = new ArrayList<>(), actual = new ArrayList<>();
        for (int bs = 2070; bs <= 2082; bs++) {
            // For 2070 to 2082 BS, the AD year is BS minus 57, and the new year falls on 13 April
            // when that AD year divides by 4, else on 14 April. For example, 2081 gives 2024,
            // which divides by 4, so 13 April. English month 3 is April.
            int ad = bs - 57;
            int day = ad % 4 == 0 ? 13 : 14;
            NepaliDateUtil newYear = NepaliDateUtil.initWithNepaliDate(bs, 0, 1);
            NepaliDateUtil fromEnglish = NepaliDateUtil.initWithEnglishDate(ad, 3, day);
            // The Nepali date string uses a 1-based, zero-padded month, such as "2081-01-01".
            expected.add(bs + ": " + ad + "-3-" + day + " " + bs + "-01-01");
            actual.add(bs + ": " + newYear.getEnglishYear() + "-" + newYear.getEnglishMonth() + "-"
                    + newYear.getEnglishDay() + " " + fromEnglish.getNepaliDateString());
        }
        assertEquals(expected, actual);
        // 14 April 1943 converts to 2000-01-01 with weekday index 3.
        NepaliDateUtil epoch = NepaliDateUtil.initWithEnglishDate(1943, 3, 14);
        assertEquals("2000-01-01", epoch.getNepaliDateString());
        assertEquals(3, epoch.getDayOfWeek());

        NepaliDateUtil newYear = NepaliDateUtil.initWithNepaliDateString("2081-01-01");
        // next(-1) steps back one day, to 2080 month index 11 and 12 April 2024.
        NepaliDateUtil eve = newYear.next(-1);
        assertEquals(Arrays.asList(2080, 11, 2024, 3, 12), Arrays.asList(eve.getNepaliYear(), eve.getNepaliMonth(),
                eve.getEnglishYear(), eve.getEnglishMonth(), eve.getEnglishDay()));
        // compare returns 1 when the argument is later, -1 when it is earlier and 0 when equal,
        // the reverse of compareTo's sign.
        assertEquals(1, eve.compare(newYear));
        assertEquals(-1, newYear.compare(eve));
        assertEquals(0, eve.next(1).compare(newYear));
        assertEquals("2081-01-01", eve.next(1).getNepaliDateString());
        NepaliDateUtil parsed = NepaliDateUtil.initWithNepaliDateString("2082-11-09");
        // The string's month "11" is read as index 10, and formatting restores the padded string.
        assertEquals(Arrays.asList(2082, 10, 9), Arrays.asList(parsed.getNepaliYear(), parsed.getNepaliMonth(), parsed.getNepaliDay()));
        assertEquals("2082-11-09", parsed.getNepaliDateString());
    }
}
