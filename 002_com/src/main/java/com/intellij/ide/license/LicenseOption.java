package com.intellij.ide.license;

/**
 * Declares no fields or methods, so instances differ only by identity.
 */
public class LicenseOption {
}
