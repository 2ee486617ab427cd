/*
 * Restricts spellchecking in package.json files to text under the "description" property.
 * isMyContext accepts any element inside a package.json. getTokenizer then delegates to the JSON
 * strategy only when the element's direct parent is a property named description, and suppresses
 * everything else.
 */
package com.intellij.lang.javascript.highlighting;

import com.intellij.json.JsonSpellcheckerStrategy;
import com.intellij.json.psi.JsonProperty;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonCommonUtil;
import com.intellij.openapi.project.DumbAware;
import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import org.jetbrains.annotations.NotNull;

public class PackageJsonSpellcheckingStrategy extends JsonSpellcheckerStrategy implements DumbAware {
  @NotNull
  @Override
  public Tokenizer getTokenizer(@NotNull PsiElement element) {
    PsiElement parent = element.getParent();
    // Only the direct parent is tested, so text nested deeper inside a description value gets no
    // tokenizer.
    if (parent instanceof JsonProperty && "description".equals(((JsonProperty)parent).getName())) {
      return super.getTokenizer(element);
    }
    return SpellcheckingStrategy.EMPTY_TOKENIZER;
  }

  @Override
  public boolean isMyContext(@NotNull PsiElement element) {
    return PackageJsonCommonUtil.getContainingPackageJsonFile(element) != null;
  }
}
