/*
 * Turns a small integer into words built from string resources, each result ending in a space, for
 * use in relative-time phrases. The branch is chosen by the length of the number's decimal text:
 * one digit indexes the unit table, two digits use the teens table or a tens word joined to a unit
 * word, and longer numbers stay as digits. Every resource is read from the given Context on each
 * call, so a Context must be available whenever it runs.
 */
package com.brirotix.motorcycle.business.commonHelper.dateTimeHelper

import android.content.Context
import com.brirotix.motorcycle.R

object NumberHelper {
    /**
     * The tables are indexed directly: u by 0 to 9, tH by the unit digit of 10 to 19, and th by
     * the tens digit minus two, so th[0] holds the num_20 entry.
     */
    fun GetNumberText(NumberToConvertArg: Int, context: Context): String {
        var NumberToConvert = NumberToConvertArg
        val va = context.getString(R.string.num_va)
        val sT = context.getString(R.string.num_1T)
        val sMil = context.getString(R.string.num_Miliard)
        val sMillion = context.getString(R.string.num_Milion)
        val s1000 = context.getString(R.string.num_1000)
        val s100 = context.getString(R.string.num_100)
        val s200 = context.getString(R.string.num_200)
        val s300 = context.getString(R.string.num_300)
        val s400 = context.getString(R.string.num_400)
        val s500 = context.getString(R.string.num_500)
        val s600 = context.getString(R.string.num_600)
        val s700 = context.getString(R.string.num_700)
        val s800 = context.getString(R.string.num_800)
        val s900 = context.getString(R.string.num_900)
        val tH = arrayOf(
            context.getString(R.string.num_10),
            context.getString(R.string.num_11),
            context.getString(R.string.num_12),
            context.getString(R.string.num_13),
            context.getString(R.string.num_14),
            context.getString(R.string.num_15),
            context.getString(R.string.num_16),
            context.getString(R.string.num_17),
            context.getString(R.string.num_18),
            context.getString(R.string.num_19),
        )
        val th = arrayOf(
            context.getString(R.string.num_20),
            context.getString(R.string.num_30),
            context.getString(R.string.num_40),
            context.getString(R.string.num_50),
            context.getString(R.string.num_60),
            context.getString(R.string.num_70),
            context.getString(R.string.num_80),
            context.getString(R.string.num_90),
        )
        val u = arrayOf(
            context.getString(R.string.num_0),
            context.getString(R.string.num_1),
            context.getString(R.string.num_2),
            context.getString(R.string.num_3),
            context.getString(R.string.num_4),
            context.getString(R.string.num_5),
            context.getString(R.string.num_6),
            context.getString(R.string.num_7),
            context.getString(R.string.num_8),
            context.getString(R.string.num_9),
        )
        var result = ""
        // Length of the decimal text, e.g. 5 gives 1, 47 gives 2 and 120 gives 3.
        val l = NumberToConvert.toString().length
        when {
            // numbers of three or more digits are returned as digits
            l > 2 -> {
                result = NumberToConvert.toString() + " "
            }
            l > 1 -> {
                // 13 maps to tH[3]; 47 maps to th[2] followed by va and u[7], while 40 gets no
                // joining word because its unit digit is 0.
                result = if (NumberToConvertArg < 20) {
                    tH[NumberToConvertArg % 10] + " "
                } else {
                    th[NumberToConvertArg / 10 - 2] +
                            (if (NumberToConvertArg % 10 != 0) va + u[NumberToConvertArg % 10] else "") +
                                    " "
                }
            }
            l > 0 -> {
                // Single digits, including 0, index u directly.
                result = u[NumberToConvertArg] + " "
            }
        }
        return result
    }
}
