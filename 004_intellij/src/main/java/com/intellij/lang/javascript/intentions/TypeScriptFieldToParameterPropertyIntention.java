/*
 * Checks for and performs the rewrite of a field into a constructor parameter property.
 * isAvailable requires a TypeScript field with no initializer. It then asks getParameterForField,
 * with the usage scan on, for the matching constructor parameter and its this.field = field
 * statement. invoke repeats that lookup without the scan, relying on the earlier check, and then
 * rewrites the tree. getParameterForField picks the parameter and walks the constructor body in
 * order, using isFieldToParameterValueAssignment to recognise the assignment.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.codeInsight.intention.LowPriorityAction;
import com.intellij.lang.ecmascript6.psi.impl.ES6FieldStatementImpl;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSRecursiveWalkingElementVisitor;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptField;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.validation.fixes.JSAttributeListWrapper;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns a TypeScript field without initializer into a constructor parameter property, when the constructor
 * has a same-named plain parameter that is assigned to the field via {@code this.field = field}.
 */
public class TypeScriptFieldToParameterPropertyIntention extends JavaScriptIntention implements LowPriorityAction{
  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    // The asserts rely on isAvailable having passed for the same element, and the lookup here
    // skips the usage scan because that check already ran.
    TypeScriptField field = getField(element);
    assert field != null;
    Pair<JSParameter, JSStatement> pair = getParameterForField(field, false);
    assert pair != null;
    JSParameter parameter = pair.first;
    JSStatement assignment = pair.second;

    // Builds the new parameter from the field's own text and then copies the field's attribute
    // list onto it, so modifiers written on the field end up on the parameter.
    JSParameter newParameter = (JSParameter)JSChangeUtil.createParameter(field.getText(), field);
    new JSAttributeListWrapper(field).applyTo(newParameter);
    // The field's text and attributes are read before anything is deleted, so the replacement and
    // the assignment removal come first and the field statement goes last.
    parameter.replace(newParameter);
    assignment.delete();

