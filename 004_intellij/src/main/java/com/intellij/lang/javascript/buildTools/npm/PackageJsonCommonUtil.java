package com.intellij.lang.javascript.buildTools.npm;

import com.intellij.javascript.nodejs.PackageJsonDependency;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads package.json files: whether a file is one, and the packages its dependency sections name.
 */
public final class PackageJsonCommonUtil {
  /**
   * The name is compared exactly, case included, so a file named "Package.json" is not taken for
   * one.
   */
  private static final String FILE_NAME = "package.json";

  private PackageJsonCommonUtil() {
  }

  @Contract("null -> false")
  public static boolean isPackageJsonFile(@Nullable PsiFile file) {
    // Only a file parsed as JSON counts; a file of this name in another language gives false.
    return file instanceof JsonFile && FILE_NAME.equals(file.getName());
  }

  public static boolean isPackageJsonFile(@NotNull VirtualFile file) {
    // A directory named package.json is refused.
    return FILE_NAME.equals(file.getName()) && !file.isDirectory();
  }

  @Contract("null -> null")
  public static @Nullable JsonFile asPackageJsonFile(@Nullable PsiFile file) {
    return isPackageJsonFile(file) ? (JsonFile)file : null;
  }

  /** Whether [property] is a property of the top-level object of its file. */
  public static boolean isTopLevelProperty(@NotNull JsonProperty property) {
    PsiElement object = property.getParent();
    // The property's parent must be an object whose parent is the file itself, so a property of a
    // nested object fails.
    return object instanceof JsonObject && object.getParent() instanceof JsonFile;
  }

  public static @Nullable JsonFile getContainingPackageJsonFile(@NotNull PsiElement element) {
    return asPackageJsonFile(element.getContainingFile());
  }

  /** The nearest property that holds the element, the element itself included. */
  public static @Nullable JsonProperty findContainingProperty(@NotNull PsiElement element) {
    return PsiTreeUtil.getParentOfType(element, JsonProperty.class, false);
  }

  /** The property of the top-level object that holds [property], itself if it is one. */
  @Contract("null -> null")
  public static @Nullable JsonProperty findContainingTopLevelProperty(@Nullable JsonProperty property) {
    // Walks outward one property at a time; gives null when no enclosing property is top-level, as
    // when the root is an array.
    while (property != null && !isTopLevelProperty(property)) {
      // Strict, so the search starts above the current property; otherwise the loop would never
      // move.
      property = PsiTreeUtil.getParentOfType(property, JsonProperty.class, true);
    }
    return property;
  }

  /** The properties of the sections named in enclosingParentAttributes, section by section. */
  public static @NotNull List<JsonProperty> getDependencies(@NotNull JsonFile packageJson,
                                                            @NotNull Collection<String> enclosingParentAttributes) {
    List<JsonProperty> result = new ArrayList<>();
    // A file whose root is an array, a scalar or missing gives an empty list.
    if (!(packageJson.getTopLevelValue() instanceof JsonObject root)) {
      return result;
    }
    for (String section : enclosingParentAttributes) {
      // A missing section, or one whose value is not an object, adds nothing; a section named
      // twice adds its entries twice.
      JsonProperty property = root.findProperty(section);
      JsonValue value = property == null ? null : property.getValue();
      if (value instanceof JsonObject dependencies) {
        result.addAll(dependencies.getPropertyList());
      }
    }
    return result;
  }

  /** The entries of every dependency section of package.json, section by section. */
  public static @NotNull List<JsonProperty> getAllDependencies(@NotNull JsonFile packageJson) {
    List<String> sections = new ArrayList<>();
    // The keys looked up are the constants' own names, so each constant must be spelled as its
    // package.json key.
    for (PackageJsonDependency dependency : PackageJsonDependency.values()) {
      sections.add(dependency.name());
    }
    return getDependencies(packageJson, sections);
  }

  /** The first entry of that package in any dependency section of package.json, or null. */
  public static @Nullable JsonProperty findDependencyByName(@NotNull JsonFile packageJson, @NotNull String dependencyName) {
    // Sections are searched in the enum's order, so a package listed in two sections is found in
    // the earlier one.
    for (JsonProperty property : getAllDependencies(packageJson)) {
      if (dependencyName.equals(property.getName())) {
        return property;
      }
    }
    return null;
  }
}
