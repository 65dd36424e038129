package com.brirotix.motorcycle.business.commonHelper

import android.content.Context
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.repository.SmsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Forwards an SOS alarm to the device's first three SOS numbers, 5 seconds apart, with the
 * vehicle name (cut to 15 characters) and the map link of the alarm text.
 */
fun SendSOSSms(context: Context, scope: CoroutineScope, smsRepo: SmsRepository, device: Device, body: String) {
    val numbers = device.sosNumbers?.split(",")?.take(3) ?: return
    val mapUrl = if (body.contains("http")) body.substring(body.indexOf("http")) else ""
    val smsText = "${context.getString(R.string.sos_request)} ${device.name.take(15)} $mapUrl"
    numbers.forEachIndexed { index, number ->
        if (number.isNotBlank()) scope.launch {
            delay(5000L * index)
            smsRepo.sendSms(number, smsText)
        }
    }
}
