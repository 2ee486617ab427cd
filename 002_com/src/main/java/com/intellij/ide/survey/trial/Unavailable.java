/*
 * Declares an empty subclass that adds nothing to what PageItem gives it.
 */
package com.intellij.ide.survey.trial;

public class Unavailable extends PageItem {
}
