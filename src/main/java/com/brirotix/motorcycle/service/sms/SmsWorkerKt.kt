/*
 * Declares the log tag used by SmsWorker's logging.
 */
@file:JvmName("SmsWorkerKt")

package com.brirotix.motorcycle.service.sms

const val TAG = "SmsWorker"
