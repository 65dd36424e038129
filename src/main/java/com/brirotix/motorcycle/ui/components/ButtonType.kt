/*
 * Four named button variants; the constants carry no data.
 */
package com.brirotix.motorcycle.ui.components

enum class ButtonType {
    Filled, Outlined, Gray, Flat
}
