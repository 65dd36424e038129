/*
 * Picks the map screen's header title and draws it with HeaderProfile, which gets a back arrow.
 * The class implements the composable function type, so an instance can be passed wherever a
 * composable lambda is expected.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.ui.components.HeaderProfile

internal class MapScreenHeaderContent(
    private val context: Context,
    private val navController: NavHostController,
    private val openBottomSheet: MutableState<Boolean>,
    private val bottomSheetContent: MutableState<BottomSheetContentType?>,
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        // The bottom-sheet title is used only when the sheet is open and that title is non-empty.
        // For example, if the sheet is open but its content is null, orEmpty yields "", so the
        // title falls back to the title of curMapTaskState.
        val title = if (openBottomSheet.value && bottomSheetContent.value?.getTitle(context).orEmpty().isNotEmpty())
            bottomSheetContent.value?.getTitle(context).orEmpty()
        else
            curMapTaskState.value.getTitle(context)
        HeaderProfile(
            navController = navController,
            title = title,
            showArrow = true
        )
    }
}
