/*
 * Pairs a Nepali date with its calendar entry so one important-days row can bind both.
 */
package com.ixnobex.gurkha.activities.dashboard

import com.torrorex.gurkha.data.common.OmniDataModel
import com.ixnobex.gurkha.api.DTOs.CalendarDto
import com.ixnobex.gurkha.utils.NepaliDateUtil

data class ImportantDay(val date: NepaliDateUtil, val calendar: CalendarDto): OmniDataModel
