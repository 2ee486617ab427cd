package com.intellij.lang.javascript.frameworks.jsx;

import com.intellij.lang.javascript.config.JSXNamespaceInfo;
import com.intellij.lang.javascript.frameworks.jsx.references.JSXResolveUtil;
import com.intellij.lang.javascript.frameworks.jsx.tsx.TSXPropsFromJSType;
import com.intellij.lang.javascript.frameworks.jsx.tsx.TypeScriptJSXTagUtil;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.xml.XmlTag;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The JSX library in use at a place (React and the like): the files that declare its JSX namespace,
 * the types in that namespace, and whether its factory must be imported. Libraries register one each;
 * where none is available, {@link JSXEmptyImplementation} answers.
 */
public abstract class JSXImplementation {
  /**
   * Registered libraries, asked in extension order.
   */
  public static final ExtensionPointName<JSXImplementation> EP_NAME = ExtensionPointName.create("JavaScript.jsxImplementation");

  /** Whether this library is the one that JSX at [context] is written for. */
  public abstract boolean isAvailable(@NotNull PsiElement context);

  /** The declaration files of the library; their members give way to the project's own. */
  public abstract @NotNull Set<VirtualFile> getLibraries();

  /** The type [name] of the library's JSX namespace, such as "IntrinsicElements", as seen from [scope]. */
  public abstract @NotNull JSType getJsxChildInstance(@NotNull PsiElement scope, @NotNull String name);

  /** Whether tags in [file] compile to calls on a namespace that the file must import. */
  public abstract boolean isNamespaceImportRequired(@NotNull PsiFile file);

  /** The factories set for [context]: by the file's `@jsx` and `@jsxFrag` pragmas, else by its config. */
  public @NotNull JSXNamespaceInfo calcNamespaceInfo(@NotNull PsiElement context) {
    PsiFile file = context.getContainingFile();
    Map<String, String> pragmas = file instanceof JSFile jsFile ? jsFile.getPragmaFlags() : Map.of();
    String factory = StringUtil.nullize(pragmas.get("@jsx"), true);
    String fragmentFactory = StringUtil.nullize(pragmas.get("@jsxFrag"), true);
    TypeScriptConfig config = factory == null || fragmentFactory == null ? TypeScriptConfigUtil.getConfigForPsiFile(file) : null;
    if (config != null) {
      // Each factory is filled on its own. For example, "@jsx h" with no @jsxFrag gives h and the
      // config's fragment factory.
      if (factory == null) factory = config.jsxFactory();
      if (fragmentFactory == null) fragmentFactory = config.jsxFragmentFactory();
    }
    return new JSXNamespaceInfo(factory, fragmentFactory);
  }

  public static @NotNull JSXImplementation getImplementation(@NotNull PsiElement context) {
    // Extension order decides when several libraries are available. findFirstSafe skips an
    // extension whose check throws.
    JSXImplementation implementation = EP_NAME.findFirstSafe(it -> it.isAvailable(context));
    return implementation != null ? implementation : JSXEmptyImplementation.INSTANCE;
  }

  /**
   * The component that [tag] stands for: an intrinsic tag's props are its member of "IntrinsicElements", a
   * component's are the first parameter of the function it resolves to.
   */
  public static @NotNull Component getComponent(@NotNull XmlTag tag) {
    JSType propsType;
    // Component names resolve through the tag's references, and other tags through the
    // "IntrinsicElements" member.
    if (JSXResolveUtil.isComponentName(tag.getName())) {
      propsType = findComponentPropsType(tag);
    }
    else {
      JSRecordType.PropertySignature signature = TypeScriptJSXTagUtil.resolveTag(tag);
      propsType = signature != null ? signature.getJSType() : null;
    }
    // With no props type nothing is known: the props are empty and resolved weakly.
    if (propsType == null) return new Component(Collections.emptyMap(), true);

    // LinkedHashMap keeps props in the type's order. A later prop with the same name replaces the
    // earlier one but keeps its first position.
    Map<String, JSXProp> props = new LinkedHashMap<>();
    for (JSXProp prop : new TSXPropsFromJSType(propsType).getValues()) {
      props.put(prop.getName(), prop);
    }
    // Only a props type from a strict source is resolved strongly.
    return new Component(props, !propsType.isSourceStrict());
  }

  private static @Nullable JSType findComponentPropsType(@NotNull XmlTag tag) {
    for (PsiReference reference : tag.getReferences()) {
      // The first reference that resolves to a function decides. Later references are not tried,
      // even when that function has no parameters.
      JSFunction function = JSPsiImplUtils.getPossibleFunction(reference.resolve());
      if (function != null) {
        JSParameter[] parameters = function.getParameters();
        // A function without parameters gives no props type.
        return parameters.length > 0 ? parameters[0].getJSType() : null;
      }
    }
    return null;
  }

  /**
   * The props of a component by name; they are weakly resolved when they come from no strictly typed source.
   */
  public static final class Component {
    private final @NotNull Map<String, JSXProp> myProps;
    private final boolean myWeakResolve;

    /**
     * The map is kept as given, not copied.
     */
    public Component(@NotNull Map<String, JSXProp> props, boolean weakResolve) {
      myProps = props;
      myWeakResolve = weakResolve;
    }

    public @NotNull Map<String, JSXProp> getProps() {
      return myProps;
    }

    public boolean isWeakResolve() {
      return myWeakResolve;
    }
  }
}
