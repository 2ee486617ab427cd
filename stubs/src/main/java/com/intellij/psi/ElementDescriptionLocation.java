// Stand-in for the host platform: where the description of an element is shown.
package com.intellij.psi;

public abstract class ElementDescriptionLocation {
}
