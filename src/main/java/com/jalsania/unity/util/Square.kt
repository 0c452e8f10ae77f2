package com.jalsania.unity.util

/**
 * A rectangle in pixels: its top-left corner and size (the safe area sent to the engine as JSON).
 */
class Square {
    var x = 0
    var y = 0
    var width = 0
    var height = 0
}
