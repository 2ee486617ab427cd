// Stand-in for the JavaScript language core: what a class inherits and calls of its super class.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSSuperExpression;
import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;

public final class JSInheritanceUtil {
  private JSInheritanceUtil() {
  }

  /** Hands [processor] each `super(...)` call in [jsClass], not in the classes nested in it, until it answers false; false then. */
  public static boolean processSuperCallsIn(JSClass jsClass, Processor<? super PsiElement> processor) {
    return processSuperCalls(jsClass, processor);
  }

  private static boolean processSuperCalls(PsiElement element, Processor<? super PsiElement> processor) {
    for (PsiElement child : element.getChildren()) {
      if (child instanceof JSClass) continue;
      if (child instanceof JSCallExpression call && call.getMethodExpression() instanceof JSSuperExpression && !processor.process(call)) return false;
      if (!processSuperCalls(child, processor)) return false;
    }
    return true;
  }

  /** Whether another member may override [member]: a class member that is neither private nor static nor a constructor. */
  public static boolean canBeSuperMember(com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner member) {
    if (com.intellij.lang.javascript.psi.util.JSUtils.getMemberContainingClass(member) == null) return false;
    if (member instanceof com.intellij.lang.javascript.psi.JSFunction function && function.isConstructor()) return false;
    com.intellij.lang.javascript.psi.ecmal4.JSAttributeList list = member.getAttributeList();
    return list == null || list.getExplicitAccessType() != com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.AccessType.PRIVATE &&
                           !list.hasModifier(com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.ModifierType.STATIC);
  }

  /**
   * The classes whose extends list names [clazz], among the classes of its file (classes are not indexed by their
   * supers here).
   */
  public static java.util.List<JSClass> findDirectSubClasses(JSClass clazz, boolean unused) {
    java.util.List<JSClass> result = new java.util.ArrayList<>();
    String name = clazz.getName();
    PsiElement file = clazz.getContainingFile();
    if (name == null || file == null) return result;
    java.util.ArrayDeque<PsiElement> queue = new java.util.ArrayDeque<>(java.util.List.of(file.getChildren()));
    while (!queue.isEmpty()) {
      PsiElement element = queue.poll();
      if (element instanceof JSClass candidate && candidate != clazz && candidate.getExtendsList() != null &&
          java.util.Arrays.asList(candidate.getExtendsList().getReferenceTexts()).contains(name)) {
        result.add(candidate);
      }
      queue.addAll(java.util.List.of(element.getChildren()));
    }
    return result;
  }

  /** Whether [element] is a member of a class that extends [superClass], or of [superClass] itself unless [strict]. */
  public static boolean isMemberOfSubclass(JSClass superClass, com.intellij.lang.javascript.psi.JSElement element, boolean strict) {
    JSClass owner = com.intellij.lang.javascript.psi.util.JSUtils.getMemberContainingClass(element);
    if (owner == null) return false;
    return owner == superClass ? !strict : isParentClass(owner, superClass);
  }

  /** Whether [parent] is a superclass of [clazz], or one further up: named in its extends list, as the classes of that name resolve here. */
  public static boolean isParentClass(JSClass clazz, JSClass parent) {
    java.util.Set<JSClass> visited = new java.util.HashSet<>();
    java.util.ArrayDeque<JSClass> queue = new java.util.ArrayDeque<>(java.util.List.of(clazz));
    while (!queue.isEmpty()) {
      JSClass current = queue.poll();
      if (!visited.add(current) || current.getExtendsList() == null) continue;
      for (com.intellij.lang.javascript.psi.JSExpression expression : current.getExtendsList().getExpressions()) {
        PsiElement resolved = expression instanceof com.intellij.lang.javascript.psi.JSReferenceExpression reference ? reference.resolve() : null;
        if (resolved == parent) return true;
        if (resolved instanceof JSClass superClass) queue.add(superClass);
      }
    }
    return false;
  }

  /** The methods of the interfaces that [function]'s class implements (and their super interfaces) that it implements: those of its name. */
  public static java.util.Collection<com.intellij.lang.javascript.psi.JSFunction> findImplementedMethods(com.intellij.lang.javascript.psi.JSFunction function) {
    return findImplementedMembers(function).stream()
      .filter(com.intellij.lang.javascript.psi.JSFunction.class::isInstance).map(com.intellij.lang.javascript.psi.JSFunction.class::cast)
      .collect(java.util.stream.Collectors.toCollection(java.util.ArrayList::new));
  }

