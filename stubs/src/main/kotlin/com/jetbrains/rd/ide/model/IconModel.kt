// Stand-in for the rd protocol model of the IDE: an icon as its ARGB pixels, row by row.
package com.jetbrains.rd.ide.model

class IconModel(val width: Int, val height: Int, val pixels: IntArray)
