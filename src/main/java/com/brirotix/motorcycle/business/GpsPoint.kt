/*
 * Mutable holder for one position fix; any of its fields may be null.
 */
package com.brirotix.motorcycle.business

import com.brirotix.motorcycle.data.db.entities.AccStatus

class GpsPoint(var lat: Double?, var lon: Double?, var speed: Int?, var dt: String?, var accStat: AccStatus?)
