/*
 * Adds a run gutter marker to property names in package.json-style JSON. A top-level "jest"
 * property gets the tooltip "Run Jest tests", and properties that NpmScriptsUtil accepts as
 * scripts get "Run Script". Only the double-quoted string leaf that forms the property's name
 * qualifies, so each property gets at most one marker and string values get none. Both markers
 * offer the standard executor actions.
 */
package com.intellij.lang.javascript.buildTools.npm;

import com.intellij.execution.lineMarker.ExecutorAction;
import com.intellij.execution.lineMarker.RunLineMarkerContributor;
import com.intellij.icons.AllIcons;
import com.intellij.json.JsonElementTypes;
import com.intellij.json.psi.JsonProperty;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NpmScriptsRunLineMarkerContributor extends RunLineMarkerContributor {
  /**
   * Maps top-level property names to their tooltip text; adding an entry marks another top-level
   * property.
   */
  private static final Map<String, String> EXTRA_TOP_PROPS = Map.of("jest", "Run Jest tests");

  @Override
  public @Nullable Info getInfo(@NotNull PsiElement element) {
    if (element instanceof LeafPsiElement leaf) {
      if (leaf.getElementType() != JsonElementTypes.DOUBLE_QUOTED_STRING) return null;
      JsonProperty property = PackageJsonCommonUtil.findContainingProperty(element);
      // The leaf must be the direct child of the property's name element, which excludes value
      // strings.
      if (property == null || property.getNameElement() != leaf.getParent()) return null;
      // The top-level check runs before the script check, so "jest" keeps its own tooltip even if
      // it also counted as a script.
      if (PackageJsonCommonUtil.isTopLevelProperty(property) && EXTRA_TOP_PROPS.get(property.getName()) != null) {
        String description = EXTRA_TOP_PROPS.get(property.getName());
        return new Info(AllIcons.RunConfigurations.TestState.Run, ExecutorAction.getActions(), psiElement -> description);
      }
      if (!NpmScriptsUtil.isScriptProperty(property)) return null;
      return new Info(AllIcons.RunConfigurations.TestState.Run, ExecutorAction.getActions(), psiElement -> "Run Script");
    }
    return null;
  }
}
