/*
 * Reads the npm scripts declared in a package.json through its JSON PSI tree and turns them into a
 * script structure, or locates a single script's property. listTasks runs doBuildStructure inside
 * a read action and passes the result or the caught fetch exception back through two Refs. The PSI
 * lookup is shared by task listing and by findScriptProperty. A scripts value that is not a JSON
 * object is treated like having no scripts. isScriptProperty answers the reverse question for a
 * given PSI property.
 */
package com.intellij.lang.javascript.buildTools.npm;

import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskFetchException;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiManagerEx;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NpmScriptsUtil {

  private static final String SCRIPTS_NAME = "scripts";

  private static final Logger LOG = Logger.getInstance(NpmScriptsUtil.class);

  private NpmScriptsUtil() {
  }

  @NotNull
  public static NpmScriptsStructure listTasks(@NotNull Project project, @NotNull VirtualFile packageJson) throws JsbtTaskFetchException {
    // Lambdas cannot throw the checked exception or assign locals, so the outcome is carried out
    // of the read action through these Refs.
    Ref<JsbtTaskFetchException> exRef = Ref.create();
    Ref<NpmScriptsStructure> structureRef = Ref.create();
    ApplicationManager.getApplication().runReadAction(() -> {
      try {
        structureRef.set(doBuildStructure(project, packageJson));
      } catch (JsbtTaskFetchException e) {
        exRef.set(e);
      }
    });
    NpmScriptsStructure structure = structureRef.get();
    if (structure != null) {
      return structure;
    }
    // Reached only when doBuildStructure threw, so exRef holds the caught exception.
    throw exRef.get();
  }

  @NotNull
  private static NpmScriptsStructure doBuildStructure(@NotNull Project project,
                                                      @NotNull VirtualFile packageJson) throws JsbtTaskFetchException {
    // A deleted or otherwise invalid file is reported as a buildfile syntax error, the same as a
    // file with no PSI.
    if (!packageJson.isValid()) {
      throw invalidFile(packageJson);
    }
    final NpmScriptsStructure structure = new NpmScriptsStructure(packageJson);
    JsonProperty scriptsProperty = findScriptsProperty(project, packageJson);
    if (scriptsProperty == null) {
      // With no "scripts" key, the structure is returned without setScripts ever being called.
      return structure;
    }
    // A "scripts" value that is a string, array or other non-object yields null here, so no
    // scripts are set.
    final JsonObject map = ObjectUtils.tryCast(scriptsProperty.getValue(), JsonObject.class);
    if (map != null) {
      List<NpmScript> scripts = new ArrayList<>();
      // Scripts are created in the order their keys appear in the file. That order is what the
      // tree view later uses for position sorting.
      for (JsonProperty property : map.getPropertyList()) {
        scripts.add(new NpmScript(structure, property.getName()));
      }
      structure.setScripts(scripts);
    }
    return structure;
  }

  @NotNull
  private static JsbtTaskFetchException invalidFile(@NotNull VirtualFile packageJson) {
    return JsbtTaskFetchException.newBuildfileSyntaxError(packageJson);
  }

  @Nullable
  private static JsonProperty findScriptsProperty(@NotNull Project project,
                                                  @NotNull VirtualFile packageJson) throws JsbtTaskFetchException {
    final PsiManagerEx psiManager = PsiManagerEx.getInstanceEx(project);
    final PsiFile psiFile = psiManager.getFileManager().findFile(packageJson);
    if (psiFile == null) {
      throw invalidFile(packageJson);
    }
    // A PSI file that is not JSON casts to null, so the lookup below returns null instead of
    // throwing.
    JsonFile jsonFile = ObjectUtils.tryCast(psiFile, JsonFile.class);
    return findScriptsProperty(jsonFile);
  }

  @Nullable
  public static JsonProperty findScriptsProperty(@Nullable JsonFile jsonFile) {
    // Only a top-level JSON object can hold "scripts". A file whose root is an array or a literal
    // yields null.
    JsonObject topObject = ObjectUtils.tryCast(jsonFile != null ? jsonFile.getTopLevelValue() : null, JsonObject.class);

    if (topObject != null) {
      return topObject.findProperty(SCRIPTS_NAME);
    }
    return null;
  }

  @Nullable
  public static JsonProperty findScriptProperty(@NotNull Project project, @NotNull VirtualFile packageJson, @NotNull String scriptName) {
    // Returns null instead of throwing for a disposed project or an invalid file, so callers such
    // as navigation can ignore stale entries.
    if (project.isDisposed() || !packageJson.isValid()) {
      return null;
    }
    final JsonProperty scriptsProperty;
    try {
      scriptsProperty = findScriptsProperty(project, packageJson);
    }
    catch (JsbtTaskFetchException e) {
      // Failures are logged at info level only and reported as "not found".
      LOG.info("Cannot fetch 'scripts' from " + packageJson.getPath());
      return null;
    }
    if (scriptsProperty == null) {
      return null;
    }
    final JsonObject scriptsObj = ObjectUtils.tryCast(scriptsProperty.getValue(), JsonObject.class);
    if (scriptsObj == null) {
      return null;
    }
    return scriptsObj.findProperty(scriptName);
  }

  public static boolean isScriptProperty(@Nullable final JsonProperty property) {
    // The strict lookup skips the property itself. For {"scripts": {"build": "x"}}, the "build"
    // property's nearest enclosing property is "scripts", which is also top level, so this returns
    // true. A nested "scripts" object returns false.
    final JsonProperty scriptsProperty = PsiTreeUtil.getParentOfType(property, JsonProperty.class, true);
    return scriptsProperty != null && SCRIPTS_NAME.equals(scriptsProperty.getName()) && PackageJsonCommonUtil.isTopLevelProperty(scriptsProperty);
  }

}
