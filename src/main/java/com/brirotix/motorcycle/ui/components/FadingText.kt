package com.brirotix.motorcycle.ui.components

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import kotlinx.coroutines.delay

@Composable
fun FadingText(
    texts: List<String>,
    modifier: Modifier = Modifier,
    visibleDuration: Long,
    invisibleDuration: Long,
    txtStyle: TextStyle,
    txtColor: Color,
    fadeDuration: Int = 1000 // مدت زمان محو شدن به میلی‌ثانیه
) {
    var currentIndex by remember { mutableStateOf(0) }
    var isVisible by remember { mutableStateOf(true) }
    val currentTexts by rememberUpdatedState(texts)

    // Each fadeDuration delay in the loop lets this tween finish before the next step.
    val alpha: Float by animateFloatAsState(
        targetValue = if (isVisible) 1f else 0f,
        animationSpec = tween(durationMillis = fadeDuration)
    )

    // LaunchedEffect برای مدیریت چرخه محو شدن و ظاهر شدن
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the loop starts once and keeps the durations from the first
        // composition; it reads the latest texts. Each text takes visibleDuration + 2 × fadeDuration + invisibleDuration,
        // e.g. 3000 + 2000 + 500 = 5500 ms.
        while (true) {
            // 1. شروع نمایش متن
            delay(visibleDuration)
            isVisible = false // محو کردن متن فعلی

            // 2. منتظر ماندن تا انیمیشن محو شدن تمام شود
            delay(fadeDuration.toLong())

            // 3. تغییر متن به متن بعدی پس از اتمام کامل محو شدن
            currentIndex = (currentIndex + 1) % currentTexts.size

            // 4. منتظر ماندن قبل از شروع نمایش متن جدید
            delay(invisibleDuration)

            // 5. ظاهر کردن متن جدید
            isVisible = true

            // 6. منتظر ماندن تا انیمیشن ظاهر شدن تمام شود
            delay(fadeDuration.toLong())
        }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // The text changes only while alpha is 0, so Crossfade's own fade stays hidden. An empty
        // list throws here, and currentIndex wraps to the current texts.size.
        Crossfade(targetState = texts[currentIndex % texts.size]) { text ->
            Text(
                text = text,
                modifier = Modifier.alpha(alpha),
                color = txtColor,
                textAlign = TextAlign.Center,
                minLines = 2,
                style = txtStyle
            )
        }
    }
}
