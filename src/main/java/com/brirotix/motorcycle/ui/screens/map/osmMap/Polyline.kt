/*
 * Data class pairing an integer id with an ordered list of coordinate pairs.
 */
package com.brirotix.motorcycle.ui.screens.map.osmMap

data class Polyline(val id: Int, val points: List<Pair<Double, Double>>)
