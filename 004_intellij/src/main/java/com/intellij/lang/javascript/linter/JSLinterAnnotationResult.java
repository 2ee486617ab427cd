/*
 * Holds the outcome of one linter run for a file: a color scheme, per-position errors, an optional
 * file-level annotation and an optional config file. The constructor is protected, so callers use
 * the static factories, which take the color scheme from the linter input. The two
 * createLinterResult variants copy the caller's error list into a new ArrayList, so later changes
 * to that list do not reach the result. empty() yields a result with no scheme, errors, file-level
 * annotation or config.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

public class JSLinterAnnotationResult {
  private final EditorColorsScheme myColorsScheme;
  /**
   * Read-only by contract; getErrors hands out this same list without copying.
   */
  private final @Unmodifiable List<JSLinterError> myErrors;
  private final JSLinterFileLevelAnnotation myFileLevelError;
  private final VirtualFile myConfigFile;

  protected JSLinterAnnotationResult(@Nullable EditorColorsScheme colorsScheme,
                                     @Unmodifiable @NotNull List<JSLinterError> errors,
                                     @Nullable JSLinterFileLevelAnnotation fileLevelError,
                                     @Nullable VirtualFile configFile) {
    myColorsScheme = colorsScheme;
    myErrors = errors;
    myFileLevelError = fileLevelError;
    myConfigFile = configFile;
  }

  @Nullable
  public EditorColorsScheme getColorsScheme() {
    return myColorsScheme;
  }

  @NotNull
  public @Unmodifiable List<JSLinterError> getErrors() {
    return myErrors;
  }

  /**
   * May be null, so check hasFileLevelInfo first, as the builder's batch path does.
   */
  public JSLinterFileLevelAnnotation getFileLevelError() {
    return myFileLevelError;
  }

  public boolean hasFileLevelInfo() {
    return myFileLevelError != null;
  }

  @Nullable
  public VirtualFile getConfigFile() {
    return myConfigFile;
  }

  public static JSLinterAnnotationResult createLinterResult(@NotNull JSLinterInput<?> input,
                                                            @NotNull List<? extends JSLinterError> errors,
                                                            @Nullable VirtualFile configFile) {
    return new JSLinterAnnotationResult(input.getColorsScheme(), new ArrayList<>(errors), null, configFile);
  }

  public static JSLinterAnnotationResult createLinterResult(@NotNull JSLinterInput<?> input,
                                                            @NotNull JSLinterFileLevelAnnotation fileLevelAnnotation,
                                                            @NotNull List<? extends JSLinterError> errors,
                                                            @Nullable VirtualFile configFile) {
    return new JSLinterAnnotationResult(input.getColorsScheme(), new ArrayList<>(errors), fileLevelAnnotation, configFile);
  }

  @NotNull
  public static JSLinterAnnotationResult create(@NotNull JSLinterInput<?> input,
                                                @NotNull JSLinterFileLevelAnnotation fileLevelAnnotation,
                                                @Nullable VirtualFile config) {
    // Only a file-level annotation, with an empty error list, so no per-position highlights come
    // from this result.
    return new JSLinterAnnotationResult(input.getColorsScheme(), Collections.emptyList(), fileLevelAnnotation, config);
  }

  @NotNull
  public static JSLinterAnnotationResult empty() {
    // Every field except the error list is null, so annotating it yields no highlights and clears
    // any file-level notification.
    return new JSLinterAnnotationResult(null, ContainerUtil.emptyList(), null, null);
  }
}
