/*
 * Outcome states sent to live report callbacks: failure, waiting or success.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen.liveReport

enum class LiveReportResponseResult {
    FAIL,
    PENDING,
    SUCCESS
}