  /**
   * The members of [member]'s name in the nearest superclass that has some (walking up the extends lists); none outside a class.
   * [checkVisibility] leaves out private members.
   */
  public static java.util.Collection<com.intellij.lang.javascript.psi.JSPsiElementBase> findNearestOverriddenMembers(
    com.intellij.lang.javascript.psi.JSPsiElementBase member, boolean checkVisibility) {
    java.util.List<com.intellij.lang.javascript.psi.JSPsiElementBase> result = new java.util.ArrayList<>();
    JSClass jsClass = com.intellij.lang.javascript.psi.util.JSUtils.getMemberContainingClass(member);
    if (jsClass == null || member.getName() == null) return result;
    java.util.Set<JSClass> visited = new java.util.HashSet<>(java.util.List.of(jsClass));
    java.util.List<JSClass> level = java.util.List.of(jsClass.getSuperClasses());
    while (!level.isEmpty()) {
      java.util.List<JSClass> next = new java.util.ArrayList<>();
      for (JSClass superClass : level) {
        if (!visited.add(superClass)) continue;
        for (com.intellij.lang.javascript.psi.JSElement candidate : superClass.findMembersByName(member.getName())) {
          if (!(candidate instanceof com.intellij.lang.javascript.psi.JSPsiElementBase base)) continue;
          if (checkVisibility && candidate instanceof com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner owner && owner.getAttributeList() != null &&
              owner.getAttributeList().getExplicitAccessType() == com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.AccessType.PRIVATE) continue;
          result.add(base);
        }
        next.addAll(java.util.List.of(superClass.getSuperClasses()));
      }
      if (!result.isEmpty()) break;
      level = next;
    }
    return result;
  }

  /**
   * Hands [processor] the members that override [member], in the classes that extend or implement its class, further down
   * too, until it answers false; false then. The classes are found by the references to a class in its own file.
   */
  public static boolean iterateMembersDown(com.intellij.lang.javascript.psi.JSPsiElementBase member, Processor<? super com.intellij.lang.javascript.psi.JSPsiElementBase> processor) {
    JSClass clazz = com.intellij.lang.javascript.psi.util.JSUtils.getMemberContainingClass(member);
    return clazz == null || member.getName() == null || iterateMembersDown(clazz, member.getName(), processor, new java.util.HashSet<>());
  }

  private static boolean iterateMembersDown(JSClass clazz, String name, Processor<? super com.intellij.lang.javascript.psi.JSPsiElementBase> processor, java.util.Set<JSClass> visited) {
    if (!visited.add(clazz)) return true;
    for (com.intellij.psi.PsiReference reference : com.intellij.psi.search.searches.ReferencesSearch.search(clazz).findAll()) {
      PsiElement list = reference.getElement().getParent();
      if (!(list instanceof com.intellij.lang.javascript.psi.ecmal4.JSReferenceList) || !(list.getParent() instanceof JSClass subclass)) continue;
      if (subclass.getExtendsList() != list && subclass.getImplementsList() != list) continue;
      for (com.intellij.lang.javascript.psi.JSElement overriding : subclass.findMembersByName(name)) {
        if (overriding instanceof com.intellij.lang.javascript.psi.JSPsiElementBase member && !processor.process(member)) return false;
      }
      if (!iterateMembersDown(subclass, name, processor, visited)) return false;
    }
    return true;
  }

  /** The topmost members that [member] overrides, up its class's extends and implements lists; [member] itself when it overrides none. */
  public static java.util.Collection<com.intellij.lang.javascript.psi.JSPsiElementBase> findTopMembers(com.intellij.lang.javascript.psi.JSPsiElementBase member) {
    java.util.Set<com.intellij.lang.javascript.psi.JSPsiElementBase> result = new java.util.LinkedHashSet<>();
    java.util.List<com.intellij.lang.javascript.psi.JSPsiElementBase> superMembers = findSuperMembers(member);
    if (superMembers.isEmpty()) result.add(member);
    for (com.intellij.lang.javascript.psi.JSPsiElementBase superMember : superMembers) result.addAll(findTopMembers(superMember));
    return result;
  }

