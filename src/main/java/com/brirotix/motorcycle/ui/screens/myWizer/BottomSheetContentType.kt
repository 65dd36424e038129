/*
 * Names the four kinds of content a bottom sheet can hold.
 */
package com.brirotix.motorcycle.ui.screens.myWizer

enum class BottomSheetContentType { EDIT_VEHICLE, REMOVE_VEHICLE, INFO_VEHICLE, SIMCARD_CHARGE }
