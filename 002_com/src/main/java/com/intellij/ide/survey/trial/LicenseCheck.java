/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package com.intellij.ide.survey.trial;

public interface LicenseCheck {
}
