/*
 * Provides the shared base for quick fixes that edit a TypeScript config JSON file.
 * `applyFix(Project, ProblemDescriptor)` resolves the flagged element and the config that governs
 * its file, then passes both to a subclass's `applyFix`. Subclasses then call
 * `getOrCreateCompilerOptionsObject` to reach the `compilerOptions` object, which is inserted
 * first if the file lacks it. The static `createProperty` helpers insert any missing property by
 * running the JSON schema `AddMissingPropertyFix` on a target object.
 */
package com.intellij.lang.typescript.inspection;

import com.intellij.codeInsight.intention.HighPriorityAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.lang.typescript.compiler.languageService.codeFixes.TypeScriptAnnotationTooltipActionProvider;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;
import com.jetbrains.jsonSchema.impl.JsonOriginalPsiWalker;
import com.jetbrains.jsonSchema.impl.JsonSchemaType;
import com.jetbrains.jsonSchema.impl.JsonValidationError;
import com.jetbrains.jsonSchema.impl.fixes.AddMissingPropertyFix;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class TypeScriptConfigJsonFixBase implements LocalQuickFix, HighPriorityAction, TypeScriptAnnotationTooltipActionProvider.TooltipFix {

  @Override
  public final void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement element = descriptor.getStartElement();
    if (element == null) return;

    TypeScriptConfig preferableConfig = TypeScriptConfigUtil.getConfigForPsiFile(element.getContainingFile());
    if (preferableConfig == null) return;

    applyFix(project, element, preferableConfig);
  }

  protected abstract void applyFix(@NotNull Project project, @NotNull PsiElement element, TypeScriptConfig preferableConfig);

  @Nullable
  JsonObject getOrCreateCompilerOptionsObject(@Nullable PsiElement element, @NotNull TypeScriptConfig preferableConfig) {
    if (element == null) return null;
    VirtualFile configFile = preferableConfig.getConfigFile();
    PsiFile psiFile = element.getManager().findFile(configFile);
    if (!(psiFile instanceof JsonFile)) return null;
    PsiElement topLevelObject = psiFile.getFirstChild();
    if (!(topLevelObject instanceof JsonObject)) return null;
    JsonProperty compilerOptions = ((JsonObject)topLevelObject).findProperty("compilerOptions");
    if (compilerOptions == null) {
      // json does not define compiler options
      compilerOptions = createCompilerOptions(element.getProject(), topLevelObject);
      if (compilerOptions == null) return null;
    }
    // A `compilerOptions` property whose value is not an object, such as `"compilerOptions": 5`,
    // yields null here rather than being replaced.
    return ObjectUtils.tryCast(compilerOptions.getValue(), JsonObject.class);
  }

  @Nullable
  static JsonProperty createCompilerOptions(@NotNull Project project, @NotNull PsiElement object) {
    return createProperty(project, "compilerOptions", JsonSchemaType._object, object);
  }

  @Nullable
  static JsonProperty createProperty(@NotNull Project project, @NotNull String name, @NotNull JsonSchemaType type, @NotNull PsiElement object) {
    JsonValidationError.MissingPropertyIssueData data = new JsonValidationError.MissingPropertyIssueData(name, type, null, 0);
    return createProperty(project, object, data);
  }

  @Nullable
  static JsonProperty createProperty(@NotNull Project project, @NotNull PsiElement object, JsonValidationError.MissingPropertyIssueData data) {
    // `AddMissingPropertyFix` takes a set of missing properties, so the single property is wrapped
    // in a one-element set.
    JsonValidationError.MissingMultiplePropsIssueData propsIssueData = new JsonValidationError.MissingMultiplePropsIssueData(Collections.singleton(data));
    PsiElement element = new AddMissingPropertyFix(propsIssueData, JsonOriginalPsiWalker.INSTANCE.getSyntaxAdapter(project)).performFix(object);
    // Anything other than a `JsonProperty` coming back from `performFix` is treated as a failed
    // insertion and reported as null.
    return element instanceof JsonProperty ? (JsonProperty)element : null;
  }
}
