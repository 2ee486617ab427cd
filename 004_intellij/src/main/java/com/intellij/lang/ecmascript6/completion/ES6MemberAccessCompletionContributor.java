/*
 * Offers completion items that turn an unqualified reference inside a class member into an
 * explicit member access, such as "this.name" or "ClassName.name". fillCompletionVariants finds
 * the enclosing function or field and its class, then gathers candidates into two name-keyed maps:
 * one for plain names and one for computed names that carry an optional import action. Each
 * candidate becomes a prioritized lookup element through createLookupElement.
 * addMembersFromHierarchy fills the maps by walking the class hierarchy, and getNameWithAccess
 * builds the ".name" or bracketed part that follows the qualifier.
 */
package com.intellij.lang.ecmascript6.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.completion.JSInsertHandler;
import com.intellij.lang.javascript.completion.JSLookupPriority;
import com.intellij.lang.javascript.completion.JSLookupUtilImpl;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.index.JSSymbolUtil;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSField;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.JSComputedPropertyNameOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.resolve.JSClassResolver;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.util.JSClassUtils;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.typescript.completion.ItemWithAction;
import com.intellij.lang.typescript.completion.TypeScriptSmartCompletionContributor;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6MemberAccessCompletionContributor extends CompletionContributor {
  @Override
  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    // No items are produced unless this registry flag is on.
    if (!Registry.is("typescript.service.completion.ownContributorsEnabled")) return;
    PsiElement parent = parameters.getPosition().getParent();
    // Only a bare reference qualifies; an already qualified expression gets nothing here.
    if (!JSPsiImplUtils.isRuntimeUnqualifiedRefExpression(parent)) {
      return;
    }
    String ownerPropertyName = null;
    // Without an enclosing function, the reference must sit in a field initializer. The field's
    // name is kept so that createLookupElement can drop the field's own name from the list.
    JSPsiElementBase parentFunction = JSPsiImplUtils.getParentFunctionThroughLambdas(parent);
    if (parentFunction == null) {
      JSField field = PsiTreeUtil.getParentOfType(parent, JSField.class);
      parentFunction = field;
      if (field == null) return;
      ownerPropertyName = field.getName();
    }

    JSClass containingClass = JSUtils.getMemberContainingClass(parentFunction);
    if (containingClass == null || DialectDetector.isActionScript(containingClass)) return;
    // Completion runs on a copy of the file, so the original class is used for the hierarchy walk
    // and for the class name in qualifiers.
    JSClass originalContainingClass = CompletionUtil.getOriginalOrSelf(containingClass);

    PsiElement context = parent.getParent();
    // In a shorthand property the reference text is also the property key, so qualifying it would
    // change the object's shape.
    if (context instanceof JSProperty && ((JSProperty)context).isShorthanded()) return;
    JSContext ownContext = parentFunction.getJSContext();

    // Both maps are keyed by the text offered. The second holds computed-name members together
    // with the action to run after insertion.
    HashMap<String, JSPsiElementBase> forCompletion = new HashMap<>();
    HashMap<String, Pair<JSPsiElementBase, Runnable>> specialForCompletion = new HashMap<>();

    Map<JSClass, JSTypeSubstitutor> typeSubstitutors = new HashMap<>();

    // When the function declares an explicit this parameter, candidates come from that parameter's
    // declared type instead of the class hierarchy.
    if (!JSResolveUtil.ownerHasExplicitThisParameter((JSExpression)parent)) {
      addMembersFromHierarchy(originalContainingClass, context, ownContext, forCompletion, specialForCompletion, typeSubstitutors);
    }
    else {
      JSFunction thisScope = JSPsiImplUtils.getParentFunctionThroughLambdas(parent);
      if (thisScope != null) {
        JSType type = TypeScriptPsiUtil.getThisParameterType(thisScope);
        if (type != null) {
          JSRecordType recordType = type.asRecordType(thisScope);
          for (JSRecordType.PropertySignature member : recordType.getProperties()) {
            PsiElement singleElement = member.getMemberSource().getSingleElement();
            // Only members backed by a single PSI element are offered. A later property with the
            // same name replaces an earlier one.
            if (singleElement instanceof JSPsiElementBase) forCompletion.put(member.getMemberName(), (JSPsiElementBase)singleElement);
          }
        }
      }
    }

    String finalOwnerPropertyName = ownerPropertyName;
    forCompletion.values().forEach(el -> {
      LookupElement element = createLookupElement(originalContainingClass, el, ownContext, finalOwnerPropertyName, false, null, null);
      if (element != null) result.consume(element);
    });

    // Computed-name items pass their map key as the fallback name, skip escaping, and hand over
    // their import action.
    specialForCompletion.forEach((key, value) -> {
      LookupElement element =
        createLookupElement(originalContainingClass, value.first, ownContext, finalOwnerPropertyName, true, key, value.second);
      if (element != null) result.consume(element);
    });
  }

  /**
   * Runs the processor on each class that processClassesInHierarchy reports for containingClass.
   * The processor fills the two maps and records each class's substitutor, and a name found in an
   * earlier-visited class is not overwritten by a later one.
   */
  private static void addMembersFromHierarchy(JSClass containingClass,
                                              PsiElement context,
                                              JSContext ownContext,
                                              HashMap<String, JSPsiElementBase> forCompletion,
                                              HashMap<String, Pair<JSPsiElementBase, Runnable>> specialForCompletion,
                                              Map<JSClass, JSTypeSubstitutor> typeSubstitutors) {
    final GlobalSearchScope resolveScope = JSResolveUtil.getResolveScope(context);
    TypeScriptUtil.JSClassHierarchyProcessor processor = (aClass, typeSubstitutor, fromImplements) -> {
      for (JSElement element : aClass.getMembers()) {
        if (!(element instanceof JSPsiElementBase)) continue;
        JSAttributeList.AccessType type = ((JSPsiElementBase)element).getAccessType();
        // Private members are offered only from the containing class itself. From static code,
        // instance members and parameters are skipped.
        if (type == JSAttributeList.AccessType.PRIVATE && !aClass.isEquivalentTo(containingClass) ||
            ownContext == JSContext.STATIC && (((JSPsiElementBase)element).getJSContext() == JSContext.INSTANCE ||
                                               element instanceof JSParameter)) {
          continue;
        }
        String name = element.getName();
        if (!StringUtil.isEmpty(name)) {
          if (!forCompletion.containsKey(name)) forCompletion.put(name, (JSPsiElementBase)element);
        }
        else if (element instanceof JSComputedPropertyNameOwner) {
          ItemWithAction specialNameForCompletion =
            TypeScriptSmartCompletionContributor.getSpecialItemForCompletion((JSComputedPropertyNameOwner)element, context);
          if (specialNameForCompletion != null && !specialForCompletion.containsKey(specialNameForCompletion.item)) {
            specialForCompletion.put(specialNameForCompletion.item,
                                     Pair.create((JSPsiElementBase)element, specialNameForCompletion.importAction));
          }
        }
      }

      // Static code can also reach the implicit prototype property of classes that support one,
      // unless a member named "prototype" was already collected.
      if (ownContext == JSContext.STATIC && JSClassUtils.canHavePrototypeProperty(aClass) &&
          !forCompletion.containsKey("prototype")) {
        forCompletion.put("prototype", JSClassUtils.getImplicitPrototypeProperty(aClass));
      }

      // For JavaScript classes in instance code, members registered under the class's qualified
      // name in the resolve scope are added too. "constructor" and "prototype" are excluded, and
      // existing names are kept.
      if (ownContext == JSContext.INSTANCE && DialectDetector.isJavaScript(aClass)) {
        String qualifiedName = aClass.getQualifiedName();
        if (qualifiedName != null) {
          Collection<JSPsiElementBase> members =
            JSClassResolver.getInstance().findNamespaceMembers(qualifiedName, resolveScope);
          for (JSPsiElementBase member : members) {
            String memberName = member.getName();
            if (!"constructor".equals(memberName) && !"prototype".equals(memberName)) {
              forCompletion.putIfAbsent(memberName, member);
            }
          }
        }
      }

      typeSubstitutors.put(aClass, typeSubstitutor);
      // Returning true keeps the hierarchy walk going.
      return true;
    };

    JSClassUtils.processClassesInHierarchy(containingClass, true, processor);
  }

  /**
   * Returns null when the candidate must not be offered: the field's own name, an unnamed class
   * needing a class qualifier, or "constructor" under "this".
   */
  @Nullable
  private static LookupElement createLookupElement(@NotNull JSClass containingClass,
                                                   @NotNull JSPsiElementBase el,
                                                   JSContext ownContext,
                                                   String ownerPropertyName,
                                                   boolean noEscaping,
                                                   @Nullable String altName,
                                                   @Nullable Runnable postProcess) {
    String name = el.getName();
    if (name == null) name = altName;
    assert name != null;
    // Stops a field initializer from suggesting the field itself.
    if (ownerPropertyName != null && ownerPropertyName.equals(name)) return null;

    boolean needThis = true;
    String qualifier;
    // A static class member is qualified by the class name when completing from instance code or
    // from a field initializer. For example, static count in class Foo, used from an instance
    // method, becomes "Foo.count". Any other candidate is qualified by "this".
    if (el.getJSContext() == JSContext.STATIC &&
        JSUtils.getMemberContainingClass(el) != null &&
        (ownContext != JSContext.STATIC || ownerPropertyName != null)) {
      String className = containingClass.getName();
      if (className == null) return null;
      qualifier = className;
    }
    else {
      qualifier = "this";
      needThis = !name.equals("constructor");
    }

    if (!needThis) return null;
    String nameWithAccess = getNameWithAccess(name, JSUtils.isPrivateSharpItem(el), noEscaping, containingClass);
    // The shown text is the qualifier joined with the access part, for example "this" + ".foo" =
    // "this.foo". The bare name is added as a lookup string so that typing "foo" still matches.
    LookupElementBuilder b = JSLookupUtilImpl.createLookupElement(el, qualifier + nameWithAccess);
    // Parentheses are added after functions when needed, and only then does the computed item's
    // import action run.
    b = b.withInsertHandler((handleInsert, item) -> {
      JSInsertHandler.insertBracesIfNeeded(handleInsert, el, null);
      if (postProcess != null) postProcess.run();
    }).withLookupString(name);
    return PrioritizedLookupElement.withPriority(b, JSLookupPriority.RELEVANT_SMARTNESS_PRIORITY.getPriorityValue());
  }

  @NotNull
  public static String getNameWithAccess(@NotNull String name, boolean isPrivateName, boolean noEscaping, @NotNull PsiElement context) {
    String access;
    String suffix;
    boolean bracketsAlreadyProvided = false;
    boolean isSpecialProperty = false;
    if (!isPrivateName && !JSSymbolUtil.isValidPropertyName(name)) {
      isSpecialProperty = true;
      if (!noEscaping) {
        name = JSSymbolUtil.quoteIfSpecialPropertyName(name, isPrivateName, JSCodeStyleSettings.getQuoteChar(context));
      }
      // The emptiness check keeps charAt from failing. An empty invalid name ends up as "[]".
      if (!name.isEmpty() && name.charAt(0) == '[') bracketsAlreadyProvided = true;
    }
    access = bracketsAlreadyProvided ? "" : isSpecialProperty ? "[" : ".";
    suffix = isSpecialProperty && !bracketsAlreadyProvided ? "]" : "";
    return access + name + suffix;
  }
}
