/*
 * Declares a class whose only constructor is private, so other code cannot create instances.
 */
package com.intellij.cwm.project.util

class SharedUtils private constructor()
