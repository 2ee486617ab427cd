package com.intellij.ide.survey;

/**
 * Declares no fields or methods, so instances differ only by identity.
 */
public class ComponentSource {
}
