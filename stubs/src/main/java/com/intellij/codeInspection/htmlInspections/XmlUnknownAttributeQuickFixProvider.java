// Stand-in for the host platform: extension that offers fixes for an unknown attribute of a tag.
package com.intellij.codeInspection.htmlInspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.xml.XmlTag;

import java.util.Collection;

public interface XmlUnknownAttributeQuickFixProvider {
  Collection<LocalQuickFix> getOrRegisterAttributeFixes(XmlTag tag, String name, ProblemsHolder holder, boolean isFixRequired);
}