    // Deletes the whole enclosing field statement, not just the field node.
    ES6FieldStatementImpl fieldStatement = (ES6FieldStatementImpl)PsiTreeUtil.getParentOfType(field, ES6FieldStatementImpl.class);
    fieldStatement.delete();
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!super.isAvailable(project, editor, element)) return false;
    TypeScriptField field = getField(element);
    // Only TypeScript fields without an initializer qualify, and the constructor lookup with the
    // usage scan decides the rest.
    if (field != null && DialectDetector.isTypeScript(field) && field.getInitializer() == null) {
      return getParameterForField(field, true) != null;
    }
    return false;
  }

  @Nullable
  private static TypeScriptField getField(@NotNull PsiElement element) {
    return findParentVariable(element, TypeScriptField.class);
  }

  @Contract("null, _, _ -> false")
  private static boolean isFieldToParameterValueAssignment(@Nullable JSStatement statement,
                                                           @NotNull String parameterName,
                                                           @NotNull String fieldName) {
    // Matches exactly this.<fieldName> = <parameterName>. The left side must be a reference
    // qualified by this, unwrapped first when it sits in a definition expression, and the right
    // side must be an unqualified reference. For example, this.x = x matches, while this.x =
    // other.x, this.x = x + 1 and that.x = x do not.
    if (!(statement instanceof JSExpressionStatement)) return false;
    JSExpression expression = ((JSExpressionStatement)statement).getExpression();
    if (!(expression instanceof JSAssignmentExpression)) return false;
    JSExpression lOperand = ((JSAssignmentExpression)expression).getLOperand();
    if (lOperand instanceof JSDefinitionExpression) {
      lOperand = ((JSDefinitionExpression)lOperand).getExpression();
    }
    JSExpression rOperand = ((JSAssignmentExpression)expression).getROperand();
    if (!(lOperand instanceof JSReferenceExpression)
        || !(rOperand instanceof JSReferenceExpression)
        || ((JSReferenceExpression)rOperand).getQualifier() != null
      ) return false;
    JSExpression lQualifier = ((JSReferenceExpression)lOperand).getQualifier();
    if (!(lQualifier instanceof JSThisExpression)) return false;

    final String lReferenceName = ((JSReferenceExpression)lOperand).getReferenceName();
    final String rReferenceName = ((JSReferenceExpression)rOperand).getReferenceName();
    // Objects.equals lets a null reference name simply fail the match instead of throwing.
    return Objects.equals(lReferenceName, fieldName) && Objects.equals(rReferenceName, parameterName);
  }

  @Nullable
  private static Pair<JSParameter, JSStatement> getParameterForField(TypeScriptField field, boolean scanForIllegalUsagesInConstructor) {
    // Returns null when any piece is missing: no enclosing class, no constructor, an unnamed
    // field, or a constructor without a body.
    JSClass aClass = PsiTreeUtil.getParentOfType(field, JSClass.class);
    if (aClass == null) return null;
    JSFunction constructor = aClass.getConstructor();
    if (constructor == null) return null;
    String fieldName = field.getName();
    if (fieldName == null) {
      return null;
    }
    JSBlockStatement constructorBody = constructor.getBlock();
    if (constructorBody == null) return null;
    JSSourceElement[] constructorStatements = constructorBody.getStatementListItems();
    JSParameter constructorParameter = null;
    JSStatement field2assignment = null;

    // Takes the first same-named parameter that is not already a parameter property, meaning it
    // has no attribute list or one without readonly, override or an explicit access modifier. For
    // example, constructor(private x) is skipped and constructor(x) is taken.
    for (JSParameterListElement parameter : constructor.getParameters()) {
      if (parameter instanceof JSParameter) {
        boolean isSuitable = false;
        JSAttributeList attributeList = ((JSParameter)parameter).getAttributeList();
        if (attributeList == null ||
            (
              !attributeList.hasModifier(JSAttributeList.ModifierType.READONLY)
              && !attributeList.hasModifier(JSAttributeList.ModifierType.OVERRIDE)
              && attributeList.getExplicitAccessType() == null
            )
          ) {
          isSuitable = true;
        }

        if (isSuitable && Objects.equals(fieldName, parameter.getName())) {
          constructorParameter = (JSParameter)parameter;
          break;
        }
      }
    }

    if (constructorParameter == null) return null;

    // The first-usage index is held in a Ref because the anonymous visitor can capture only
    // effectively final locals, and finalI exists for the same reason.
    int assignmentStatementIndex = -1;
    Ref<Integer> lastUsageIndex = Ref.create();
    for (int i = 0; i < constructorStatements.length; i++) {
      JSStatement initStatement = ObjectUtils.tryCast(constructorStatements[i], JSStatement.class);
      if (initStatement == null) continue;
      if (scanForIllegalUsagesInConstructor) {
        int finalI = i;
        // Records the index of the first statement referencing this.<field> before the scan stops.
        // The assignment statement itself counts, so a lone assignment gives lastUsage equal to
        // the assignment index.
        initStatement.accept(new JSRecursiveWalkingElementVisitor() {
          @Override
          public void visitJSReferenceExpression(@NotNull JSReferenceExpression reference) {
            if (reference.getQualifier() instanceof JSThisExpression &&
                Objects.equals(fieldName, reference.getReferenceName())) {
              if (lastUsageIndex.isNull()) lastUsageIndex.set(finalI);
            }
            super.visitJSReferenceExpression(reference);
          }
        });
      }
      // Both name arguments are the field name because the chosen parameter was matched by that
      // same name. The loop stops at the first matching assignment, so statements after it are
      // never scanned.
      if (isFieldToParameterValueAssignment(initStatement, fieldName, fieldName)) {
        field2assignment = initStatement;
        assignmentStatementIndex = i;
        break;
      }
    }

    // Parsed as (no assignment || (usage seen && usage before assignment)) ? null : pair. For
    // example, the body [log(this.x); this.x = x] gives usage 0 and assignment 1, so null. The
    // body [this.x = x; log(this.x)] gives 0 and 0, so the pair. Without the scan the Ref stays
    // null, and only the assignment has to exist.
    return assignmentStatementIndex == -1 ||
           !lastUsageIndex.isNull() && assignmentStatementIndex > lastUsageIndex.get()
           ? null
           : Pair.create(constructorParameter, field2assignment);
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getFamilyName() {
    // Family name and menu text share one bundle key.
    return JavaScriptBundle.message("ts.convert.field.to.parameter.property");
  }

  @NotNull
  @Override
  public String getText() {
    return JavaScriptBundle.message("ts.convert.field.to.parameter.property");
  }
}
