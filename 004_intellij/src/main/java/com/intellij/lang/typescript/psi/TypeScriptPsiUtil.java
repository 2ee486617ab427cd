package com.intellij.lang.typescript.psi;

import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptExportAssignment;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.stubs.TypeScriptModuleStub;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.stubs.PsiFileStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Static checks on TypeScript declarations, namespaces, overloads and directives, read from PSI or
 * stubs.
 */
public final class TypeScriptPsiUtil {
  /** Whether the stub's parent is a file or a namespace. */
  public static boolean isTopLevelContainerMember(StubElement<?> stub) {
    StubElement<?> parent = stub.getParentStub();
    // A stub under a class or function is not top-level, even inside a namespace.
    return parent instanceof PsiFileStub || parent instanceof TypeScriptModuleStub;
  }

  /** Whether the element stands inside a `declare global { ... }` block. */
  public static boolean isExportedFromGlobalModule(PsiElement element) {
    // Any enclosing module named `global` counts, at any depth.
    for (PsiElement e = element.getContext(); e != null; e = e.getContext()) {
      if (e instanceof TypeScriptModule module && "global".equals(module.getName())) return true;
    }
    return false;
  }

  /** Whether [element] carries the modifier [modifier] in its own attribute list. */
  private static boolean hasModifier(PsiElement element, JSAttributeList.ModifierType modifier) {
    // An element without an attribute list never has the modifier.
    JSAttributeList list = element instanceof JSAttributeListOwner owner ? owner.getAttributeList() : null;
    return list != null && list.hasModifier(modifier);
  }

  /** Whether [element] is declared `abstract`. */
  public static boolean isAbstractElement(JSAttributeListOwner element) {
    return hasModifier(element, JSAttributeList.ModifierType.ABSTRACT);
  }

  /** Whether [element] itself is declared with `declare`. */
  public static boolean hasAmbientAttribute(PsiElement element) {
    return hasModifier(element, JSAttributeList.ModifierType.DECLARE);
  }

  /** Whether [element] has no implementation: it stands in a declaration file, or it or a declaration around it is declared with `declare`. */
  public static boolean isAmbientDeclaration(PsiElement element) {
    PsiFile file = element.getContainingFile();
    // A declaration file makes everything in it ambient without walking up.
    if (file != null && TypeScriptUtil.isDefinitionFile(file.getName())) return true;
    // The walk stops at the file. Any enclosing element with `declare`, such as a `declare
    // namespace`, makes its members ambient.
    for (PsiElement e = element; e != null && !(e instanceof PsiFile); e = e.getContext()) {
      if (hasAmbientAttribute(e)) return true;
    }
    return false;
  }

  /** Whether [parameter] also declares a field: a constructor parameter with an access modifier or `readonly`. */
  public static boolean isFieldParameter(JSParameter parameter) {
    JSAttributeList list = parameter.getAttributeList();
    if (list == null) return false;
    JSAttributeList.AccessType access = list.getExplicitAccessType();
    // && binds tighter than ||. An explicit access type other than PACKAGE_LOCAL makes a field,
    // and so does `readonly` alone; a parameter with neither is a plain one.
    return access != null && access != JSAttributeList.AccessType.PACKAGE_LOCAL || list.hasModifier(JSAttributeList.ModifierType.READONLY);
  }

  /** Whether [element] holds top-level declarations: a file or a namespace. */
  public static boolean isTopLevelContainer(PsiElement element) {
    return element instanceof PsiFile || element instanceof TypeScriptModule;
  }

  /** Whether [comment] is a `///` directive at the top of its file, with only comments before it. */
  public static boolean isTopLevelThreeSlashComment(PsiComment comment) {
    // Only direct children of the file qualify. The text must start with `///`, so a `//` comment
    // fails.
    if (!(comment.getParent() instanceof PsiFile) || !comment.getText().startsWith("///")) return false;
    for (PsiElement e = comment.getPrevSibling(); e != null; e = e.getPrevSibling()) {
      // Any element before it that is neither a comment nor whitespace, an import for example,
      // rules it out.
      if (!(e instanceof PsiComment) && !(e instanceof PsiWhiteSpace)) return false;
    }
    return true;
  }

  /** Whether [member] may not declare a return type: a constructor or a setter. */
  public static boolean returnTypeAnnotationForbidden(JSElement member) {
    // Every other member, getters included, may declare one.
    return member instanceof JSFunction function && (function.isConstructor() || function.isSetProperty());
  }

  /** The overloads of [function]: the functions of its name beside it, in their order, the implementation among them. */
  public static List<JSFunctionItem> getAllOverloadSignatures(PsiElement function) {
    List<JSFunctionItem> result = new ArrayList<>();
    String name = function instanceof PsiNamedElement named ? named.getName() : null;
    PsiElement parent = function.getParent();
    // Without a name or a parent there are no siblings to match. A function item is returned
    // alone; anything else gives an empty list.
    if (name == null || parent == null) {
      if (function instanceof JSFunctionItem item) result.add(item);
      return result;
    }
    // Only direct children of the parent are matched, by equal name. The list includes [function]
    // when it is a function item.
    for (PsiElement sibling : parent.getChildren()) {
      if (sibling instanceof JSFunctionItem item && sibling instanceof PsiNamedElement named && name.equals(named.getName())) result.add(item);
    }
    return result;
  }

