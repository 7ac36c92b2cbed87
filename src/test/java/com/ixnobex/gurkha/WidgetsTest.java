/*
 * Places each home-screen widget through the shadow AppWidgetManager, drives its update the way
 * the launcher would, and checks that the redrawn views show today's Nepali month, weekday and
 * date and the English date taken from NepaliDateUtil. place also checks that tapping the widget
 * starts DashBoardActivity.
 */
package com.ixnobex.gurkha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ixnobex.gurkha.activities.dashboard.DashBoardActivity;
import com.ixnobex.gurkha.utils.NepaliDateUtil;
import com.ixnobex.gurkha.widget.OneLinerWidget;
import com.ixnobex.gurkha.widget.TPWidget;
import com.ixnobex.gurkha.widget.TPWidgetSmall;
import com.ixnobex.gurkha.widget.TPWidgetSquare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static com.ixnobex.gurkha.utils.DateRelatedConstants.engMonths;
import static com.ixnobex.gurkha.utils.DateRelatedConstants.lngNepaliDays;
import static com.ixnobex.gurkha.utils.DateRelatedConstants.nepaliMonths;
import static com.ixnobex.gurkha.utils.RandomUtils.fixNepaliTimeFormat;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow both creates widget instances and returns the view rendered for a widget id.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /**
     * Places the widget, blanks it, then sends the update broadcast as the launcher does; returns the
     * redrawn view after checking that a tap opens the dashboard.
     */
    private View place(Class<? extends AppWidgetProvider> provider, int layout, int clickable) {
        int id = widgets.createWidget(provider, layout);
        // Replacing the widget with a bare RemoteViews of its layout means the text checked later
        // comes from the broadcast update, not from an earlier render.
        AppWidgetManager.getInstance(app).updateAppWidget(id, new RemoteViews(app.getPackageName(), layout));
        // The broadcast is addressed to the provider's component, so only that provider receives
        // it; the idle runs its onReceive.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(app, provider)));
        shadowOf(Looper.getMainLooper()).idle();
        View view = widgets.getViewFor(id);
        view.findViewById(clickable).performClick();
        // Takes the next started activity, so each place call consumes exactly one start.
        assertEquals(DashBoardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        return view;
    }

    /**
     * Prefixing "" turns the CharSequence into a String.
     */
    private static String text(View view, int id) {
        return "" + ((TextView) view.findViewById(id)).getText();
    }

    @Test
    public void widgetsShowToday() {
        // Expected values come from the same date utility and month and day arrays the widgets
        // use, indexed by today's month and weekday.
        NepaliDateUtil today = NepaliDateUtil.initToday();
        String month = nepaliMonths[today.getNepaliMonth()];
        String day = lngNepaliDays[today.getDayOfWeek()];
        String english = today.getEnglishDay() + " " + engMonths[today.getEnglishMonth()] + " " + today.getEnglishYear();

        View oneLiner = place(OneLinerWidget.class, R.layout.widget_one_liner, R.id.one_liner_widget_layout);
        assertEquals(month, text(oneLiner, R.id.month_widget_one_liner));
        assertEquals(day, text(oneLiner, R.id.baar_widget_one_liner));
        // The one-liner's date passes through fixNepaliTimeFormat, while the other widgets are
        // compared with the plain number.
        assertEquals(fixNepaliTimeFormat("" + today.getNepaliDay()), text(oneLiner, R.id.gate_widget_one_liner));

        // Today (past the bundled 2072-2076 almanac) is never a holiday: the normal blue layout.
        View normal = place(TPWidget.class, R.layout.widget1, R.id.widgetlayout);
        assertEquals(month, text(normal, R.id.textView1));
        assertEquals(ContextCompat.getColor(app, R.color.tp_blue), ((TextView) normal.findViewById(R.id.textView1)).getCurrentTextColor());
        assertTrue(text(normal, R.id.textView2).endsWith(day));
        assertEquals("" + today.getNepaliDay(), text(normal, R.id.tvWidgetDate));
        assertEquals(english, text(normal, R.id.tvEngDate));

        View small = place(TPWidgetSmall.class, R.layout.widget2, R.id.top);
        // The small widget's texts are only checked to start with the month or end with the day,
        // so anything added around them is not checked.
        assertTrue(text(small, R.id.textView1).startsWith(month));
        assertTrue(text(small, R.id.textView2).endsWith(day));
        assertEquals(english, text(small, R.id.textView3));
        assertEquals("" + today.getNepaliDay(), text(small, R.id.tvWidgetDate));

        View square = place(TPWidgetSquare.class, R.layout.widget3, R.id.top);
        assertEquals(month, text(square, R.id.textView1));
        assertEquals(day, text(square, R.id.textView2));
        assertEquals(english, text(square, R.id.textView3));
        // The square widget's large date is the English day of the month, unlike the two other
        // large widgets.
        assertEquals("" + today.getEnglishDay(), text(square, R.id.tvWidgetDate));
    }
}
