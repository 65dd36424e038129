/*
 * Lists the kinds of content the map screen's bottom sheet can show and gives each a title,
 * localized for the three report-start kinds and empty for the rest.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen

import android.content.Context
import com.brirotix.motorcycle.R

/**
 * Defines the type of content to display in the bottom sheet panel.
 */
enum class BottomSheetContentType {
    START_ROUTE_REPORT,
    ANIMATION_SPEED,
    START_LIVE_REPORT,
    START_MILEAGE_REPORT,
    FINISH_REPORT,
    MAP_TYPE;

    fun getTitle(context: Context): String {
        return when (this) {
            START_ROUTE_REPORT -> context.getString(R.string.routeRepTitle)
            START_LIVE_REPORT -> context.getString(R.string.liveReportTile)
            START_MILEAGE_REPORT -> context.getString(R.string.mileageTile)
            // Because the when is used as an expression, it must cover every constant, so a new
            // constant will not compile until it is given a title here.
            FINISH_REPORT, ANIMATION_SPEED, MAP_TYPE -> ""
        }
    }

}
