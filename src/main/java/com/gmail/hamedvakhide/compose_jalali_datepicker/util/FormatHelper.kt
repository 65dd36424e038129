/*
 * Converts ASCII digits in a string to Persian-script digits, swaps one separator character for
 * another, and copies every other character unchanged.
 */
package com.gmail.hamedvakhide.compose_jalali_datepicker.util

internal object FormatHelper {

    private val persianNumbers = arrayOf("۰","۱","۲","۳","۴","۵","۶","۷","۸","۹")
    fun toPersianNumber(text:String): String {
        if(text.isEmpty()) return ""
        var output = ""
        for(i in text.indices) {
            if(text[i] in '0'..'9'){
                // The digit's value is its index in the array, so '7' maps to persianNumbers[7].
                val number = text[i].toString().toInt()
                output += persianNumbers[number]
            } else if(text[i] == '٫') {
                output += '،'
            } else {
                output += text[i]
            }
        }
        return output
    }
}
