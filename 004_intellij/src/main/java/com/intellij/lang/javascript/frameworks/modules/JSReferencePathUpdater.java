/*
 * Rewrites the text of a JS module reference so that it points at a new target element. bind()
 * acts only on a valid, non-absolute reference. A non-last path segment is rebound through
 * bindForModule, and only when the context has path mappings. The last segment builds an import
 * path from a configuration tuned to the existing text, and remapForInfo writes the resulting
 * module name over the path. The static helpers compute the new name and apply it through the
 * element's ElementManipulator.
 */
package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.lang.ecmascript6.psi.impl.ES6CreateImportUtil;
import com.intellij.lang.ecmascript6.psi.impl.JSImportPathBuilder;
import com.intellij.lang.ecmascript6.psi.impl.JSImportPathConfiguration;
import com.intellij.lang.ecmascript6.psi.impl.JSImportPathConfigurationImpl;
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.frameworks.modules.resolver.JSFileReferenceContext;
import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.ElementManipulator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.impl.CachingReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSReferencePathUpdater {
  @NotNull
  private final JSFileModuleReference myReference;
  private final JSFileReferenceContext myContext;
  @NotNull private final PsiElement myBind;
  /**
   * When true, bind() returns null and leaves the text unchanged.
   */
  private final boolean myAbsolute;

  public JSReferencePathUpdater(@NotNull JSFileModuleReference reference,
                                final JSFileReferenceContext context,
                                @NotNull PsiElement toBind,
                                boolean isAbsolute) {
    myReference = reference;
    myContext = context;
    myBind = toBind;
    myAbsolute = isAbsolute;
  }

  @Nullable
  public PsiElement bind() {
    final PsiElement element = myReference.getElement();
    if (!element.isValid()) {
      return null;
    }
    if (myAbsolute) {
      return null;
    }

    boolean hasMappings = !myContext.pathsMappings().isEmpty();
    // Without path mappings, a non-last segment is not rewritten and null is returned.
    if (!myReference.isLast()) {
      return hasMappings
             ? bindForModule(myBind, myReference)
             : null;
    }
    final VirtualFile file = PsiUtilCore.getVirtualFile(myBind);
    if (file == null) {
      return null;
    }

    final FileReferenceSet set = myReference.getFileReferenceSet();
    boolean isRelative = myReference.isRelativeCommonPath();
    // A non-relative path to a file inside node_modules is kept as written, and the unchanged
    // element is returned.
    if (!isRelative && JSFileReferencesUtil.checkReferencedFileFromNodeModules(myBind)) {
      return element;
    }
    String path = set.getPathString();
    String[] extensions = myReference.getSortedByLengthImplicitExtensions();
    // A null extension means the written path ends in none of the implicit extensions. The
    // overrides below use this to decide whether to keep an extension.
    final String extension = JSFileReferencesUtil.findExtension(path, extensions);

    final boolean hasExtension = extension != null;
    boolean isBindTypeScript = DialectDetector.isTypeScript(myBind);
    // The anonymous configuration mirrors the existing text: a written extension stays forced, and
    // a reference that was relative stays relative under path mappings.
    JSImportPathConfiguration configuration = new JSImportPathConfigurationImpl(element, file) {
      @Override
      public boolean forceExtension() {
        return hasExtension;
      }

      @Override
      public @NotNull JSModuleNameInfo.ExtensionSettings getPathSettings() {
        // An extension is forced when the target is TypeScript and the written extension is a
        // TypeScript one, or when the importing place is TypeScript and the target is not.
        // Otherwise the default settings apply.
        if (hasExtension && isBindTypeScript && TypeScriptUtil.isTypeScriptFile(extension)) {
          return JSModuleNameInfo.ExtensionSettings.FORCE_EXTENSION;
        }
        if (hasExtension && DialectDetector.isTypeScript(getPlace()) && !isBindTypeScript) {
          return JSModuleNameInfo.ExtensionSettings.FORCE_EXTENSION;
        }
        return super.getPathSettings();
      }

      @Override
      public boolean isProcessRootPaths() {
        // Root paths are processed for a non-relative reference outside a mapping set when the
        // context has no path mappings. In every other case the inherited setting decides.
        return !isRelative && !JSReferencePathUpdater.this.isMappingSet(set) && !hasMappings || super.isProcessRootPaths();
      }

      @Override
      public boolean relativeForSamePathMappings() {
        // A previously relative reference stays relative for same-mapping targets, but only when
        // path mappings are in use.
        if (!usePathMappings()) return false;
        if (isRelative) return true;
        return super.relativeForSamePathMappings();
      }

      @Override
      public String @NotNull [] extensions() {
        return JSReferencePathUpdater.this.myReference.getImplicitExtensions();
      }
    };
    JSImportPathBuilder builder = JSImportPathBuilder.createBuilder(configuration);
    JSModuleNameInfo name = ES6CreateImportUtil.getExternalFileModuleName(builder);
    if (name == null) {
      return null;
    }
    return remapForInfo(name, element, set);
  }

  @Nullable
  public PsiElement remapForInfo(@NotNull JSModuleNameInfo name, @NotNull PsiElement element, @NotNull FileReferenceSet set) {
    // The replaced range runs from the start of the whole reference set, or the host offset for a
    // mapping set, to the end of this reference. So for the text ./lib/util bound from its last
    // segment, all of ./lib/util is rewritten.
    int startOffsetInHost = set.getStartInElement();
    if (isMappingSet(set)) {
      JSMappingReferenceSet.MappingFileReferenceSet mappingSet = (JSMappingReferenceSet.MappingFileReferenceSet)set;
      startOffsetInHost = mappingSet.getStartOffsetInHost();
    }
    TextRange range = new TextRange(startOffsetInHost, myReference.getRangeInElement().getEndOffset());
    return renameWithManipulator(element, range, name.getModuleName());
  }

  public boolean isMappingSet(@NotNull FileReferenceSet set) {
    return (set instanceof JSMappingReferenceSet.MappingFileReferenceSet);
  }

  @Nullable
  public static PsiElement renameWithManipulator(@NotNull PsiElement element, @NotNull TextRange range, @NotNull String newName) {
    // The manipulator applies the new text inside the range and returns the element that results.
    ElementManipulator<PsiElement> manipulator = CachingReference.getManipulator(element);
    return manipulator.handleContentChange(element, range, newName);
  }

  @Nullable
  public static PsiElement bindForModule(@NotNull PsiElement newElement, @NotNull PsiReference ref) {
    String name = getNameForModuleBind(newElement, ref);
    // If no name can be computed, the text is left alone and the new target itself is returned.
    if (name == null) {
      return newElement;
    }
    PsiElement context = ref.getElement();
    if (!context.isValid()) {
      return newElement;
    }
    return renameWithManipulator(context, calculateRange(ref), name);
  }

  @Nullable
  public static String getNameForModuleBind(@NotNull PsiElement newElement, @NotNull PsiReference ref) {
    VirtualFile toBind = PsiUtilCore.getVirtualFile(newElement);
    if (toBind == null) {
      return null;
    }
    // Files under node_modules get no computed name, so bindForModule leaves their references
    // untouched.
    if (JSFileReferencesUtil.checkReferencedFileFromNodeModules(newElement)) {
      return null;
    }
    PsiElement context = ref.getElement();
    if (!context.isValid()) {
      return null;
    }
    JSImportPathBuilder builder = JSImportPathBuilder.createBuilder(new JSImportPathConfigurationImpl(context, toBind));
    JSModuleNameInfo name = ES6CreateImportUtil.getExternalFileModuleName(builder);
    if (name == null) {
      return null;
    }
    String newName = name.getModuleName();
    // For file references the computed name loses any trailing slash before it is written into the
    // path.
    if (ref instanceof FileReference) {
      newName = StringUtil.trimEnd(newName, "/");
    }
    return newName;
  }

  /**
   * A file reference widens its range back to the start of its reference set, so the whole path up
   * to this segment is replaced. Other references keep their own range.
   */
  private static @NotNull TextRange calculateRange(@NotNull PsiReference ref) {
    final TextRange currentRange = ref.getRangeInElement();
    if (ref instanceof FileReference) {
      final FileReference r = (FileReference)ref;
      final FileReferenceSet set = r.getFileReferenceSet();
      return new TextRange(set.getStartInElement(), currentRange.getEndOffset());
    }
    return currentRange;
  }
}
