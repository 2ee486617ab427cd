package com.intellij.lang.javascript.names;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class JSNameSuggestionsUtil {
  private static final String IMPL_SUFFIX = "Impl";

  private JSNameSuggestionsUtil() {
  }

  public static @NotNull String ensureUniqueVariableName(@NotNull String name, @NotNull PsiElement scope,
                                                         @NotNull Collection<String> usedNames, boolean includeNestedScopes) {
    return ensureUniqueVariableName(name, scope, usedNames, includeNestedScopes, null);
  }

  /**
   * [name], or [name] with the first number from 1 on that makes it clash with none of [usedNames] and
   * no declaration visible from [scope] (and, if [includeNestedScopes], none declared inside it); the
   * declarations inside [excluded] don't count.
   */
  public static @NotNull String ensureUniqueVariableName(@NotNull String name, @NotNull PsiElement scope,
                                                         @NotNull Collection<String> usedNames, boolean includeNestedScopes,
                                                         @Nullable PsiElement excluded) {
    // A copy, so the caller's collection is not changed.
    Set<String> taken = new HashSet<>(usedNames);
    // Collects each name declared where the scope sees it, except inside excluded; returning true
    // keeps the walk going.
    PsiScopeProcessor processor = new PsiScopeProcessor() {
      @Override
      public boolean execute(PsiElement element, ResolveState state) {
        if (excluded == null || !PsiTreeUtil.isAncestor(excluded, element, false)) {
          String declaredName = ((JSPsiNamedElementBase)element).getName();
          if (declaredName != null) taken.add(declaredName);
        }
        return true;
      }
    };
    JSResolveUtil.treeWalkUp(processor, scope, scope, scope);
    if (includeNestedScopes) {
      // Names declared inside the scope count too, so the new name clashes with none of them.
      for (JSPsiNamedElementBase element : PsiTreeUtil.findChildrenOfType(scope, JSPsiNamedElementBase.class)) {
        processor.execute(element, ResolveState.initial());
      }
    }
    String result = name;
    // Example: with "item" and "item1" taken, gives "item2"; the number is appended with no
    // separator.
    for (int i = 1; taken.contains(result); i++) {
      result = name + i;
    }
    return result;
  }

  /** The name of a parameter that a function of [functionName] takes: its name less a leading verb, such as `user` for `saveUser`. */
  public static @NotNull String guessParameterNameByFunctionName(@NotNull String functionName) {
    // Starts at 1 so a leading capital is no word break: "saveUser" gives "user", while "User" and
    // "save" come back unchanged.
    for (int i = 1; i < functionName.length(); i++) {
      if (Character.isUpperCase(functionName.charAt(i))) {
        return decapitalize(functionName.substring(i));
      }
    }
    return functionName;
  }

  /**
   * The same suffix for every project.
   */
  public static @NotNull String getImplSuffix(@NotNull Project project) {
    return IMPL_SUFFIX;
  }

  /**
   * Names for a value of [type], unique in [scope] and against [usedNames]: the type's name less
   * its type arguments, decapitalized, and each shorter tail of its words, such as `mouseEvent` and
   * `event` for `MouseEvent`; none when the type's name is no identifier.
   */
  public static @NotNull Collection<String> generateVariableNamesFromType(@NotNull JSType type, @NotNull PsiElement scope,
                                                                          @NotNull Collection<String> usedNames) {
    String typeName = type.getTypeText(JSType.TypeTextFormat.PRESENTABLE);
    int generics = typeName.indexOf('<');
    // A '<' at index 0 is kept; such a name then fails the identifier check and gives no names.
    if (generics > 0) typeName = typeName.substring(0, generics);
    // Drops a qualifier: "a.b.Foo" becomes "Foo".
    typeName = typeName.substring(typeName.lastIndexOf('.') + 1);
    List<String> result = new ArrayList<>();
    if (typeName.isEmpty() || !StringUtil.isJavaIdentifierStart(typeName.charAt(0)) ||
        !typeName.chars().allMatch(c -> StringUtil.isJavaIdentifierPart((char)c))) {
      return result;
    }
    for (int i = 0; i < typeName.length(); i++) {
      // A word starts at an upper case letter after a non-upper one: "MouseEvent" gives
      // "mouseEvent" and "event", but "HTMLElement" only "hTMLElement".
      if (i == 0 || Character.isUpperCase(typeName.charAt(i)) && !Character.isUpperCase(typeName.charAt(i - 1))) {
        // Each candidate is made unique first; two that end up equal are kept once.
        String candidate = ensureUniqueVariableName(decapitalize(typeName.substring(i)), scope, usedNames, false);
        if (!result.contains(candidate)) result.add(candidate);
      }
    }
    return result;
  }

  /**
   * The name of an element that [file] holds, from its name without the extension: the parts between characters that an
   * identifier can't hold joined, each after the first capitalized ("my-button.js" gives "myButton"); null when it gives
   * no identifier.
   */
  public static @Nullable String fileNameToElementNameCapitalizeAsIs(@NotNull PsiElement context, @NotNull com.intellij.openapi.vfs.VirtualFile file) {
    return nameWithoutExtensionToElementName(file.getNameWithoutExtension());
  }

  /**
   * The name that [element] takes from the file name [fileName], as for {@link #fileNameToElementNameCapitalizeAsIs}, its first
   * letter upper case where the element's name starts so, else lower case; null when it gives no identifier.
   */
  public static @Nullable String fileNameToElementName(@NotNull JSNamedElement element, @NotNull String fileName) {
    String name = nameWithoutExtensionToElementName(FileUtil.getNameWithoutExtension(fileName));
    String oldName = element.getName();
    // With no old name, the name is returned as the file gives it.
    if (name == null || oldName == null || oldName.isEmpty()) return name;
    // Example: for "my-button.js", an old name "Button" gives "MyButton", an old name "button"
    // gives "myButton".
    return Character.isUpperCase(oldName.charAt(0)) ? StringUtil.capitalize(name) : decapitalize(name);
  }

  /** Whether the name of [element] is the name its file gives, letter case aside. */
  public static boolean matchesFileNameRelaxed(@NotNull JSQualifiedNamedElement element) {
    String name = element.getName();
    com.intellij.psi.PsiFile file = element.getContainingFile();
    if (name == null || file == null) return false;
    // False also when the file gives no identifier, since comparing with null is false.
    return name.equalsIgnoreCase(nameWithoutExtensionToElementName(FileUtil.getNameWithoutExtension(file.getName())));
  }

  private static @Nullable String nameWithoutExtensionToElementName(@NotNull String nameWithoutExtension) {
    StringBuilder result = new StringBuilder();
    // Splits at runs of characters other than letters, digits, '_' and '$'; a leading separator
    // makes an empty first part, which is skipped.
    for (String part : nameWithoutExtension.split("[^\\p{L}\\p{N}_$]+")) {
      if (part.isEmpty()) continue;
      result.append(result.length() == 0 ? part : StringUtil.capitalize(part));
    }
    // A result starting with a digit is no identifier: "2d-chart" gives null.
    return result.length() > 0 && !Character.isDigit(result.charAt(0)) ? result.toString() : null;
  }

  /**
   * Names for a new entity of [kind] holding the value of [expression], each after [prefix]: the name the expression reads
   * (`name` for `a.name`, `name` for `a.getName()`, `user` for `new User()`) and the names its type gives. A variable's or
   * parameter's name is made unique in [scope] and against [usedNames]; a field's is checked against its class elsewhere.
   */
  public static @NotNull Collection<String> generateVariableNamesFromExpression(@NotNull JSExpression expression, @NotNull PsiElement scope,
                                                                                @NotNull String prefix, @NotNull Collection<String> usedNames,
                                                                                @NotNull JSNamedEntityKind kind) {
    List<String> result = new ArrayList<>();
    // A call or new expression is named after what it calls.
    JSExpression named = expression instanceof JSCallExpression call ? call.getMethodExpression()
                         : expression instanceof JSNewExpression newExpression ? newExpression.getMethodExpression() : expression;
    if (named instanceof JSReferenceExpression reference && reference.getReferenceName() != null) {
      String name = reference.getReferenceName();
      if (expression instanceof JSCallExpression) {
        for (String verb : new String[]{"get", "is", "create"}) {
          // One verb at most is dropped, and only before an upper case letter: "getName" gives
          // "name", "getter" and "get" stay.
          if (name.length() > verb.length() && name.startsWith(verb) && Character.isUpperCase(name.charAt(verb.length()))) {
            name = name.substring(verb.length());
            break;
          }
        }
      }
      String candidate = prefix + decapitalize(name);
      // A field's name is not checked here; a variable's or parameter's is made unique.
      result.add(kind == JSNamedEntityKind.Field ? candidate : ensureUniqueVariableName(candidate, scope, usedNames, false));
    }
    JSType type = JSResolveUtil.getExpressionJSType(expression);
    if (type != null) {
      // the type's names are unique in the scope already; only a prefix can make one clash
      for (String name : generateVariableNamesFromType(type, scope, usedNames)) {
        String candidate = kind == JSNamedEntityKind.Field || prefix.isEmpty()
                           ? prefix + name : ensureUniqueVariableName(prefix + name, scope, usedNames, false);
        if (!result.contains(candidate)) result.add(candidate);
      }
    }
    return result;
  }

  private static final String[] ORDINALS = {"first", "second", "third", "fourth", "fifth", "sixth", "seventh", "eighth", "ninth", "tenth"};

  /** A name for the element at [index] of a sequence: `first`, `second` and on to `tenth`, then `element11` and on. */
  public static @NotNull String generateOrdinal(int index) {
    // Zero-based: 0 gives "first", 9 "tenth", 10 "element11".
    return index < ORDINALS.length ? ORDINALS[index] : "element" + (index + 1);
  }

  private static String decapitalize(String s) {
    // Lowers only the first character, with Locale.ROOT so the result doesn't depend on the
    // default locale.
    return s.isEmpty() ? s : s.substring(0, 1).toLowerCase(Locale.ROOT) + s.substring(1);
  }
}
