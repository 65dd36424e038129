package com.brirotix.motorcycle.business

/**
 * This value is kept as a string and is private to this file.
 */
private const val MOVEMENT_PREDEFINED_VALUE="20"
