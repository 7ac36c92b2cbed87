/*
 * Supplies the deshfal lists for the presenter. Each call builds a new DeshFalRepository from the
 * stored Context and asks it for the monthly or yearly entries, both with the same fixed argument
 * 2076.
 */
package com.ixnobex.gurkha.fragments.deshfal;

import android.content.Context;

import com.torrorex.gurkha.data.models.Deshfal;
import com.torrorex.gurkha.data.repository.DeshFalRepository;
import com.ixnobex.gurkha.api.CalendarFactory;

import java.util.List;

class DeshFalModel implements DeshfalContract.Model {
    private Context context;
    private CalendarFactory calendarFactory;

    DeshFalModel (Context context) {
        calendarFactory = new CalendarFactory(context);
        this.context = context;
    }

    @Override
    public List<Deshfal> getMonthlyDeshFal() {
        return new DeshFalRepository(context).getMonthlyDeshfal(2076);
    }

    @Override
    public List<Deshfal> getYearlyDeshFal() {
        return new DeshFalRepository(context).getYearlyDeshfal(2076);
    }
}
