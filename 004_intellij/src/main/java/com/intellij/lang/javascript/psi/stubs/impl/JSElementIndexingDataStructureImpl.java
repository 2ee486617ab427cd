/*
 * Holds the indexing data a JavaScript stub carries (implicit elements, typedef pairs, base-type
 * pairs, explicit class and interface booleans, and a string map) and moves it between stub
 * streams and index sinks. serialize writes one flag byte saying which parts are present, then a
 * count and entries for each present part in a fixed order. deserialize reads that byte and the
 * parts in the same order, so the two methods must change together. index walks the held data and
 * records occurrences under several index keys, first offering each implicit element to the
 * framework handlers.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.FrameworkIndexingHandler;
import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.ByteFlagsSerializer;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.index.flags.FlagsStructureElement;
import com.intellij.lang.javascript.psi.JSElementBase;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.resolve.BaseJSSymbolProcessor;
import com.intellij.lang.javascript.psi.resolve.JSIndexBasedResolveUtil;
import com.intellij.lang.javascript.psi.stubs.JSBaseTypesIndex;
import com.intellij.lang.javascript.psi.stubs.JSClassIndex;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingDataStructure;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElementProviderStub;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElementStructure;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.SmartList;
import com.intellij.util.io.DataInputOutputUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSElementIndexingDataStructureImpl implements JSElementIndexingDataStructure {
  /**
   * Each flag marks one part as present or one boolean as set inside the single byte that
   * serialize writes; all six go through OUR_FLAGS_STRUCTURE.
   */
  private static final BooleanStructureElement HAS_ELEMENTS_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement HAS_TYPEDEFS_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement HAS_BASE_TYPES_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement IS_CLASS_EXPLICITLY_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement IS_INTERFACE_EXPLICITLY_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement HAS_USER_STRINGS_FLAG = new BooleanStructureElement();

  /**
   * Both serialize and deserialize pass this same structure to ByteFlagsSerializer, which keeps
   * the read and write sides agreeing on each flag.
   */
  private static final FlagsStructure OUR_FLAGS_STRUCTURE = new FlagsStructure(new FlagsStructureElement[]{HAS_ELEMENTS_FLAG,
                                                                               HAS_TYPEDEFS_FLAG,
                                                                               HAS_BASE_TYPES_FLAG,
                                                                               IS_CLASS_EXPLICITLY_FLAG,
                                                                               IS_INTERFACE_EXPLICITLY_FLAG,
                                                                               HAS_USER_STRINGS_FLAG});

  /**
   * Null means the part is absent. serialize treats null and empty alike, and deserialize then
   * yields null, never an empty collection.
   */
  @Nullable private final Collection<? extends JSImplicitElementStructure> myElements;
  @Nullable private final Collection<Pair<String, String>> myTypedefs;
  @Nullable private final Collection<Pair<String, String>> myBaseTypes;
  private final boolean myIsClassExplicitly;
  private final boolean myIsInterfaceExplicitly;
  /**
   * On deserialize, entries whose key or value reads back as null are dropped.
   */
  @Nullable private final Map<String, String> myUserStrings;

  /**
   * Stores the given references as they are; nothing is copied or checked for emptiness.
   */
  public JSElementIndexingDataStructureImpl(@Nullable Collection<? extends JSImplicitElementStructure> elements,
                                            @Nullable Collection<Pair<String, String>> typedefs,
                                            @Nullable Collection<Pair<String, String>> baseTypes,
                                            boolean isClassExplicitly,
                                            boolean isInterfaceExplicitly,
                                            @Nullable Map<String, String> userStrings) {
    myElements = elements;
    myTypedefs = typedefs;
    myBaseTypes = baseTypes;
    myIsClassExplicitly = isClassExplicitly;
    myIsInterfaceExplicitly = isInterfaceExplicitly;
    myUserStrings = userStrings;
  }

  /**
   * Mirror of serialize. For example, a byte with only HAS_TYPEDEFS set reads one count and that
   * many name pairs, and leaves every other part null and both booleans false.
   */
  @Nullable
  public static JSElementIndexingDataStructureImpl deserialize(final StubInputStream dataStream) throws IOException {
    final byte flags = dataStream.readByte();
    // The casts assume the serializer returns Boolean for a BooleanStructureElement; the values
    // are unboxed in the check below.
    final Boolean hasElements = (Boolean)ByteFlagsSerializer.INSTANCE.readValue(OUR_FLAGS_STRUCTURE, HAS_ELEMENTS_FLAG, flags);
    final Boolean hasTypedefs = (Boolean)ByteFlagsSerializer.INSTANCE.readValue(OUR_FLAGS_STRUCTURE, HAS_TYPEDEFS_FLAG, flags);
    final Boolean hasBaseTypes = (Boolean)ByteFlagsSerializer.INSTANCE.readValue(OUR_FLAGS_STRUCTURE, HAS_BASE_TYPES_FLAG, flags);
    final Boolean isClassExplicitly = (Boolean)ByteFlagsSerializer.INSTANCE.readValue(OUR_FLAGS_STRUCTURE, IS_CLASS_EXPLICITLY_FLAG, flags);
    final Boolean isInterfaceExplicitly = (Boolean)ByteFlagsSerializer.INSTANCE.readValue(OUR_FLAGS_STRUCTURE, IS_INTERFACE_EXPLICITLY_FLAG, flags);
    final Boolean hasUserStrings = (Boolean)ByteFlagsSerializer.INSTANCE.readValue(OUR_FLAGS_STRUCTURE, HAS_USER_STRINGS_FLAG, flags);

    // An all-clear byte is what serialize writes for null input, and also for data with no
    // non-empty part and both booleans false, so such data reads back as null.
    if (!hasElements && !hasTypedefs && !hasBaseTypes && !isClassExplicitly && !isInterfaceExplicitly && !hasUserStrings) return null;

    Collection<JSImplicitElementStructureImpl> elements = null;
    if (hasElements) {
      int elementsCount = DataInputOutputUtil.readINT(dataStream);
      // serialize writes a count only for a non-empty part, so a count of zero here means the
      // stream does not follow this layout; the check runs only with assertions enabled.
      assert elementsCount > 0;
      elements = new SmartList<JSImplicitElementStructureImpl>();
      for (int i = 0; i < elementsCount; i++) {
        // Each element reads its own encoding, so it must consume exactly what its serialize
        // wrote, or every later part is misread.
        elements.add(JSImplicitElementStructureImpl.deserialize(dataStream));
      }
    }

    Collection<Pair<String, String>> typedefs = null;
    if (hasTypedefs) {
      int typedefsCount = DataInputOutputUtil.readINT(dataStream);
      assert typedefsCount > 0;
      typedefs = new SmartList<Pair<String, String>>();
      for (int i = 0; i < typedefsCount; i++) {
        // Unlike base types and user strings, typedef pairs are kept even when a name reads back
        // as null.
        String typeName = dataStream.readNameString();
        String type = dataStream.readNameString();
        typedefs.add(Pair.create(typeName, type));
      }
    }

    Collection<Pair<String, String>> baseTypes = null;
    if (hasBaseTypes) {
      int baseTypesCount = DataInputOutputUtil.readINT(dataStream);
      assert baseTypesCount > 0;
      baseTypes = new SmartList<Pair<String, String>>();
      for (int i = 0; i < baseTypesCount; i++) {
        String classNameRef = dataStream.readNameString();
        String baseType = dataStream.readNameString();
        // A pair with a null side is skipped, so the result can hold fewer pairs than the count;
        // both names are still read, which keeps the stream aligned.
        if (classNameRef != null && baseType != null) {
          baseTypes.add(Pair.<String, String>create(classNameRef, baseType));
        }
      }
    }

    Map<String, String> userStrings = null;
    if (hasUserStrings) {
      int userStringsCount = DataInputOutputUtil.readINT(dataStream);
      assert userStringsCount > 0;
      // Sized to the count; if a key repeats, the later value replaces the earlier one.
      userStrings = new HashMap<String, String>(userStringsCount);
      for (int i = 0; i < userStringsCount; i++) {
        String keyRef = dataStream.readNameString();
        String valueRef = dataStream.readNameString();
        if (keyRef != null && valueRef != null) {
          userStrings.put(keyRef, valueRef);
        }
      }
    }

    return new JSElementIndexingDataStructureImpl(elements, typedefs, baseTypes, isClassExplicitly, isInterfaceExplicitly, userStrings);
  }

  /**
   * Writes the flag byte, then elements, typedefs, base types and user strings in that order, the
   * order deserialize reads them.
   */
  public static void serialize(@Nullable final JSElementIndexingDataStructure indexingData, final StubOutputStream dataStream)
    throws IOException {
    byte flags = 0;
    // A null input is written as a zero byte, which deserialize turns back into null.
    if (indexingData == null) {
      dataStream.writeByte(flags);
      return;
    }

    final ByteFlagsSerializer s = ByteFlagsSerializer.INSTANCE;
    final Collection<? extends JSImplicitElementStructure> elements = indexingData.getImplicitElementStructures();
    // An empty collection counts as absent, so no zero count is ever written.
    final boolean hasImplicitElements = elements != null && !elements.isEmpty();
    flags = s.writeValue(OUR_FLAGS_STRUCTURE, HAS_ELEMENTS_FLAG, hasImplicitElements, flags);
    final Collection<Pair<String, String>> typedefs = indexingData.getTypedefs();
    final boolean hasTypedefs = typedefs != null && !typedefs.isEmpty();
    flags = s.writeValue(OUR_FLAGS_STRUCTURE, HAS_TYPEDEFS_FLAG, hasTypedefs, flags);
    final Collection<Pair<String, String>> baseTypes = indexingData.getBaseTypes();
    final boolean hasBaseTypes = baseTypes != null && !baseTypes.isEmpty();
    flags = s.writeValue(OUR_FLAGS_STRUCTURE, HAS_BASE_TYPES_FLAG, hasBaseTypes, flags);
    flags = s.writeValue(OUR_FLAGS_STRUCTURE, IS_CLASS_EXPLICITLY_FLAG, indexingData.isClassExplicitly(), flags);
    flags = s.writeValue(OUR_FLAGS_STRUCTURE, IS_INTERFACE_EXPLICITLY_FLAG, indexingData.isInterfaceExplicitly(), flags);
    final Map<String, String> userStrings = indexingData.getUserStrings();
    final boolean hasUserStrings = userStrings != null && !userStrings.isEmpty();
    flags = s.writeValue(OUR_FLAGS_STRUCTURE, HAS_USER_STRINGS_FLAG, hasUserStrings, flags);

    // The byte comes before all parts so the reader knows which counted sections follow.
    dataStream.writeByte(flags);

    if (hasImplicitElements) {
      // Counts use writeINT to match readINT on the read side.
      DataInputOutputUtil.writeINT(dataStream, elements.size());
      for (JSImplicitElementStructure element : elements) {
        element.serialize(dataStream);
      }
    }
    if (hasTypedefs) {
      DataInputOutputUtil.writeINT(dataStream, typedefs.size());
      for (Pair<String, String> typedef : typedefs) {
        dataStream.writeName(typedef.first);
        dataStream.writeName(typedef.second);
      }
    }
    if (hasBaseTypes) {
      DataInputOutputUtil.writeINT(dataStream, baseTypes.size());
      for (Pair<String, String> baseType : baseTypes) {
        dataStream.writeName(baseType.first);
        dataStream.writeName(baseType.second);
      }
    }
    if (hasUserStrings) {
      DataInputOutputUtil.writeINT(dataStream, userStrings.size());
      // The map's iteration order sets the order on the stream; deserialize rebuilds a HashMap, so
      // that order is not kept.
      for (Map.Entry<String, String> entry : userStrings.entrySet()) {
        dataStream.writeName(entry.getKey());
        dataStream.writeName(entry.getValue());
      }
    }
  }

  /**
   * Does nothing for a stub without data. Each implicit element that no framework handler claims
   * is recorded by name in the symbol index and, depending on its namespace and kind, in the
   * global, non-global, class, namespace and qualified-name indexes.
   */
  public static void index(@NotNull JSImplicitElementProviderStub<?> stub, @NotNull IndexSink sink) {
    JSElementIndexingDataStructure data = stub.getIndexingDataStructure();
    if (data == null) return;
    Collection<? extends JSImplicitElementStructure> elements = data.getImplicitElementStructures();
    if (elements != null) {
      // Created lazily and shared across this stub's elements, so each namespace name is reported
      // to the namespace-members index once per stub.
      Set<String> indexedNamespaces = null;
      for (JSImplicitElementStructure element : elements) {
        // A handler that claims the element replaces all of the default indexing below for that
        // element.
        if (indexImplicitElement(element, sink)) continue;
        final String elementName = element.getName();
        sink.occurrence(JSIndexKeys.JS_SYMBOL_INDEX_2_KEY, elementName);
        if (JSQualifiedObjectStubBase.doIndexGlobalSymbol(element)) {
          sink.occurrence(JSIndexKeys.JS_GLOBAL_SYMBOL_INDEX_KEY, elementName);
        }

        // An element goes to the non-global index unless its namespace is both explicitly declared
        // and global; an element with no explicit namespace always goes there.
        if (!element.isNamespaceExplicitlyDeclared() || !BaseJSSymbolProcessor.isGlobalNS(element.getJSNamespace(), false, false)) {
          sink.occurrence(JSIndexKeys.JS_NON_GLOBAL_SYMBOL_INDEX_KEY, elementName);
        }

        final JSElementBase.ClassOrInterface classOrInterface = element.isClassOrInterface();
        if (classOrInterface != JSElementBase.ClassOrInterface.NONE) {
          final boolean isInterface = classOrInterface == JSElementBase.ClassOrInterface.INTERFACE;
          // The interface flag is passed along, so classes and interfaces are keyed apart in the
          // class index.
          sink.occurrence(JSClassIndex.KEY, JSClassIndex.getNameToIndex(elementName, isInterface));
        }

        final String namespaceForIndexing = JSQualifiedNameImpl.getNamespaceForIndexing(element.getJSNamespace(), false);
        if (element.isNamespaceExplicitlyDeclared()) {
          JSQualifiedName namespace = element.getNamespace();
          // A declared but null namespace is reported under the empty string.
          final String ns = namespace != null ? namespace.getQualifiedName() : "";
          if (indexedNamespaces == null) indexedNamespaces = new HashSet<String>();
          if (indexedNamespaces.add(ns)) {
            sink.occurrence(JSIndexKeys.JS_NAMESPACE_MEMBERS_INDEX_KEY, ns);
          }

          // The local index is used only when the namespace is explicit but null and a namespace
          // for indexing can still be derived.
          if (namespace == null && namespaceForIndexing != null) {
            sink.occurrence(JSIndexKeys.JS_LOCAL_NAMESPACE_MEMBERS_INDEX_KEY, namespaceForIndexing);
          }
        }

        // A qualified name is recorded only when a namespace can be derived or was declared
        // explicitly, and only if one can be built.
        if (namespaceForIndexing != null || element.isNamespaceExplicitlyDeclared()) {
          final String qNameForIndexing = JSIndexBasedResolveUtil.getQualifiedNameToIndex(element);
          if (qNameForIndexing != null) {
            sink.occurrence(JSIndexKeys.JS_SYMBOL_QUALIFIED_NAMES_INDEX_KEY, qNameForIndexing);
          }
        }
      }
    }

    Collection<Pair<String, String>> typedefs = data.getTypedefs();
    if (typedefs != null) {
      for (Pair<String, String> typedef : typedefs) {
        // Only the first side of each pair is indexed, and repeated names are not deduplicated
        // here.
        sink.occurrence(JSIndexKeys.JS_TYPEDEF_INDEX_KEY, typedef.first);
      }
    }
    final Collection<Pair<String, String>> baseTypes = data.getBaseTypes();
    if (baseTypes != null) {
      // Each set removes repeats within this stub only. For example, pairs (A,B) and (A,C) give A
      // once for base types, and B and C once each for subclasses.
      final Set<String> addedBaseTypes = new HashSet<String>();
      final Set<String> addedSubclasses = new HashSet<String>();
      for (Pair<String, String> baseType : baseTypes) {
        if (addedBaseTypes.add(baseType.first)) {
          sink.occurrence(JSIndexKeys.JS_BASE_TYPES_INDEX_KEY, JSBaseTypesIndex.getHierarchyIndexKey(baseType.first));
        }
        if (addedSubclasses.add(baseType.second)) {
          sink.occurrence(JSIndexKeys.JS_SUBCLASS_INDEX_KEY, JSBaseTypesIndex.getHierarchyIndexKey(baseType.second));
        }
      }
    }
  }

  /**
   * Returns true as soon as one handler claims the element, and later handlers are not asked. The
   * sink may be null and is passed on unchanged.
   */
  public static boolean indexImplicitElement(@NotNull final JSImplicitElementStructure element, @Nullable final IndexSink sink) {
    for (FrameworkIndexingHandler indexingHandler : FrameworkIndexingHandler.getIndexingHandlers()) {
      if (indexingHandler.indexImplicitElement(element, sink)) {
        return true;
      }
    }
    return false;
  }

  @Nullable
  @Override
  public Collection<? extends JSImplicitElementStructure> getImplicitElementStructures() {
    // Returns the stored reference, which may be null.
    return myElements;
  }

  @Nullable
  @Override
  public Collection<Pair<String, String>> getTypedefs() {
    return myTypedefs;
  }

  @Nullable
  @Override
  public Collection<Pair<String, String>> getBaseTypes() {
    return myBaseTypes;
  }

  @Override
  public boolean isClassExplicitly() {
    return myIsClassExplicitly;
  }

  @Override
  public boolean isInterfaceExplicitly() {
    return myIsInterfaceExplicitly;
  }

  @Nullable
  @Override
  public Map<String, String> getUserStrings() {
    return myUserStrings;
  }
}
