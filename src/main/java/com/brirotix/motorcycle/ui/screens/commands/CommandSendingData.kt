/*
 * Holds remainedDtInSec, a count of seconds, with a sending message.
 */
package com.brirotix.motorcycle.ui.screens.commands

data class CommandSendingData(val remainedDtInSec: Int, val sendingMessage: String)
