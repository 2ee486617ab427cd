/*
 * Maps JSX intrinsic tag names to the property signatures of the JSX IntrinsicElements type, and
 * turns props into XML attribute descriptors. getAllTags finds the export scope of a context
 * element and caches a per-scope name-to-signature map on it. The cache is dropped when the type
 * invalidation dependency changes. resolveTag, findPropertySignature and hasClassAttribute all
 * read from that map. When several declarations share a name, library and @types/react
 * declarations go in first, so a declaration from another file replaces them in the map.
 */
package com.intellij.lang.javascript.frameworks.jsx.tsx;

import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.frameworks.jsx.JSXAttributeDescriptorImpl;
import com.intellij.lang.javascript.frameworks.jsx.JSXImplementation;
import com.intellij.lang.javascript.frameworks.jsx.JSXProp;
import com.intellij.lang.javascript.frameworks.jsx.JSXProps;
import com.intellij.lang.javascript.frameworks.jsx.references.JSXResolveUtil;
import com.intellij.lang.javascript.modules.JSNodeModuleStructure;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlAttributeDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptJSXTagUtil {

  /**
   * Builds one descriptor per prop, in getValues order; no props yields an empty array.
   */
  public static XmlAttributeDescriptor[] getXmlAttributeDescriptors(@NotNull JSXProps props) {
    final ArrayList<XmlAttributeDescriptor> members = new ArrayList<>();

    for (JSXProp prop : props.getValues()) {
      members.add(createAttributeDescriptor(prop));
    }

    return members.toArray(XmlAttributeDescriptor.EMPTY);
  }

  public static @Nullable JSRecordType.PropertySignature resolveTag(@NotNull XmlTag tag) {
    final String tagName = tag.getName();

    // Names that isComponentName accepts are components, not intrinsic tags, so they get null here
    // instead of a map lookup.
    return JSXResolveUtil.isComponentName(tagName)
           ? null
           : findPropertySignature(tag, tagName);
  }

  @Nullable
  private static JSRecordType.PropertySignature findPropertySignature(PsiElement context, String name) {
    return getAllTags(context).get(name);
  }

  private static final String DIV_TAG = "div";

  public static @NotNull Map<String, JSRecordType.PropertySignature> getAllTags(@NotNull PsiElement context) {
    final PsiElement scopeElement = ES6PsiUtil.getNonStrictExportScope(context);
    // Without an export scope there is nowhere to cache the map, so an empty map is returned.
    if (scopeElement == null) return Collections.emptyMap();

    // The map is built once per scope element and is rebuilt only after the type invalidation
    // dependency changes.
    return CachedValuesManager.getCachedValue(scopeElement, () ->
      CachedValueProvider.Result.create(getAllTagsForScope(scopeElement), JSTypeUtils.getTypeInvalidationDependency()));
  }

  private static @NotNull Map<String, JSRecordType.PropertySignature> getAllTagsForScope(@NotNull PsiElement scopeElement) {
    final JSXImplementation implementation = JSXImplementation.getImplementation(scopeElement);
    final JSType jsxType = implementation.getJsxChildInstance(scopeElement, "IntrinsicElements");
    // Orders signatures by the string key from getSorter, which puts library declarations before
    // project ones.
    final Comparator<JSRecordType.PropertySignature> comparator = Comparator.comparing(getSorter(scopeElement.getProject(), implementation.getLibraries()));

    final JSRecordType recordType = jsxType.asRecordType();
    // An IntrinsicElements type with no members yields the same empty map as a missing scope.
    if (recordType.hasMembers()) {
      HashMap<String, JSRecordType.PropertySignature> result = new HashMap<>();
      fillFromRecordType(recordType, comparator, result);
      // The cached map is shared by every caller for this scope, so it is wrapped to stay
      // read-only.
      return Collections.unmodifiableMap(result);
    }


    return Collections.emptyMap();
  }

  public static boolean hasClassAttribute(@NotNull PsiElement context) {
    final JSRecordType.PropertySignature divSignature = findPropertySignature(context, DIV_TAG);
    if (divSignature == null) return false;

    final JSType jsType = divSignature.getJSType();
    if (jsType == null) return false;

    // Returns true only if div's props type declares a property named "class"; a missing div entry
    // or type gives false.
    return jsType.asRecordType().findPropertySignature("class") != null;
  }

  private static void fillFromRecordType(@NotNull final JSRecordType recordType,
                                         @NotNull Comparator<JSRecordType.PropertySignature> comparator,
                                         @NotNull Map<String, JSRecordType.PropertySignature> result) {
    // put keeps the last value for a key, so the signature that sorts last wins. For example,
    // "div" from @types/react has key "" and one from /src/jsx.d.ts has key "/src/jsx.d.ts"; the
    // second sorts later and stays in the map.
    StreamEx.of(recordType.getProperties()).sorted(comparator).forEach(el -> result.put(el.getMemberName(), el));
  }

  private static @NotNull Function<JSRecordType.PropertySignature, String> getSorter(@NotNull final Project project,
                                                                                    @NotNull final Set<VirtualFile> libraryFiles) {
    return member -> {
      final PsiElement el = member.getMemberSource().getSingleElement();
      // Members without a single source element or file get the empty key, so they sort first and
      // lose to any duplicate with a path key.
      if (el == null) return "";
      final VirtualFile virtualFile = PsiUtilCore.getVirtualFile(el);
      if (virtualFile == null) return "";
      final JSNodeModuleStructure structure = JSNodeModuleStructure.getStructure(project, virtualFile);
      // Library files and the @types/react package share the empty key, so every other file's
      // declaration sorts after them. The remaining declarations sort by their full path string.
      return libraryFiles.contains(virtualFile) || structure != null && Objects.equals(structure.getPackageName(), "@types/react") ? "" : virtualFile.getPath();
    };
  }

  /**
   * @deprecated use {@link TypeScriptJSXTagUtil#createAttributeDescriptor(JSXProp)}
   */
  @Deprecated
  public static @NotNull XmlAttributeDescriptor createAttributeDescriptor(@NotNull JSRecordType.PropertySignature signature, boolean forceOptional) {
    // forceOptional makes the attribute optional even when the signature marks it as required.
    boolean isOptional = forceOptional || signature.isOptional();
    PsiElement psiElement = signature.getMemberSource().getSingleElement();

    return JSXAttributeDescriptorImpl.create(signature.getMemberName(), psiElement, signature.getJSType(), isOptional);
  }

  public static @NotNull XmlAttributeDescriptor createAttributeDescriptor(@NotNull JSXProp prop) {
    return JSXAttributeDescriptorImpl.create(prop.getName(), prop.getSourceElement(), prop.getJsType(), prop.isOptional());
  }
}
