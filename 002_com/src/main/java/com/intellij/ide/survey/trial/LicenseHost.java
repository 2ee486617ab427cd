/*
 * Declares an empty class with no fields, methods or declared constructor.
 */
package com.intellij.ide.survey.trial;

public class LicenseHost {
}
