/*
 * Renders a bottom-sheet body where the user picks one live-report option, then cancels or starts.
 * A single remembered enum state holds the choice. Each option row writes to it from either its
 * radio button or its label, and the start action reads it only when pressed, turning the enum
 * into its Int value. Taps on empty sheet area clear keyboard focus through the enclosing Column's
 * gesture detector.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen.liveReport

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.ui.components.DualButton
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.outlineHigh
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * محتوای باتم‌شیت «شروع گزارش لایو»:
 * - عنوان
 * - یک رادیوباتن برای هر یک از گزینه‌های LiveReportItems
 * - دکمه‌های پایین: لغو و شروع گزارش
 *
 * این کامپوزبل فقط UI/Local-state را مدیریت می‌کند و اقدام‌های نهایی را
 * به ساختار والد می‌سپارد:
 * - onCancel: لغو
 * - onConfirm: شروع گزارش با مقدار گزینهٔ انتخاب‌شده
 */

@Composable
fun BtmSheetContent_StartLiveReport(
    onCancel: () -> Unit,
    onConfirm: (Int) -> Unit,
) {
    // Captured once here so the Column's tap handler can drop whatever currently holds focus.
    val focus = LocalFocusManager.current
    // Starts on FIFTEEN_MINUTES on every fresh composition. remember keeps the pick across
    // recompositions but, unlike rememberSaveable, not across configuration changes such as
    // rotation.
    val selected = remember { mutableStateOf(LiveReportItems.FIFTEEN_MINUTES) }
    // Needed because getTitle takes a Context, so labels are resolved through it rather than
    // through stringResource.
    val context = LocalContext.current

    // pointerInput is keyed on Unit, so the tap detector is installed once and is not restarted
    // when the sheet recomposes after a selection.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(MaterialTheme.spaceSize.md)
            .pointerInput(Unit) {
                // لمس بیرون از فیلدها فوکوس را برمی‌دارد
                detectTapGestures(onTap = { focus.clearFocus() })
            },
        verticalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize.md),
        horizontalAlignment = Alignment.Start,
    ) {
        // ---- عنوان ----
        Text(
            text = stringResource(R.string.startLiveReportTitle),
            color = MaterialTheme.colorScheme.onSurfaceHigh,
            style = MaterialTheme.typography.regular14,
        )

        // ---- گزینه‌های رادیویی ----
        LiveReportItems.entries.forEach { item ->
            Row(
                modifier = Modifier.pointerInput(Unit) {
                    // لمس روی ردیف را مصرف می‌کند تا فوکوس برداشته نشود
                    detectTapGestures(onTap = {})
                },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize._2xs)
            ) {
                // Rows follow the enum's declaration order from entries. Exactly one radio is
                // checked because each item is compared against the single shared state.
                RadioButton(
                    selected = selected.value == item,
                    onClick = { selected.value = item },
                    modifier = Modifier.size(MaterialTheme.iconSize._md),
                    colors = RadioButtonDefaults.colors(
                        selectedColor = MaterialTheme.colorScheme.primary_,
                        unselectedColor = MaterialTheme.colorScheme.outlineHigh,
                    ),
                )
                // Uses the Material Text rather than the material3 Text used for the title. Its
                // clickable has the same effect as the radio button, so tapping either one selects
                // the row.
                androidx.compose.material.Text(
                    text = item.getTitle(context),
                    color = MaterialTheme.colorScheme.onSurfaceMedium,
                    modifier = Modifier.clickable {
                        selected.value = item
                    },
                    style = MaterialTheme.typography.regular14,
                    textAlign = TextAlign.Start
                )
            }
        }

        // ---- دکمه‌ها: [لغو] [شروع گزارش] ----
        DualButton(
            true,
            onCancel,
            {
                // Reads the state at click time, so the latest selection is sent. The outer value
                // unwraps the MutableState, and the inner value is the enum item's Int property,
                // which is what onConfirm receives.
                onConfirm(selected.value.value)
            }
        )
    }
}