  /** The classes that declare the topmost members [member] overrides (as [findTopMembers] finds them), each with its member. */
  public static java.util.Map<JSClass, com.intellij.lang.javascript.psi.JSPsiElementBase> findDeclaringClassesMap(com.intellij.lang.javascript.psi.JSPsiElementBase member) {
    java.util.Map<JSClass, com.intellij.lang.javascript.psi.JSPsiElementBase> result = new java.util.LinkedHashMap<>();
    for (com.intellij.lang.javascript.psi.JSPsiElementBase topMember : findTopMembers(member)) {
      JSClass declaringClass = com.intellij.lang.javascript.psi.util.JSUtils.getMemberContainingClass(topMember);
      if (declaringClass != null) result.put(declaringClass, topMember);
    }
    return result;
  }

  /** Whether [member] overrides a member of a class its class extends or implements. */
  public static boolean hasSuperMembers(com.intellij.lang.javascript.psi.JSPsiElementBase member) {
    return !findSuperMembers(member).isEmpty();
  }

  /** The nearest members of [member]'s name in the classes its class extends or implements, as their names resolve here. */
  private static java.util.List<com.intellij.lang.javascript.psi.JSPsiElementBase> findSuperMembers(com.intellij.lang.javascript.psi.JSPsiElementBase member) {
    java.util.List<com.intellij.lang.javascript.psi.JSPsiElementBase> result = new java.util.ArrayList<>();
    JSClass clazz = com.intellij.lang.javascript.psi.util.JSUtils.getMemberContainingClass(member);
    String name = member.getName();
    if (clazz == null || name == null) return result;
    java.util.Set<JSClass> visited = new java.util.HashSet<>(java.util.List.of(clazz));
    java.util.ArrayDeque<JSClass> queue = new java.util.ArrayDeque<>(java.util.List.of(clazz.getSupers()));
    while (!queue.isEmpty()) {
      JSClass superClass = queue.poll();
      if (!visited.add(superClass)) continue;
      java.util.List<com.intellij.lang.javascript.psi.JSElement> members = superClass.findMembersByName(name);
      for (com.intellij.lang.javascript.psi.JSElement found : members) {
        if (found instanceof com.intellij.lang.javascript.psi.JSPsiElementBase base) result.add(base);
      }
      if (members.isEmpty()) queue.addAll(java.util.List.of(superClass.getSupers()));
    }
    return result;
  }

  /** The members of [member]'s name in the interfaces that its class implements (and their super interfaces). */
  public static java.util.Collection<com.intellij.lang.javascript.psi.JSPsiElementBase> findImplementedMembers(
    com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement member) {
    java.util.List<com.intellij.lang.javascript.psi.JSPsiElementBase> result = new java.util.ArrayList<>();
    JSClass jsClass = com.intellij.lang.javascript.psi.util.JSUtils.getMemberContainingClass(member);
    if (jsClass == null || member.getName() == null || jsClass.getImplementsList() == null) return result;
    java.util.Set<JSClass> visited = new java.util.HashSet<>();
    java.util.ArrayDeque<JSClass> queue = new java.util.ArrayDeque<>();
    queue.addAll(java.util.List.of(jsClass.getImplementedInterfaces()));
    while (!queue.isEmpty()) {
      JSClass current = queue.poll();
      if (!visited.add(current)) continue;
      for (com.intellij.lang.javascript.psi.JSElement candidate : current.findMembersByName(member.getName())) {
        if (candidate instanceof com.intellij.lang.javascript.psi.JSPsiElementBase base) result.add(base);
      }
      queue.addAll(java.util.List.of(current.getSuperClasses()));
    }
    return result;
  }

  /** The class and member that the type the context gives [property]'s object declares for it; no types are evaluated here, so none. */
  public static com.intellij.openapi.util.Pair<JSClass, com.intellij.lang.javascript.psi.JSPsiElementBase> findSuperMembersFromContextType(
    com.intellij.lang.javascript.psi.JSProperty property) {
    return null;
  }
}
