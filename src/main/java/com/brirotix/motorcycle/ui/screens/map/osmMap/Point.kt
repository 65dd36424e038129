/*
 * A plain pair of x and y doubles with value equality.
 */
package com.brirotix.motorcycle.ui.screens.map.osmMap

data class Point(val x: Double, val y: Double)
