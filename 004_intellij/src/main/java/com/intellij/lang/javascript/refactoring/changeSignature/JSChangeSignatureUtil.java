/*
 * Rewrites a JavaScript or TypeScript function's parameter list in place for a change-signature
 * refactoring, then reorders its JSDoc @param tags to match. setParameters renames kept parameters
 * and rebinds their usages, collects imports, and parses the new list inside a throwaway function.
 * It then replaces, appends or deletes parameter elements one by one, and adds or removes
 * parentheses on arrow functions to suit the final count. Every path that edits the tree asserts
 * write access, so callers must run it inside a write action. Two helpers convert between a
 * function and the member that declares it.
 */
package com.intellij.lang.javascript.refactoring.changeSignature;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSDocTokenTypes;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.documentation.JSDocumentationUtils;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag;
import com.intellij.lang.javascript.refactoring.FormatFixer;
import com.intellij.lang.javascript.refactoring.introduceParameter.JSIntroduceParameterHandler;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.MultiMap;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMaps;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSChangeSignatureUtil {
  /**
   * Returns a FormatFixer over the rewritten list so the caller can reformat it, or null when the
   * function has no parameter list. The infos are in the new order, and each one that is not new
   * points to its old slot through getOldIndex.
   */
  @Nullable
  public static FormatFixer setParameters(@NotNull JSFunction function, MultiMap<JSParameter, UsageInfo> paramsUsages, JSChangeSignatureProcessor.RequiredImportProcessor importProcessor, JSLanguageDialect lang, JSParameterInfo... parameters){
    ApplicationManager.getApplication().assertWriteAccessAllowed();
    JSParameterList oldParamList = function.getParameterList();
    if (oldParamList == null) return null;
    for(JSParameterInfo info : parameters){
      if(!info.isNew()){
        // Renaming happens before any slot is replaced, so each old index still refers to the
        // original parameter at that position.
        JSChangeSignatureProcessor.LOG.assertTrue(oldParamList.getParameters().length >  info.getOldIndex());
        rename(oldParamList.getParameters()[info.getOldIndex()], info.getDeclarationText(), paramsUsages);
      }
      String type = info.getTypeText();
      //if the parameter is a rest parameter and we are checking against ActionScript language, don't add the type to imports
      if(StringUtil.isNotEmpty(type) && (!info.isRest() || !DialectDetector.isActionScript(function))){
        importProcessor.computeImportsForType(type, function);
      }
      if (StringUtil.isNotEmpty(info.getInitializer())){
        importProcessor.computeImportsForExpression(info.getInitializer(), function);
      }
    }
    final String text;
    final DialectOptionHolder holder = DialectDetector.INSTANCE.getOptionHolder(lang, function);
    final boolean isArrowFunction = function.isArrowFunction();

    final List<JSParameterListElement> newParameters;

    if (parameters.length > 0) {
      StringBuilder b = new StringBuilder();
      // The new list is parsed in the target dialect as the header of a throwaway function, so the
      // new parameter elements come from the same parser as the real code.
      b.append("function dummy");

      JSChangeSignatureDialog.buildParameterListText(Arrays.asList(parameters),b, holder);
      b.append(";");
      text = b.toString();
      JSFunction dummy = (JSFunction)JSChangeUtil.createJSTreeFromText(function.getProject(), text, lang).getPsi();
      newParameters = Arrays.asList(dummy.getParameters());
    } else {
      newParameters = Collections.emptyList();
    }

    // New parameter i replaces old slot i while that slot exists. Any extra parameter is inserted
    // before the list's last child, which is normally the closing parenthesis.
    for(int i  = 0; i < newParameters.size(); ++i){
      if(i < oldParamList.getParameters().length) {
        oldParamList.getParameters()[i].replace(newParameters.get(i));
      } else {
        if( i > 0) {
          // A bare single arrow parameter has no closing parenthesis to insert before, so
          // parentheses are added first; the list is replaced, hence the reassignment.
          if(isArrowFunction) {
            oldParamList = addParenthesesIfNeeded(oldParamList);
          }

          final PsiElement prevElement = PsiTreeUtil.skipWhitespacesAndCommentsBackward(oldParamList.getLastChild());

          // A comma is added only when the last non-whitespace token is not already one, which
          // avoids output such as "a,,b".
          if (prevElement == null || prevElement.getNode().getElementType() != JSTokenTypes.COMMA) {
            oldParamList.addBefore(JSChangeUtil.createCommaPsiElement(oldParamList), oldParamList.getLastChild());
          }
        }
        oldParamList.addBefore(newParameters.get(i), oldParamList.getLastChild());
      }
    }

    // Trailing old parameters are deleted one at a time; the index newParameters.size() always
    // points at the first surplus one because the list shrinks with each pass.
    while(oldParamList.getParameters().length > newParameters.size()) {
      final JSParameterListElement parameter = oldParamList.getParameters()[newParameters.size()];
      PsiElement removeFrom = parameter;

      // Walks back from the parameter to take in its leading comma and whitespace, stopping at "("
      // or the start. Example: cutting "(a, b, c)" to one parameter removes ", b" and then ", c",
      // leaving "(a)".
      while(removeFrom.getNode().getElementType() != JSTokenTypes.COMMA) {
        final PsiElement prev = removeFrom.getPrevSibling();

        if (prev == null || prev.getNode().getElementType() == JSTokenTypes.LPAR) {
          break;
        }
        removeFrom = prev;
      }
      oldParamList.deleteChildRange(removeFrom, parameter);
    }

    // With one parameter left, an arrow function keeps parentheses only where the utility says
    // they are required; with none left it needs "()".
    if(isArrowFunction) {
      if (oldParamList.getParameters().length == 1) {
        final boolean parensRequired = JSPsiImplUtils.parensAroundArrowFunctionParametersRequired(oldParamList,function);
        oldParamList = !parensRequired ? removeParentheses(oldParamList) : addParenthesesIfNeeded(oldParamList);
      } else if(oldParamList.getParameters().length == 0) {
        oldParamList = addParenthesesIfNeeded(oldParamList);
      }
    }

    // For dialects without parameter initializers, each optional parameter gets initializer code
    // through the introduce-parameter handler. This relies on the parsed list having one element
    // per info, in the same order.
    for (int i = parameters.length - 1; i >= 0; i--) {
      if (parameters[i].isOptional() && !holder.hasFeature(JSLanguageFeature.PARAMETER_INITIALIZERS)) {
        JSIntroduceParameterHandler.addOptionalParameterInitializer(function, newParameters.get(i).getName(), parameters[i].getDefaultValue(), null);
      }
    }

    final PsiComment docComment = JSDocumentationUtils.findDocComment(function);
    if (docComment instanceof JSDocComment) {
      updateJSDocParameters(function, (JSDocComment) docComment);
    }

    // The format range starts at the element before the list, so the spacing between that element
    // and the list is reformatted too.
    PsiElement prev = oldParamList.getPrevSibling();
    int startOffset = prev != null ? prev.getTextRange().getStartOffset():oldParamList.getTextRange().getStartOffset();
    int endOffset = oldParamList.getTextRange().getEndOffset();

    final PsiFile file = function.getContainingFile();
    return FormatFixer.create(file, TextRange.create(startOffset, endOffset), FormatFixer.Mode.ReformatExactRange);
  }

  private static void updateJSDocParameters(JSFunction newFunction, JSDocComment docComment) {
    final JSDocumentationUtils.JSTagToParameterMap tagToParameterMap = JSDocumentationUtils.getTagToParameterMap(docComment, newFunction, null);
    final Int2ObjectMap<JSParameterListElement> map = tagToParameterMap.getMatchedTags();
    final IntList currentTagOrder = new IntArrayList(map.size());
    final IntList requiredTagOrder = new IntArrayList(map.size());
    for (Int2ObjectMap.Entry<JSParameterListElement> entry : Int2ObjectMaps.fastIterable(map)) {
      currentTagOrder.add(entry.getIntKey());
      requiredTagOrder.add(entry.getIntKey());
    }
    currentTagOrder.addAll(tagToParameterMap.getNonMatchedTags().keySet());
    if (tagToParameterMap.getRestDocTagIndex() != -1) currentTagOrder.add(tagToParameterMap.getRestDocTagIndex());
    currentTagOrder.sort(null);
    // Sorts the matched tags by the text offset of the parameter each one documents, which gives
    // the order of the new parameter list.
    requiredTagOrder.sort((k1, k2) -> map.get((int)k1).getTextOffset() - map.get((int)k2).getTextOffset());

    final List<Pair<Integer, String>> tagsToCreate = new ArrayList<>();
    final IntSet tagsToRemove = new IntOpenHashSet();
    int requiredTagOrderIndex = 0;
    JSDocTag[] tags = docComment.getTags();
    for (int currentTagOrderIndex = 0; currentTagOrderIndex < currentTagOrder.size(); currentTagOrderIndex++) {
      // Example: tags 0 "@param a" and 1 "@param b", parameters now b, a. Current is [0,1] and
      // required is [1,0]. Tag 0 is not 1, so it is removed; tag 1 matches and the pointer moves
      // on. Tag 0 is then recreated at index 2, which gives b, a.
      if (requiredTagOrderIndex >= requiredTagOrder.size() || currentTagOrder.getInt(currentTagOrderIndex) != requiredTagOrder.getInt(requiredTagOrderIndex)) {
        tagsToRemove.add(currentTagOrder.getInt(currentTagOrderIndex));
        int associatedTag = currentTagOrder.getInt(currentTagOrderIndex) + 1;
        // Unmatched "param" tags that directly follow a removed tag are treated as its
        // continuation and removed with it; the set ignores duplicates.
        while (!map.containsKey(associatedTag) && associatedTag < tags.length && "param".equals(tags[associatedTag].getName())) {
          tagsToRemove.add(associatedTag++);
        }
      } else
        requiredTagOrderIndex++;
    }

    // All recreated tags share one insertion index, just past the last parameter-related tag, or 0
    // when there are none.
    final int insertionIndex = currentTagOrder.isEmpty() ? 0 : currentTagOrder.getInt(currentTagOrder.size() - 1) + 1;
    for (; requiredTagOrderIndex < requiredTagOrder.size(); requiredTagOrderIndex++) {
      final int requiredTagIndex = requiredTagOrder.getInt(requiredTagOrderIndex);
      final JSDocTag requiredTag = tags[requiredTagIndex];
      // The recreated tag copies the old tag's text together with its description, so the
      // description moves with it.
      tagsToCreate.add(Pair.create(insertionIndex, getTagTextWithComment(requiredTag)));
      int associatedTag = requiredTagIndex + 1;
      while (!map.containsKey(associatedTag) && associatedTag < tags.length && "param".equals(tags[associatedTag].getName())) {
        tagsToCreate.add(Pair.create(insertionIndex, getTagTextWithComment(tags[associatedTag++])));
      }
    }

    // The comment is left untouched when the order already matches.
    if (!tagsToRemove.isEmpty() || !tagsToCreate.isEmpty()) {
      JSDocumentationUtils.createOrUpdateTagsWithInsertionIndexes(docComment, tagsToCreate, null, tagsToRemove);
    }
  }

  /**
   * Drops the tag text's first character and appends the comment data that follows. Whitespace is
   * kept only when comment data comes directly after it, so trailing whitespace is not copied.
   */
  private static String getTagTextWithComment(JSDocTag requiredTag) {
    final StringBuilder tagText = new StringBuilder(requiredTag.getText().substring(1));
    ASTNode node = requiredTag.getNode().getTreeNext();
    while (node != null && (node.getElementType() == JSDocTokenTypes.DOC_COMMENT_DATA || node.getElementType() == JSTokenTypes.WHITE_SPACE && node.getTreeNext() != null && node.getTreeNext().getElementType() == JSDocTokenTypes.DOC_COMMENT_DATA)) {
      tagText.append(node.getText());
      node = node.getTreeNext();
    }
    return tagText.toString();
  }

  /**
   * newName is a full declaration text, so it may carry more than an identifier. Nothing happens
   * if it equals the current name. Otherwise the declaration is rewritten, and usages are rebound
   * only for JSParameter elements.
   */
  private static void rename(@NotNull JSParameterListElement parameter, @NotNull String newName, @NotNull MultiMap<JSParameter, UsageInfo> paramsUsages) {
    ApplicationManager.getApplication().assertWriteAccessAllowed();
    if (newName.equals(parameter.getName())) return;
    updateDeclaration(parameter, newName);
    if (parameter instanceof JSParameter) {
      rebindParameterUsages((JSParameter) parameter, newName, paramsUsages);
    }
  }



  private static void rebindParameterUsages(@NotNull JSParameter parameter, @NotNull String newName, @NotNull MultiMap<JSParameter, UsageInfo> paramsUsages){
    // Reference expressions are rebound to the parameter element itself; any other usage with a
    // reference is renamed by text.
    for (UsageInfo parameterUsage : paramsUsages.get(parameter)) {
      if (parameterUsage.getElement() instanceof JSReferenceExpression) {
        ((JSReferenceExpression)parameterUsage.getElement()).bindToElement(parameter);
      } else {
        if (parameterUsage.getReference() != null) {
          parameterUsage.getReference().handleElementRename(newName);
        }
      }
    }
  }

  /**
   * Parses the new text as the sole parameter of a throwaway function in the parameter's context.
   * It gives up without change if either declaration element is missing.
   */
  private static void updateDeclaration(@NotNull JSParameterListElement parameter, @NotNull String newDeclarationText){
    final PsiElement declarationElement = parameter.getDeclarationElement();
    if (declarationElement == null) return;
    final JSFunction function = (JSFunction)JSPsiElementFactory.createJSSourceElement("function(" + newDeclarationText + "){}", parameter, JSFunction.class);
    if(function.getParameters()[0].getDeclarationElement() == null)return;
    parameter.getDeclarationElement().replace(function.getParameters()[0].getDeclarationElement());
  }

  /**
   * Returns the same list when it already ends with ")". Otherwise it reparses the text inside
   * parentheses and replaces the list, for example "a" becomes "(a)". Callers must use the
   * returned list because the old one has been replaced.
   */
  @NotNull
  public static JSParameterList addParenthesesIfNeeded(@NotNull JSParameterList paramList) {
    if(paramList.getLastChild() != null && paramList.getLastChild().getNode().getElementType() == JSTokenTypes.RPAR) return paramList;

    final String text = "function dummy(" + paramList.getText() + "){}";
    final JSFunction root = (JSFunction) JSPsiElementFactory.createJSSourceElement(text, paramList, JSFunction.class);
    final JSParameterList list = (JSParameterList) paramList.replace(Objects.requireNonNull(root.getParameterList()));
    return list;
  }

  @NotNull
  private static JSParameterList removeParentheses(@NotNull JSParameterList paramList) {
    // Only one leading "(" and one trailing ")" are trimmed.
    String text = paramList.getText();
    text = StringUtil.trimStart(text, "(");
    text = StringUtil.trimEnd(text, ")");

    // parse the bare parameters as an arrow function so that the resulting parameter list has no parentheses
    text = "let dummy = " + text + " => x";

    final JSVarStatement root = (JSVarStatement)JSPsiElementFactory.createJSStatement(text, paramList, JSVarStatement.class);
    // The initializer of the throwaway variable is the parsed arrow function, whose parameter list
    // replaces the old one.
    final JSExpression initializer = root.getVariables()[0].getInitializer();
    final JSParameterList list = (JSParameterList) paramList.replace(((JSFunction)initializer).getParameterList());
    return list;
  }

  /**
   * Returns the function an element stands for. A TypeScript property signature falls back to its
   * type when that type is a function type; otherwise the result is null.
   */
  @Nullable
  public static JSFunction getFunctionFromMember(@Nullable PsiElement element) {
    JSFunction possibleFunction = JSPsiImplUtils.getPossibleFunction(element);
    if (possibleFunction != null) {
      return possibleFunction;
    }
    if (element instanceof TypeScriptPropertySignature) {
      return ObjectUtils.tryCast(((TypeScriptPropertySignature)element).getTypeDeclaration(), TypeScriptFunctionType.class);
    }
    return null;
  }

  /**
   * The inverse of getFunctionFromMember. It returns the element a function expression is assigned
   * to, or the property signature that holds a function type. In every other case it returns the
   * method itself.
   */
  @NotNull
  public static JSQualifiedNamedElement getMemberFromFunction(@NotNull JSFunction method) {
    if (method instanceof JSFunctionExpression) {
      final JSQualifiedNamedElement namedElement = ((JSFunctionExpression)method).getElementAssignedTo();
      if (namedElement != null) {
        return namedElement;
      }
    } else if (method instanceof TypeScriptFunctionType) {
      final PsiElement parent = method.getParent();
      if (parent instanceof TypeScriptPropertySignature) {
        return (TypeScriptPropertySignature)parent;
      }
    }
    return method;
  }
}
