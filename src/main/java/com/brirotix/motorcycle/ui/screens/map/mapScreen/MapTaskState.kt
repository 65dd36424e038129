/*
 * Lists the kinds of map task and turns each into localized text through a Context. Titles and
 * finish messages come from string resources, and the two last-point variants share their text.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen

import android.content.Context

import com.brirotix.motorcycle.R

enum class MapTaskState {
    LAST_POINT_ONLINE, LAST_POINT_ONLINE_AND_SMS, LIVE_REPORT, ROUTE_REPORT, MILEAGE_REPORT;

    fun getTitle(context: Context): String {
        // when is used as an expression over the enum, so adding a constant fails to compile until
        // it gets a branch here and in getFinishMessage.
        return when (this) {
            LAST_POINT_ONLINE, LAST_POINT_ONLINE_AND_SMS -> {
                context.getString(R.string.lastPointTile)
            }

            LIVE_REPORT -> {
                context.getString(R.string.liveReportTile)
            }

            ROUTE_REPORT -> {
                context.getString(R.string.routeRepTitle)
            }

            MILEAGE_REPORT -> {
                context.getString(R.string.mileageTile)
            }

        }
    }

    fun getFinishMessage(context: Context): String {
        return when (this) {
            // The last-point tasks have no finish message and return an empty string, which
            // callers showing this text must handle.
            LAST_POINT_ONLINE, LAST_POINT_ONLINE_AND_SMS -> ""
            LIVE_REPORT -> {
                context.getString(R.string.finishLiveReportMessage)
            }

            ROUTE_REPORT -> {
                context.getString(R.string.finishRouteReportMessage)
            }

            MILEAGE_REPORT -> {
                context.getString(R.string.finishMileageReportMessage)
            }
        }
    }
}