  /** The `export =` assignment directly in [module], or null. */
  public static TypeScriptExportAssignment findExportAssignment(PsiElement module) {
    // Only direct children are searched, and the first assignment wins.
    for (PsiElement child : module.getChildren()) {
      if (child instanceof TypeScriptExportAssignment assignment) return assignment;
    }
    return null;
  }

  /** Whether [parameter] is the `this` parameter, which only types `this`. */
  public static boolean isThisParameter(JSParameter parameter) {
    // The check is by name only, so a parameter named `this` counts wherever it stands.
    return "this".equals(parameter.getName());
  }

  /** [items] without those whose element is one an earlier item already has; items without an element all stay. */
  public static <T> java.util.Collection<T> removeDuplicates(java.util.Collection<T> items, java.util.function.Function<T, PsiElement> toElement,
                                                             PsiElement place) {
    List<T> result = new ArrayList<>();
    List<PsiElement> seen = new ArrayList<>();
    for (T item : items) {
      PsiElement element = toElement.apply(item);
      if (element != null) {
        // Identity first, then isEquivalentTo. The first of equivalent items is kept, and the
        // input order is kept.
        if (seen.stream().anyMatch(other -> other == element || other.isEquivalentTo(element))) continue;
        seen.add(element);
      }
      result.add(item);
    }
    return result;
  }

  /** The type that the `this` parameter of [function] declares; null when it has none. */
  public static com.intellij.lang.javascript.psi.JSType getThisParameterType(JSFunction function) {
    JSParameter[] parameters = function.getParameters();
    // Only the first parameter is checked. A `this` parameter elsewhere is ignored.
    return parameters.length > 0 && isThisParameter(parameters[0]) ? parameters[0].getJSType() : null;
  }

  /** Whether [element] is a `declare module "name"` that augments a module. */
  public static boolean isAugmentationModule(PsiElement element) {
    return element instanceof TypeScriptModule module && module.isAugmentation();
  }

  /** Whether [literal] is the name of a `declare module "name"` that augments a module. */
  public static boolean isLiteralModuleAugmentationName(com.intellij.lang.javascript.psi.JSLiteralExpression literal) {
    // The literal must be a direct child of the module.
    return isAugmentationModule(literal.getParent());
  }

  /** The parent of [element], past an `export default` that holds it (the statement's parent then). */
  public static PsiElement getParentOverDefaultAssignable(PsiElement element) {
    PsiElement parent = element.getParent();
    // Only one level is skipped: for `export default class A {}`, the class gets the statement's
    // parent.
    return parent instanceof com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment ? parent.getParent() : parent;
  }

  /** The class around [element], or null. */
  public static JSClass getParentClass(PsiElement element) {
    // Strict search: [element] itself is never returned, even when it is a class.
    return PsiTreeUtil.getParentOfType(element, JSClass.class);
  }

  /** The overloads of [function] and its implementation, in their order. */
  public static List<TypeScriptFunction> getAllOverloadsWithImplementation(TypeScriptFunction function) {
    List<TypeScriptFunction> result = new ArrayList<>();
    for (JSFunctionItem item : getAllOverloadSignatures(function)) {
      // Overloads that are function items but not TypeScript functions are dropped.
      if (item instanceof TypeScriptFunction overload) result.add(overload);
    }
    return result;
  }

  /** The last declaration of the overloads of [function] (the implementation, where there is one); [function] itself when it has no others. */
  public static TypeScriptFunction getLastOverload(TypeScriptFunction function) {
    List<TypeScriptFunction> overloads = getAllOverloadsWithImplementation(function);
    // The last in source order is taken. An empty list falls back to [function].
    return overloads.isEmpty() ? function : overloads.get(overloads.size() - 1);
  }

  /** Whether [member] is a property that every object has: one declared in the built-in Object class or interface. */
  public static boolean isObjectBuiltInTypeProperty(com.intellij.lang.javascript.psi.JSRecordType.TypeMember member) {
    // Only property signatures whose source is known qualify.
    if (!(member instanceof com.intellij.lang.javascript.psi.JSRecordType.PropertySignature) || member.getMemberSource() == null) return false;
    com.intellij.lang.javascript.psi.ecmal4.JSClass owner = com.intellij.psi.util.PsiTreeUtil.getParentOfType(
      member.getMemberSource().getSingleElement(), com.intellij.lang.javascript.psi.ecmal4.JSClass.class);
    return owner != null && com.intellij.lang.javascript.psi.resolve.JSResolveUtil.isObjectClass(owner);
  }

  /** The type that the type annotation of [element] declares, as the type helpers give it; null without an annotation. */
  public static com.intellij.lang.javascript.psi.JSType getTypeFromDeclaration(PsiElement element) {
    com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration typeElement =
      element instanceof com.intellij.lang.javascript.psi.JSTypeDeclarationOwner owner ? owner.getTypeElement() : null;
    // Elements that own no type declaration, or whose annotation is absent, give null.
    return typeElement == null ? null : com.intellij.lang.javascript.psi.JSTypeUtils.getTypeOfElement(typeElement);
  }
}
