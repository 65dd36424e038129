/*
 * Data class pairing an integer id with a list of coordinate pairs.
 */
package com.brirotix.motorcycle.ui.screens.map.osmMap

data class Polygon(val id: Int, val points: List<Pair<Double, Double>>)
