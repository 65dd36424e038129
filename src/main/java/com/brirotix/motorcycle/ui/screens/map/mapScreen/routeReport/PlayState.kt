/*
 * Two-state playback flag, PAUSE or PLAY, carrying no data.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen.routeReport

enum class PlayState(){
    PAUSE,
    PLAY
}
