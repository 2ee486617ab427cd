/*
 * Converts between XML text and Java objects by reflection, in both directions. For reading,
 * parseXml parses a string into a DOM tree and passes the root element to a read step shaped like
 * readElement. That step maps an element name to a class, then fills each field from the first
 * child element with the same name, recursing for nested objects and collections. serializeObject
 * goes the other way and writes one element per field that a RenderContext accepts. parseValue and
 * toDisplayString convert the simple values. Calls between steps go through ReflectionHelper with
 * a long key that each method derives by XOR.
 */
package com.jetbrains.codeWithMe.digest;

import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.jetbrains.ls.DateFormats;
import com.jetbrains.ls.responses.AbstractResponse;
import com.jetbrains.ls.responses.ResponseCode;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Raw Map, Class and List values come back from reflective calls. Casts such as (List<Holder>),
 * the generic cast in sneakyThrow and Enum.valueOf on a raw Class are therefore unchecked, and
 * this annotation silences those compiler warnings.
 */
@SuppressWarnings("unchecked")
public class XmlResponseReader {

    /**
     * A single holder for the whole class, created once in the static initializer from a
     * DocumentBuilderSupplier and the key derived there. Nothing in this class replaces or resets
     * it afterwards.
     */
    private static final Memo<DocumentBuilder> documentBuilderCache;
    // Map простых имён классов (без полного пакета) на сами классы
    private static final Map<String, Class<?>> classesByName;
    /**
     * Raw entries of the string table, filled by the static initializer. decodeString reads an
     * entry by index and never writes to this array.
     */
    private static final String[] encodedStrings;
    /**
     * Lazy cache that runs parallel to encodedStrings. Slot i stays null until decodeString first
     * decodes entry i, and from then on it holds that decoded text.
     */
    private static final String[] decodedStrings;

    // Decodes the string table and sets up the shared state
    static {
        // Derived by XORing two constants. It is used only as the third argument when
        // documentBuilderCache is built below.
        long key = 0x392ab073da5dL ^ 0x4b11d741475cL;
        // Sized at 13 entries, the same as decodedStrings, so every slot index that decodeString
        // produces has both a raw entry and a cache slot.
        String[] strings = new String[13];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // Length of the first chunk. Each later chunk length is read from the character that
        // follows the previous chunk in the encoded text.
        char chunkLength = '\u001a';
        // Starts at -1 because the loop increments offset before each read. That increment also
        // steps over the length character that sits between chunks.
        int offset = -1;
        // Base key for the current sequence. Each character is XORed with this value combined with
        // a position-dependent mask.
        int chunkKey = 104;
        // Set once the second encoded sequence is being processed. Reaching the end of that
        // sequence then stops the loop instead of switching sequences again.
        boolean lastPart = false;
        while (true) {
            offset++;
            // Copies exactly chunkLength characters, starting at offset, into a fresh array that
            // is decoded in place.
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                // The mask cycles through seven fixed values by position within the chunk, so
                // position 7 reuses the mask of position 0, position 8 that of position 1, and so
                // on.
                switch (position % 7) {
                    case 0: mask = 37; break;
                    case 1: mask = 48; break;
                    case 2: mask = 71; break;
                    case 3: mask = 5; break;
                    case 4: mask = 3; break;
                    case 5: mask = 92; break;
                    default: mask = 1; break;
                }
                // XOR is its own inverse, so applying chunkKey ^ mask a second time would give
                // back the stored character. The cast to char keeps only the low 16 bits of the
                // int result.
                chars[position] = (char) (chars[position] ^ (chunkKey ^ mask));
                position++;
            } while (position < chars.length);
            // Interning makes equal decoded strings share one JVM-wide instance, including with
            // identical literals elsewhere.
            strings[count++] = new String(chars).intern();
            // Moves offset past the chunk just decoded. If characters remain, the one at the new
            // offset is the next chunk's length, and the increment at the top of the loop skips
            // over it.
            if ((offset += chunkLength) < length) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            // Both sequences have been consumed, so every slot of the raw table that this loop
            // fills has been written.
            if (lastPart) {
                break;
            }
            // Switches to the second encoded sequence with its own first chunk length and base
            // key. offset is reset to -1 so the same loop body handles this sequence unchanged.
            encoded = "";
            length = encoded.length();
            chunkLength = '4';
            offset = -1;
            chunkKey = 35;
            lastPart = true;
        }
        encodedStrings = strings;
        decodedStrings = new String[13];
        // Built after the string table. It receives the derived key computed at the start of this
        // block.
        documentBuilderCache = new Memo<>(1, new DocumentBuilderSupplier(), key);
        // Keys come from Class.getSimpleName, so primitives map as "int", "long" and so on, while
        // wrappers map as "Integer", "Long". None of the 16 names collide. That matters because
        // Collectors.toMap throws IllegalStateException on a duplicate key, which would fail class
        // initialization.
        classesByName = Stream.<Class<?>>of(
            String.class,
            long.class, Long.class,
            int.class, Integer.class,
            short.class, Short.class,
            float.class, Float.class,
            double.class, Double.class,
            byte.class, Byte.class,
            boolean.class, Boolean.class,
            Date.class
        ).collect(Collectors.toMap(Class::getSimpleName, Function.identity()));
    }

    /**
     * Passes the xml, a key derived from the caller's key and an entry decoded from the string
     * table to a static method obtained from ReflectionHelper. It returns whatever that method
     * returns, without any conversion.
     */
    public static Object invokeStatic(long key, String xml) {
        try {
            Object[] parseArgs = ReflectionHelper.args(xml, key ^ 0x24d030e52f89L,
                    decodeString(468313110 + 1594, 468313110 - 12480, (int) key));
            Method parse = ReflectionHelper.method(-3714145127102910155L, key);

            // Method.invoke wraps anything the callee throws in InvocationTargetException.
            // Unwrapping with getTargetException lets callers see the original exception type. The
            // same pattern follows every reflective call in this class.
            try {
                return parse.invoke(null, parseArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            // sneakyThrow rethrows any Throwable unchanged, checked or not, without needing a
            // throws clause. The throw keyword in front only satisfies the compiler's flow
            // analysis, because sneakyThrow never returns normally.
            throw sneakyThrow(t);
        }
    }

    /**
     * Parses xml into a DOM document and converts its root element into an object, using
     * packagePrefix for element names that are not found in the name-to-class map. The caller's
     * key is XORed with four different constants, giving separate keys for the acquire, builder,
     * release and read steps.
     */
    public static Object parseXml(String xml, long key, String packagePrefix) {
        try {
            long acquireKey = key ^ 0x384ea4000976L;
            long builderKey = key ^ 0x6a4b1dd84ffL;
            long releaseKey = key ^ 0xc88411ced78L;
            long readKey = key ^ 0x578f0a7be2b4L;
            // The read key travels as three parts: bits 63..48, bits 47..32 and bits 31..0. For
            // 0x0001000200000003 the parts are 1, 2 and 3. The receiving method joins them back
            // into the same long, as readElement does before anything else.
            int readKeyHigh = (int) (readKey >>> 48);
            int readKeyMid = (int) (readKey << 16 >>> 48);
            int readKeyLow = (int) (readKey << 32 >>> 32);

            try {
                // The static value read here is the target of the acquire call. The handle it
                // returns is needed twice: once to obtain a builder and again to release it
                // afterwards.
                Object cache = ReflectionHelper.field(-2018225517959372438L, key).get(null);
                Object[] acquireArgs = ReflectionHelper.args(acquireKey);
                Method acquire = ReflectionHelper.method(-2018106969475436304L, key);

                FactoryHandle handle;
                try {
                    // The cast throws ClassCastException if the reflective call returns something
                    // other than a FactoryHandle. The catch below wraps that exception like any
                    // other.
                    handle = (FactoryHandle) acquire.invoke(cache, acquireArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }

                Document document;
                try {
                    Object[] builderArgs = ReflectionHelper.args(builderKey);
                    Method getBuilder = ReflectionHelper.method(-2018090174592413161L, key);

                    Object builder;
                    try {
                        // The builder comes from the handle rather than straight from the factory,
                        // and it is used only between the acquire and release calls.
                        builder = getBuilder.invoke(handle, builderArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }

                    // The StringReader supplies characters rather than bytes, so under the
                    // InputSource contract any encoding declared in the XML prolog does not affect
                    // decoding. Malformed XML raises SAXException, which the catch further down
                    // wraps in RuntimeException.
                    document = ((DocumentBuilder) builder).parse(new InputSource(new StringReader(xml)));
                } finally {
                    // This runs in finally, so the handle is released even when parse throws. If
                    // the release itself throws, that exception replaces the parse failure as the
                    // one that propagates.
                    Object[] releaseArgs = ReflectionHelper.args(releaseKey);
                    Method release = ReflectionHelper.method(-2017999619920038077L, key);

                    try {
                        release.invoke(handle, releaseArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }

                // The root element and packagePrefix are passed on unchanged, together with the
                // split read key. The argument order matches readElement's parameter list.
                Object[] readArgs = ReflectionHelper.args((short) readKeyHigh, (short) readKeyMid, readKeyLow,
                        document.getDocumentElement(), packagePrefix);
                Method read = ReflectionHelper.method(-2019488557526089945L, key);

                try {
                    return read.invoke(null, readArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Creates the object named by the element and fills its fields from the matching child elements
    private static Object readElement(short keyHigh, short keyMid, int keyLow, Element element, String packagePrefix) throws ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException {
        try {
            // Rejoins the three parts into one long. Shifting keyHigh left by 48 discards its sign
            // extension. keyMid lands in bits 47..32 with zeros on both sides, and keyLow is
            // zero-extended. Parts 1, 2 and 3 give 0x0001000200000003.
            long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
            long simpleTypeKey = key ^ 0xe9e34eb26dL;
            long textKey = key ^ 0x3fc8410936c3L;
            long parseKey = key ^ 0x1101e91dae49L;
            long fieldsKey = key ^ 0x501be43acdacL;
            int fieldsKeyHigh = (int) (fieldsKey >>> 48);
            int fieldsKeyMid = (int) (fieldsKey << 16 >>> 48);
            int fieldsKeyLow = (int) (fieldsKey << 32 >>> 32);
            long nameKey = key ^ 0x15f530e99849L;
            long collectionKey = key ^ 0x314f1a4a077eL;
            int collectionKeyHigh = (int) (collectionKey >>> 48);
            int collectionKeyMid = (int) (collectionKey << 16 >>> 48);
            int collectionKeyLow = (int) (collectionKey << 32 >>> 32);
            // XORing with zero leaves the key unchanged, so recursive reads of child elements
            // receive the same key as this call.
            long elementKey = key ^ 0L;
            int elementKeyHigh = (int) (elementKey >>> 48);
            int elementKeyMid = (int) (elementKey << 16 >>> 48);
            int elementKeyLow = (int) (elementKey << 32 >>> 32);
            long typeKey = key ^ 0x12d0b288217cL;
            int typeKeyHigh = (int) (typeKey >>> 48);
            int typeKeyMid = (int) (typeKey << 16 >>> 48);
            int typeKeyLow = (int) (typeKey << 32 >>> 32);
            long setterKey = key ^ 0x1fbb02be7d20L;
            // The value of flag steers this whole method. When StringKeys.flag() returns null,
            // several branches return early or skip work, so the conversion traced below assumes a
            // non-null flag.
            String flag = StringKeys.flag();
            String nodeName = element.getNodeName();

            // A static map from simple names to classes, read reflectively. An element whose name
            // is a key here resolves to a class without any package prefix.
            Map classes = (Map) ReflectionHelper.field(94005952178657479L, key).get(null);
            Class type;
            // Only names missing from the map are joined with packagePrefix and loaded with
            // Class.forName, which throws ClassNotFoundException if the class does not exist. For
            // example, element Item with prefix a.b. loads a.b.Item when the joining call puts the
            // prefix first, as concat does.
            if (flag != null && !classes.containsKey(nodeName)) {
                Object[] classNameArgs = ReflectionHelper.args(nodeName, packagePrefix);
                Method concatMethod = ReflectionHelper.method(93875750601591423L, key);

                String className;
                try {
                    className = (String) concatMethod.invoke(null, classNameArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }

                type = Class.forName(className);
            } else {
                type = (Class) classes.get(nodeName);
            }

            Object instance;
            createInstance: {
                Object simple = type;
                // keyHigh carries the sign of bit 63 of the joined key, so this branch runs for
                // keys whose top bit is clear.
                if (keyHigh >= 0) {
                    if (flag == null) {
                        instance = type;
                        break createInstance;
                    }

                    // Asks whether type is converted from text rather than built field by field.
                    // The answer replaces simple and is read as a Boolean below.
                    Object[] simpleArgs = ReflectionHelper.args(simple, simpleTypeKey);
                    Method isSimple = ReflectionHelper.method(94126068517180695L, key);
                    try {
                        simple = isSimple.invoke(null, simpleArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }

                // A simple type has no child fields. The element's whole text content, including
                // text inside any descendants, is transformed and converted to type. That
                // converted value is returned in place of an instance.
                if ((Boolean) simple) {
                    Object[] textArgs = ReflectionHelper.args(textKey, element.getTextContent());
                    Method decodeText = ReflectionHelper.method(94077923959834523L, key);

                    Object text;
                    try {
                        text = decodeText.invoke(null, textArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }

                    Object[] parseArgs = ReflectionHelper.args(parseKey, text, type);
                    Method parse = ReflectionHelper.method(94289535592470308L, key);
                    try {
                        return parse.invoke(null, parseArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }

                // Class.newInstance needs an accessible no-argument constructor. It rethrows any
                // exception the constructor throws, even a checked one, without wrapping it.
                instance = type.newInstance();
            }

            // Fetches the holders for type's fields; each holder later supplies a field name, a
            // declared type and a setter. The fields key is split into short, short and int parts
            // the same way as the read key.
            Object[] fieldsArgs = ReflectionHelper.args(type, (short) fieldsKeyHigh, (short) fieldsKeyMid, fieldsKeyLow);
            Method fieldsMethod = ReflectionHelper.method(566100292009601044L, key);

            List fields;
            try {
                fields = (List) fieldsMethod.invoke(null, fieldsArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // The iterator outlives each pass through the labelled loops, so continue nextField
            // resumes with the next holder instead of starting over.
            Iterator iterator = fields.iterator();

            nextField:
            while (true) {
                boolean hasNext = iterator.hasNext();
                Object child;
                fieldLoop:
                while (hasNext) {
                    Holder holder = (Holder) iterator.next();
                    Object match = null;
                    // Each field searches the element's direct children from the first one. Child
                    // order in the XML therefore need not match field order, and when several
                    // children share a name only the first is used.
                    child = element.getFirstChild();
                    String check = flag;
                    while (check != null) {
                        Object current = child;
                        while (true) {
                            found:
                            {
                                advance:
                                {
                                    do {
                                        // current becomes null once the sibling chain is
                                        // exhausted. That leaves match null and ends the search
                                        // for this holder.
                                        if (current == null) {
                                            break found;
                                        }
                                    } while (keyMid <= 0);

                                    child = current;
                                    check = flag;
                                    if (keyMid < 0) {
                                        break;
                                    }

                                    if (check == null) {
                                        break advance;
                                    }

                                    // The child's node name is compared with the holder's name
                                    // using equals. The match is case-sensitive, and a prefixed
                                    // name such as ns:value does not match a field named value.
                                    String childName = ((Node) child).getNodeName();
                                    Object[] nameArgs = ReflectionHelper.args(nameKey);
                                    Method nameMethod = ReflectionHelper.method(566323838658905846L, key);

                                    String fieldName;
                                    try {
                                        fieldName = (String) nameMethod.invoke(holder, nameArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }

                                    hasNext = childName.equals(fieldName);
                                    while (true) {
                                        if (flag == null) {
                                            continue fieldLoop;
                                        }

                                        if (keyMid > 0) {
                                            if (hasNext) {
                                                match = current;
                                                break found;
                                            }

                                            // A child that does not match, including a text or
                                            // comment node, is passed over by moving to its next
                                            // sibling.
                                            child = ((Node) current).getNextSibling();
                                            break advance;
                                        }
                                    }
                                }

                                current = child;
                                continue;
                            }

                            skip:
                            {
                                assign:
                                {
                                    boolean typeMatches;
                                    decide:
                                    {
                                        Object collection = match;
                                        // keyMid carries the sign of bit 47 of the joined key.
                                        // When no child matched, the field keeps whatever the
                                        // constructor gave it and control moves on to the next
                                        // holder.
                                        if (keyMid >= 0) {
                                            if (collection == null) {
                                                break skip;
                                            }

                                            // Asks, through the split collection key and the
                                            // holder, whether the field's type is a collection.
                                            // The Boolean result chooses between building a list
                                            // and reading a single value.
                                            Object[] collectionArgs = ReflectionHelper.args((short) collectionKeyHigh, holder,
                                                    (short) collectionKeyMid, collectionKeyLow);
                                            Method isCollection = ReflectionHelper.method(94175783200500895L, key);
                                            try {
                                                collection = isCollection.invoke(null, collectionArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                        }

                                        typeMatches = (Boolean) collection;
                                        if (flag == null) {
                                            break decide;
                                        }

                                        scalar:
                                        {
                                            if (!typeMatches) {
                                                break scalar;
                                            }

                                            // A collection field is filled from the element
                                            // children of the matched element, one item per
                                            // element child. For example,
                                            // <items><A/>text<B/></items> gives a two-item list,
                                            // because the text node is not an Element.
                                            ArrayList items = new ArrayList<>();
                                            Node item = ((Node) match).getFirstChild();
                                            while (item != null) {
                                                skipItem:
                                                {
                                                    Node next;
                                                    keep:
                                                    {
                                                        // keyLow carries the sign of bit 31 of the joined
                                                        // key.
                                                        if (keyLow <= 0) {
                                                            break skipItem;
                                                        }

                                                        next = item;
                                                        if (flag == null) {
                                                            break keep;
                                                        }

                                                        hasNext = next instanceof Element;
                                                        if (flag == null || keyHigh < 0) {
                                                            continue fieldLoop;
                                                        }

                                                        if (hasNext) {
                                                            // Each item element is read recursively with the
                                                            // unchanged key and the same prefix, so each item's
                                                            // own element name chooses its class.
                                                            Object[] itemArgs = ReflectionHelper.args((short) elementKeyHigh,
                                                                    (short) elementKeyMid, elementKeyLow, (Element) item, packagePrefix);
                                                            Method readItem = ReflectionHelper.method(93733728232873363L, key);

                                                            Object itemValue;
                                                            try {
                                                                itemValue = readItem.invoke(null, itemArgs);
                                                            } catch (InvocationTargetException e) {
                                                                throw e.getTargetException();
                                                            }

                                                            items.add(itemValue);
                                                        }

                                                        // Steps to the next sibling of the current item;
                                                        // getNextSibling returns null after the last one,
                                                        // which ends the loop.
                                                        next = item.getNextSibling();
                                                    }

                                                    item = next;
                                                }

                                                if (flag == null) {
                                                    break;
                                                }
                                            }

                                            // The value assigned to a collection field is the
                                            // ArrayList built here, whatever collection type the
                                            // field declares.
                                            current = items;
                                            if (keyLow >= 0) {
                                                break assign;
                                            }

                                            return instance;
                                        }

                                        // For a single-valued field, the declared type is taken
                                        // from the holder and tested for simplicity the same way
                                        // the element's own type was tested above.
                                        Object[] typeArgs = ReflectionHelper.args((short) typeKeyHigh, (short) typeKeyMid, typeKeyLow);
                                        Method typeMethod = ReflectionHelper.method(94386422375721402L, key);

                                        Object fieldType;
                                        try {
                                            fieldType = typeMethod.invoke(holder, typeArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }

                                        Object[] valueSimpleArgs = ReflectionHelper.args(fieldType, simpleTypeKey);
                                        Method isSimpleValue = ReflectionHelper.method(94126068517180695L, key);
                                        try {
                                            typeMatches = (Boolean) isSimpleValue.invoke(null, valueSimpleArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                    }

                                    // Simple field: the matched child's text content is
                                    // transformed, and the field type is fetched from the holder
                                    // again for the conversion. For example, <count>42</count> for
                                    // an int field yields 42 when the conversion behaves like
                                    // parseValue.
                                    if (typeMatches) {
                                        Object[] valueTextArgs = ReflectionHelper.args(textKey, ((Node) match).getTextContent());
                                        Method decodeValueText = ReflectionHelper.method(94077923959834523L, key);

                                        String valueText;
                                        try {
                                            valueText = (String) decodeValueText.invoke(null, valueTextArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }

                                        Object[] valueTypeArgs = ReflectionHelper.args((short) typeKeyHigh, (short) typeKeyMid, typeKeyLow);
                                        Method valueTypeMethod = ReflectionHelper.method(94386422375721402L, key);

                                        Object valueType;
                                        try {
                                            valueType = valueTypeMethod.invoke(holder, valueTypeArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }

                                        Object[] valueParseArgs = ReflectionHelper.args(parseKey, valueText, valueType);
                                        Method parseField = ReflectionHelper.method(94289535592470308L, key);
                                        try {
                                            current = parseField.invoke(null, valueParseArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                    } else {
                                        Object nested;
                                        resolved:
                                        {
                                            missing:
                                            {
                                                if (keyMid <= 0) {
                                                    break assign;
                                                }

                                                // A complex field's value comes from the first child
                                                // node of the matched element, which is read as a
                                                // typed object in its own right. Any further
                                                // children are not considered.
                                                nested = ((Node) match).getChildNodes().item(0);
                                                if (flag == null) {
                                                    break resolved;
                                                }

                                                // An empty element such as <field/> has no children,
                                                // so this case ends in a RuntimeException whose
                                                // message ends with the node's string form.
                                                if (nested == null) {
                                                    break missing;
                                                }

                                                Object[] nestedArgs = ReflectionHelper.args((short) elementKeyHigh, (short) elementKeyMid,
                                                        elementKeyLow, (Element) ((Node) match).getChildNodes().item(0), packagePrefix);
                                                Method readNested = ReflectionHelper.method(93733728232873363L, key);
                                                try {
                                                    nested = readNested.invoke(null, nestedArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }

                                                break resolved;
                                            }

                                            throw new RuntimeException(decodeString(561503880 - (char) -18660, 561503880 - 24967,
                                                    (int) key) + (Node) match);
                                        }

                                        current = nested;
                                    }
                                }

                                // Every field that gets a value reaches this point, with current
                                // holding the list, the converted text or the nested object. The
                                // holder supplies an object through the setterKey call, and that
                                // object is then invoked against instance.
                                Object[] setterArgs = ReflectionHelper.args(setterKey);
                                Method setterMethod = ReflectionHelper.method(94303533114434131L, key);

                                Object setter;
                                try {
                                    setter = setterMethod.invoke(holder, setterArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }

                                Object[] setArgs = ReflectionHelper.args(instance, new Object[]{});
                                Method invokeSetter = ReflectionHelper.method(506993363284013112L, key);
                                try {
                                    invokeSetter.invoke(setter, setArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                            }

                            if (flag == null) {
                                return instance;
                            }

                            // Moves on to the next holder. When hasNext reports that none remain,
                            // the populated instance is returned below.
                            continue nextField;
                        }
                    }

                    return child;
                }

                // All holders have been processed, so the instance, with every matched field set,
                // is the result.
                child = instance;
                return child;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Reports whether the holder's field type is Collection or a subtype. List, Set and ArrayList
     * give true. Arrays and Map give false, because Map does not extend Collection.
     */
    private static boolean isCollectionType(short keyHigh, Holder holder, short keyMid, int keyLow) {
        try {
            long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
            long typeKey = key ^ 0x239fa8c22602L;
            int typeKeyHigh = (int) (typeKey >>> 48);
            int typeKeyMid = (int) (typeKey << 16 >>> 48);
            int typeKeyLow = (int) (typeKey << 32 >>> 32);
            Class collectionClass = Collection.class;
            Object[] typeArgs = ReflectionHelper.args((short) typeKeyHigh, (short) typeKeyMid, typeKeyLow);
            // The field type comes from the holder through a reflective call that takes the split
            // type key. A null result would make isAssignableFrom throw NullPointerException.
            Method getType = ReflectionHelper.method(446246399342358212L, key);

            Class fieldType;
            try {
                fieldType = (Class) getType.invoke(holder, typeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            return collectionClass.isAssignableFrom(fieldType);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static String simpleName(String name) {
        return name.substring(name.lastIndexOf("") + 1);
    }

    /**
     * Builds a class name by putting the prefix before the name: prefix a.b. with name Item gives
     * a.b.Item.
     */
    private static String concat(String name, String prefix) {
        return prefix + "" + name;
    }

    /**
     * Decides whether a type is read and written as plain text. Enums qualify first; otherwise a
     * class qualifies if it is a value in a static map read reflectively. containsValue compares
     * with equals and scans the map's entries.
     */
    private static boolean isSimpleType(Class type, long key) {
        try {
            String flag = StringKeys.flag();
            boolean simple = type.isEnum();
            if (flag == null) {
                return simple;
            }

            if (simple) {
                return true;
            }

            simple = ((Map) ReflectionHelper.field(-5539153747278615894L, key).get(null)).containsValue(type);
            if (flag == null) {
                return simple;
            }

            if (simple) {
                return true;
            }

            return false;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Formats a value for output. A Date goes through the shared DateFormats formatter; anything
     * else uses toString, so an enum gives its constant name unless toString is overridden.
     */
    private static String toDisplayString(@NotNull long key, @NotNull Object value) {
        try {
            String flag = StringKeys.flag();
            Object shown = value;
            if (flag != null && shown instanceof Date) {
                return DateFormats.get().format(value);
            }

            return shown.toString();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * With a positive key and a non-null flag, tries candidate types in a fixed order: String,
     * enum, long, Long, int, Integer, short, Short, float, Float, double, Double, byte, Byte,
     * boolean, Boolean, Date. The first match parses value. For int.class and "42", the String,
     * enum, long and Long tests fail, and Integer.parseInt returns 42.
     */
    public static Object parseValue(long key, String value, Class type) {
        try {
            String flag = StringKeys.flag();
            // matches holds the test for the type handled by the next block. Each block acts on it
            // first, then replaces it with the test for the following type.
            boolean matches = String.class.equals(type);
            if (key >= 0L && flag != null) {
                if (matches) {
                    return value;
                }

                matches = type.isEnum();
            }

            if (key > 0L && flag != null) {
                if (matches) {
                    // Enum.valueOf matches constant names exactly. It throws
                    // IllegalArgumentException for an unknown name or for text in a different
                    // letter case.
                    return Enum.valueOf(type, value);
                }

                matches = long.class.equals(type);
            }

            if (key > 0L && flag != null) {
                if (matches) {
                    // parseLong accepts only an optional sign followed by decimal digits, so "1.5"
                    // or " 7" throws NumberFormatException. The result is boxed to Long for both
                    // long and Long targets.
                    return Long.parseLong(value);
                }

                matches = Long.class.equals(type);
            }

            if (key > 0L && flag != null) {
                if (matches) {
                    return Long.parseLong(value);
                }

                matches = int.class.equals(type);
            }

            // With a null flag no parsing happens at all; the result is the Integer 1 or 0,
            // reflecting the last type test.
            if (flag == null) {
                return matches ? 1 : 0;
            }

            if (matches) {
                return Integer.parseInt(value);
            }

            matches = Integer.class.equals(type);
            if (key > 0L) {
                if (matches) {
                    return Integer.parseInt(value);
                }

                matches = short.class.equals(type);
            }

            if (matches) {
                // Short.parseShort checks the range, so "70000" throws NumberFormatException
                // instead of wrapping around.
                return Short.parseShort(value);
            }

            matches = Short.class.equals(type);
            if (key >= 0L) {
                if (matches) {
                    return Short.parseShort(value);
                }

                matches = float.class.equals(type);
            }

            if (key > 0L) {
                if (matches) {
                    // Float.parseFloat and Double.parseDouble trim surrounding whitespace and
                    // accept forms such as "1e3", "NaN" and "Infinity".
                    return Float.parseFloat(value);
                }

                matches = Float.class.equals(type);
            }

            if (key > 0L) {
                if (matches) {
                    return Float.parseFloat(value);
                }

                matches = double.class.equals(type);
            }

            if (key > 0L) {
                if (matches) {
                    return Double.parseDouble(value);
                }

                matches = Double.class.equals(type);
            }

            if (key > 0L) {
                if (matches) {
                    return Double.parseDouble(value);
                }

                matches = byte.class.equals(type);
            }

            if (matches) {
                // Byte.parseByte accepts -128..127, so "200" throws NumberFormatException.
                return Byte.parseByte(value);
            }

            matches = Byte.class.equals(type);
            if (key > 0L) {
                if (matches) {
                    return Byte.parseByte(value);
                }

                matches = boolean.class.equals(type);
            }

            if (matches) {
                // Boolean.parseBoolean never throws. Only "true", in any letter case, gives true;
                // every other text, including "yes" or "1", gives false.
                return Boolean.parseBoolean(value);
            }

            matches = Boolean.class.equals(type);
            if (key > 0L) {
                if (matches) {
                    return Boolean.parseBoolean(value);
                }

                matches = Date.class.equals(type);
            }

            // Text that the shared DateFormats instance cannot parse leads to a RuntimeException
            // that carries value in its message. The original ParseException is not kept.
            if (matches) {
                try {
                    return DateFormats.get().parse(value);
                } catch (ParseException e) {
                }

                throw new RuntimeException(decodeString(-932563050 - -20874, 932563050 - 21124, (int) key) + value + "");
            }

            // No supported type matched. The message names the requested class and the text that
            // could not be converted.
            String name = type.getName();
            throw new RuntimeException(decodeString(-932563050 - -20875, -932563050 - -(char) -20117, (int) key)
                    + name + decodeString(-932563050 - -20876, -932563050 - -21145, (int) key) + value);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns null for null input. Otherwise it passes value and a derived key to a method invoked
     * on a static object read reflectively, and returns that method's String result.
     */
    private static String encodeString(long key, String value) {
        try {
            long encodeKey = key ^ 0x604bab098ff0L;

            try {
                if (value == null) {
                    return null;
                }
            } catch (RuntimeException e) {
                // passThrough returns its argument unchanged, so this rethrows the same
                // RuntimeException.
                throw passThrough(e);
            }

            Object encoder = ReflectionHelper.field(8975571608716148139L, key).get(null);
            Object[] encodeArgs = ReflectionHelper.args(value, encodeKey);
            Method encode = ReflectionHelper.method(8975249160553841095L, key);

            try {
                return (String) encode.invoke(encoder, encodeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Works like encodeString but calls a different target object and method. The derived key is
     * split into short, short and int parts placed around value in the argument list.
     */
    public static String sanitize(long key, String value) {
        try {
            long sanitizeKey = key ^ 0x735e5739aa23L;
            int sanitizeKeyHigh = (int) (sanitizeKey >>> 48);
            int sanitizeKeyMid = (int) (sanitizeKey << 16 >>> 48);
            int sanitizeKeyLow = (int) (sanitizeKey << 32 >>> 32);

            try {
                if (value == null) {
                    return null;
                }
            } catch (RuntimeException e) {
                throw passThrough(e);
            }

            Object sanitizer = ReflectionHelper.field(4002449926337410735L, key).get(null);
            Object[] sanitizeArgs = ReflectionHelper.args((short) sanitizeKeyHigh, (short) sanitizeKeyMid, value, sanitizeKeyLow);
            Method sanitizeMethod = ReflectionHelper.method(4002074581516172370L, key);

            try {
                return (String) sanitizeMethod.invoke(sanitizer, sanitizeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Falls back to the tag named after the only String field declared in AbstractResponse
    public static String findStringField(String text, long key) {
        try {
            long extractKey = key ^ 0x7ed7dd46c13eL;
            int extractKeyHigh = (int) (extractKey >>> 48);
            int extractKeyMid = (int) (extractKey << 16 >>> 48);
            int extractKeyLow = (int) (extractKey << 32 >>> 32);
            String flag = StringKeys.flag();
            // First tries the tag whose name comes from the string table. It uses a reflective
            // call whose argument order matches extractBetween's parameters.
            Object[] tagArgs = ReflectionHelper.args((short) extractKeyHigh, text,
                    decodeString(643946910 - 18865, 643946910 + 7584, (int) key), (short) extractKeyMid, extractKeyLow);
            Method extract = ReflectionHelper.method(-6211594350762381761L, key);

            String extracted;
            try {
                extracted = (String) extract.invoke(null, tagArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            if (flag == null) {
                return extracted;
            }

            // A value found under that tag wins; the field scan below runs only when the tag is
            // absent.
            if (extracted != null) {
                return extracted;
            }

            String fieldName = null;
            // getDeclaredFields lists the fields declared directly in AbstractResponse, private
            // and static ones included, but none inherited. The JDK guarantees no particular
            // order.
            Field[] declaredFields = AbstractResponse.class.getDeclaredFields();
            int length = declaredFields.length;
            int index = 0;

            while (true) {
                if (index < length) {
                    Field field = declaredFields[index];
                    if (key < 0L) {
                        continue;
                    }

                    Object[] typeArgs = ReflectionHelper.noArgs();
                    Method getType = ReflectionHelper.method(-5892997998711223046L, key);

                    Class fieldType;
                    try {
                        // The Field is queried reflectively with no arguments, and the result is
                        // compared with String.class to pick out String fields.
                        fieldType = (Class) getType.invoke(field, typeArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }

                    if (String.class.equals(fieldType)) {
                        // A second String field makes the choice ambiguous, so the method returns
                        // null instead of picking one.
                        if (fieldName != null) {
                            return null;
                        }

                        Object[] nameArgs = ReflectionHelper.noArgs();
                        Method getName = ReflectionHelper.method(-6211694950895882761L, key);
                        try {
                            fieldName = (String) getName.invoke(field, nameArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }

                    index++;
                    continue;
                }

                if (key < 0L) {
                    return fieldName;
                }

                // AbstractResponse declares no String field, so there is nothing to fall back on.
                if (fieldName == null) {
                    return null;
                }

                // Extracts the text between the tags named after the single String field, using
                // the same split key as the first attempt.
                Object[] fieldArgs = ReflectionHelper.args((short) extractKeyHigh, text, fieldName, (short) extractKeyMid, extractKeyLow);
                Method extractField = ReflectionHelper.method(-6211594350762381761L, key);
                try {
                    return (String) extractField.invoke(null, fieldArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Finds the first ResponseCode field declared in AbstractResponse, extracts the text between
     * tags named after that field, and converts it. Any Throwable during the scan or the
     * conversion yields null rather than an exception.
     */
    public static ResponseCode findResponseCode(String text, long key) {
        long extractKey = key ^ 0x6b1eb0f397c6L;
        int extractKeyHigh = (int) (extractKey >>> 48);
        int extractKeyMid = (int) (extractKey << 16 >>> 48);
        int extractKeyLow = (int) (extractKey << 32 >>> 32);
        String flag = StringKeys.flag();

        try {
            Field[] declaredFields = AbstractResponse.class.getDeclaredFields();
            int length = declaredFields.length;
            int index = 0;

            while (index < length) {
                Field field = declaredFields[index];
                if (flag == null) {
                    return null;
                }

                if (key < 0L) {
                    continue;
                }

                Object[] typeArgs = ReflectionHelper.noArgs();
                Method getType = ReflectionHelper.method(-517975239803561470L, key);

                Class fieldType;
                try {
                    fieldType = (Class) getType.invoke(field, typeArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }

                // Fields of other types are skipped. Since the method returns from inside the
                // loop, only the first ResponseCode field found is used.
                if (!ResponseCode.class.equals(fieldType)) {
                    index++;
                    continue;
                }

                short keyHigh = (short) extractKeyHigh;
                Object[] nameArgs = ReflectionHelper.noArgs();
                Method getName = ReflectionHelper.method(-57502727068566769L, key);

                Object fieldName;
                try {
                    fieldName = getName.invoke(field, nameArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }

                Object[] extractArgs = ReflectionHelper.args(keyHigh, text, fieldName, (short) extractKeyMid, extractKeyLow);
                Method extract = ReflectionHelper.method(-57440616190478137L, key);

                String extracted;
                try {
                    extracted = (String) extract.invoke(null, extractArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }

                Object code = extracted;
                // A missing tag gives null. Otherwise the text is converted by a static call that
                // takes the string, and a failure there lands in the catch below, which also
                // returns null.
                if (key > 0L) {
                    if (code == null) {
                        return null;
                    }

                    Object[] valueOfArgs = ReflectionHelper.args(code);
                    Method valueOf = ReflectionHelper.method(-57964974564542357L, key);
                    try {
                        code = valueOf.invoke(null, valueOfArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }

                return (ResponseCode) code;
            }

            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Builds a DOM builder from the JDK's built-in factory. newDefaultInstance ignores the
     * javax.xml.parsers.DocumentBuilderFactory system property and service lookup, so the settings
     * below apply to a known implementation.
     */
    private static DocumentBuilder createDocumentBuilder(long key) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
        // Trees built by this builder contain no Comment nodes.
        factory.setIgnoringComments(true);
        // Under the JAXP contract this removes only whitespace that a DTD marks as ignorable,
        // which requires validation. Without validation, whitespace text nodes stay in the tree.
        factory.setIgnoringElementContentWhitespace(true);

        try {
            // Five parser features are switched by name, with each name decoded from the string
            // table. setFeature throws ParserConfigurationException for any name the
            // implementation does not support.
            factory.setFeature(decodeString(1642700310 - (char) -7706, -1642569240 + -(char) -3601, (int) key), true);
            factory.setFeature(decodeString(1642700310 - (char) -7707, -1642700310 - -(char) -3237, (int) key), false);
            factory.setFeature(decodeString(1642700310 - (char) -7708, 1642700310 - (char) -16520, (int) key), false);
            factory.setFeature(decodeString(1642700310 - (char) -7709, 1642700310 - (char) -24280, (int) key), true);
            factory.setFeature(decodeString(1642700310 - (char) -7710, 1642700310 - (char) -19766, (int) key), false);
            // XInclude processing is off and entity references are not expanded, so included
            // documents and entity replacement text are not merged into the tree.
            factory.setXIncludeAware(false);
            factory.setExpandEntityReferences(false);
            return factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the text between the first opening marker built from tag and the first closing
     * marker after it, or null when either marker is missing. No XML parsing happens, so entities
     * and nested markup come back exactly as written.
     */
    private static String extractBetween(short keyHigh, String text, String tag, short keyMid, int keyLow) {
        try {
            // The joined key is used only to select and decode the closing marker's prefix.
            long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
            String openTag = "" + tag + "";
            int start = text.indexOf(openTag);
            if (start >= 0) {
                // The search for the closing marker starts just past the opening marker. So end is
                // either -1 or beyond start, and the end > start test only rules out the missing
                // case.
                int end = text.indexOf(decodeString(-81263400 + -(char) -18943, -81263400 + -(char) -13053, (int) key) + tag + "",
                        start + openTag.length());

                try {
                    if (end > start) {
                        return text.substring(start + openTag.length(), end);
                    }
                } catch (RuntimeException e) {
                    throw passThrough(e);
                }
            }

            return null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns its argument unchanged; callers write throw passThrough(e) to rethrow the same
     * exception.
     */
    private static Throwable passThrough(Throwable exception) {
        return exception;
    }

    /**
     * Serializes value by passing it to a static method obtained reflectively, together with a
     * derived key and a static value read reflectively as the third argument. Returns that
     * method's String result.
     */
    public static String toText(long key, Object value) {
        try {
            Object[] textArgs = ReflectionHelper.args(key ^ 0x31df54db1f00L, value,
                    ReflectionHelper.field(4085753934785978228L, key).get(null));
            Method serialize = ReflectionHelper.method(4085432996411989630L, key);

            try {
                return (String) serialize.invoke(null, textArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Works like the two-argument form, but the caller supplies the RenderContext that decides
     * which fields are written. The argument order matches serializeObject's parameters.
     */
    public static String toText(long key, Object value, RenderContext context) {
        try {
            Object[] textArgs = ReflectionHelper.args(key ^ 0x442aad2b7456L, value, context);
            Method serialize = ReflectionHelper.method(2861736482270598577L, key);

            try {
                return (String) serialize.invoke(null, textArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Writes the object and the fields accepted by the context as text
    private static String serializeObject(long key, Object value, RenderContext context) {
        try {
            // Each step gets its own key by XOR with a fixed constant. nestedKey is the unchanged
            // key, so nested objects and collection elements are serialized with the same key as
            // this call.
            long simpleTypeKey = key ^ 0x635c6a18e0c2L;
            long displayKey = key ^ 0x6701eaa52ae8L;
            long escapeKey = key ^ 0x71af93652f68L;
            long fieldsKey = key ^ 0x33ae6d6c9f03L;
            int fieldsKeyHigh = (int) (fieldsKey >>> 48);
            int fieldsKeyMid = (int) (fieldsKey << 16 >>> 48);
            int fieldsKeyLow = (int) (fieldsKey << 32 >>> 32);
            long getterKey = key ^ 0x21ee3cbd88bdL;
            long nameKey = key ^ 0x7640b9bfcae6L;
            long collectionKey = key ^ 0x52fa931c55d1L;
            int collectionKeyHigh = (int) (collectionKey >>> 48);
            int collectionKeyMid = (int) (collectionKey << 16 >>> 48);
            int collectionKeyLow = (int) (collectionKey << 32 >>> 32);
            long nestedKey = key ^ 0L;
            long typeKey = key ^ 0x71653bde73d3L;
            int typeKeyHigh = (int) (typeKey >>> 48);
            int typeKeyMid = (int) (typeKey << 16 >>> 48);
            int typeKeyLow = (int) (typeKey << 32 >>> 32);
            String flag = StringKeys.flag();

            try {
                StringBuilder builder = new StringBuilder();
                // value must not be null: getClass on null throws NullPointerException, which the
                // catch below wraps in RuntimeException.
                Class type = value.getClass();
                // typeName comes from the class name passed through a static string method, and
                // both the opening and the closing markers use it.
                Object[] typeNameArgs = ReflectionHelper.args(type.getName());
                Method simpleNameMethod = ReflectionHelper.method(6044105795849887829L, key);

                String typeName;
                try {
                    typeName = (String) simpleNameMethod.invoke(null, typeNameArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }

                String result;
                written:
                {
                    close:
                    {
                        Object fields;
                        cast:
                        {
                            list:
                            {
                                // Opens the output for this object with typeName before deciding
                                // whether value is written as text or as fields.
                                builder.append("").append(typeName).append("");
                                fields = value.getClass();
                                if (key <= 0L) {
                                    break cast;
                                }

                                if (flag == null) {
                                    break list;
                                }

                                Object[] simpleArgs = ReflectionHelper.args(fields, simpleTypeKey);
                                Method isSimple = ReflectionHelper.method(6044117245507159992L, key);

                                boolean simple;
                                try {
                                    simple = (Boolean) isSimple.invoke(null, simpleArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }

                                // A simple value is written as escaped display text between the
                                // object's opening and closing markers, with no field elements.
                                // For example, an Integer 5 yields the display text "5" inside the
                                // Integer markers.
                                if (simple) {
                                    Object[] displayArgs = ReflectionHelper.args(displayKey, value);
                                    Method display = ReflectionHelper.method(6045830569912707353L, key);

                                    Object text;
                                    try {
                                        text = display.invoke(null, displayArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }

                                    Object[] escapeArgs = ReflectionHelper.args(escapeKey, text);
                                    Method escape = ReflectionHelper.method(6045899945372794190L, key);

                                    String escaped;
                                    try {
                                        escaped = (String) escape.invoke(null, escapeArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }

                                    builder.append(escaped);
                                    if (key > 0L) {
                                        if (flag != null) {
                                            break close;
                                        }
                                    } else {
                                        break written;
                                    }
                                }

                                fields = type;
                            }

                            // For composite values, the holders for the class's fields are fetched
                            // with the split fields key.
                            Object[] fieldsArgs = ReflectionHelper.args(fields, (short) fieldsKeyHigh, (short) fieldsKeyMid, fieldsKeyLow);
                            Method fieldsMethod = ReflectionHelper.method(6157637312397998779L, key);
                            try {
                                fields = fieldsMethod.invoke(null, fieldsArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }

                        List list = (List) fields;
                        // Fields are written in the order in which the holder list returns them.
                        for (Holder holder : (List<Holder>) list) {
                            Object fieldValue;
                            read:
                            {
                                get:
                                {
                                    result = flag;
                                    if (key <= 0L) {
                                        return result;
                                    }

                                    if (result == null) {
                                        break written;
                                    }

                                    fieldValue = context;
                                    if (flag != null) {
                                        // The RenderContext is asked about each holder, and a
                                        // field it rejects produces no output at all.
                                        Object[] acceptArgs = ReflectionHelper.args(holder);
                                        Method accept = ReflectionHelper.method(6045951075249651974L, key);

                                        boolean accepted;
                                        try {
                                            accepted = (Boolean) accept.invoke(fieldValue, acceptArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }

                                        if (!accepted && flag != null) {
                                            continue;
                                        }

                                        break get;
                                    }

                                    break read;
                                }

                                // The field value is read by fetching a getter object from the
                                // holder. That object is invoked with value as the target and an
                                // empty argument list.
                                Object[] getterArgs = ReflectionHelper.args(getterKey);
                                Method getterMethod = ReflectionHelper.method(6157776192510265736L, key);

                                Object getter;
                                try {
                                    getter = getterMethod.invoke(holder, getterArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }

                                Object[] getArgs = ReflectionHelper.args(value, new Object[0]);
                                Method getValue = ReflectionHelper.method(6171708792385856151L, key);
                                try {
                                    fieldValue = getValue.invoke(getter, getArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                            }

                            Object item = fieldValue;
                            skipValue:
                            {
                                Object checked = item;
                                // A null field value is omitted entirely, with neither an opening
                                // nor a closing marker written.
                                if (key >= 0L && flag != null) {
                                    if (checked == null) {
                                        break skipValue;
                                    }

                                    checked = item;
                                }

                                StringBuilder tail;
                                nameTail:
                                {
                                    closeTag:
                                    {
                                        boolean matches;
                                        decide:
                                        {
                                            String check;
                                            afterCollectionCheck:
                                            {
                                                collectionCheck:
                                                {
                                                    // A field whose value is itself a Class object is
                                                    // skipped without writing anything.
                                                    matches = checked instanceof Class;
                                                    check = flag;
                                                    if (key <= 0L) {
                                                        break afterCollectionCheck;
                                                    }

                                                    if (check == null) {
                                                        break collectionCheck;
                                                    }

                                                    if (!matches) {
                                                        // Writes the field's opening marker with the name
                                                        // taken from the holder, then checks whether the
                                                        // field's type is a collection.
                                                        StringBuilder openTag = builder.append("");
                                                        Object[] openNameArgs = ReflectionHelper.args(nameKey);
                                                        Method openNameMethod = ReflectionHelper.method(6157721629067564121L, key);

                                                        String openName;
                                                        try {
                                                            openName = (String) openNameMethod.invoke(holder, openNameArgs);
                                                        } catch (InvocationTargetException e) {
                                                            throw e.getTargetException();
                                                        }

                                                        openTag.append(openName).append("");
                                                        Object[] collectionArgs = ReflectionHelper.args((short) collectionKeyHigh, holder,
                                                                (short) collectionKeyMid, collectionKeyLow);
                                                        Method isCollection = ReflectionHelper.method(6044384672082460208L, key);
                                                        try {
                                                            matches = (Boolean) isCollection.invoke(null, collectionArgs);
                                                        } catch (InvocationTargetException e) {
                                                            throw e.getTargetException();
                                                        }

                                                        break collectionCheck;
                                                    }

                                                    break skipValue;
                                                }

                                                if (key <= 0L) {
                                                    break decide;
                                                }

                                                check = flag;
                                            }

                                            Object fieldType;
                                            typeResolved:
                                            {
                                                notCollection:
                                                {
                                                    if (check == null) {
                                                        break decide;
                                                    }

                                                    if (!matches) {
                                                        break notCollection;
                                                    }

                                                    // Each collection element is serialized recursively
                                                    // as a complete object with its own type markers, so
                                                    // every item carries its own type name.
                                                    for (Object element : (Collection) item) {
                                                        Object[] elementArgs = ReflectionHelper.args(nestedKey, element, context);
                                                        Method serializeElement = ReflectionHelper.method(6044017623613088231L, key);

                                                        String elementText;
                                                        try {
                                                            elementText = (String) serializeElement.invoke(null, elementArgs);
                                                        } catch (InvocationTargetException e) {
                                                            throw e.getTargetException();
                                                        }

                                                        tail = builder.append(elementText);
                                                        if (key < 0L) {
                                                            break nameTail;
                                                        }

                                                        if (flag == null) {
                                                            break closeTag;
                                                        }
                                                    }

                                                    // After the last element the field marker is closed,
                                                    // so an empty collection produces just the field's
                                                    // opening and closing markers.
                                                    fieldType = flag;
                                                    if (key <= 0L) {
                                                        break typeResolved;
                                                    }

                                                    if (fieldType != null) {
                                                        break closeTag;
                                                    }
                                                }

                                                // For a non-collection field, the declared type from
                                                // the holder decides whether the value is written as
                                                // text, not the runtime class of the value.
                                                Object[] typeArgs = ReflectionHelper.args((short) typeKeyHigh, (short) typeKeyMid, typeKeyLow);
                                                Method typeMethod = ReflectionHelper.method(6043883781163940629L, key);
                                                try {
                                                    fieldType = typeMethod.invoke(holder, typeArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                            }

                                            Object[] valueSimpleArgs = ReflectionHelper.args(fieldType, simpleTypeKey);
                                            Method isSimpleValue = ReflectionHelper.method(6044117245507159992L, key);
                                            try {
                                                matches = (Boolean) isSimpleValue.invoke(null, valueSimpleArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                        }

                                        // A simple field value is written directly inside the
                                        // field element: display text produced with displayKey,
                                        // then escaped with escapeKey.
                                        if (matches) {
                                            Object[] valueDisplayArgs = ReflectionHelper.args(displayKey, item);
                                            Method valueDisplay = ReflectionHelper.method(6045830569912707353L, key);

                                            Object valueText;
                                            try {
                                                valueText = valueDisplay.invoke(null, valueDisplayArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }

                                            Object[] valueEscapeArgs = ReflectionHelper.args(escapeKey, valueText);
                                            Method valueEscape = ReflectionHelper.method(6045899945372794190L, key);

                                            String valueEscaped;
                                            try {
                                                valueEscaped = (String) valueEscape.invoke(null, valueEscapeArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }

                                            builder.append(valueEscaped);
                                            if (flag != null) {
                                                break closeTag;
                                            }
                                        }

                                        // A composite field value is serialized recursively with
                                        // the same context, so a fully typed element is nested
                                        // inside the field element.
                                        Object[] nestedArgs = ReflectionHelper.args(nestedKey, item, context);
                                        Method serializeNested = ReflectionHelper.method(6044017623613088231L, key);

                                        String nestedText;
                                        try {
                                            nestedText = (String) serializeNested.invoke(null, nestedArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }

                                        builder.append(nestedText);
                                    }

                                    // Starts the field's closing marker; the holder's field name
                                    // completes it below.
                                    tail = builder.append(decodeString(-1474144290 + -(char) -7650,
                                            -1474144290 + -(char) -8723, (int) key));
                                }

                                Object[] closeNameArgs = ReflectionHelper.args(nameKey);
                                Method closeNameMethod = ReflectionHelper.method(6157721629067564121L, key);

                                String closeName;
                                try {
                                    closeName = (String) closeNameMethod.invoke(holder, closeNameArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }

                                tail.append(closeName).append("");
                            }

                            if (flag == null) {
                                break;
                            }
                        }
                    }

                    // Closes the object with typeName, matching the opening marker written at the
                    // start.
                    builder.append(decodeString(-1474144290 + -(char) -7651, -1474275360 - -(char) -19229, (int) key))
                            .append(typeName).append("");
                }

                result = builder.toString();
                return result;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Throws its argument as the unchecked type T that the compiler infers at each call site. The
     * cast is erased at run time, so checked exceptions pass through without a throws clause. The
     * declared return type lets callers write throw sneakyThrow(t), although control never
     * returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
        throw (T) exception;
    }

    // Decodes the string selected by the arguments once and caches it
    private static String decodeString(int debug, int init, int deobfuscationKey) {
        // The first argument, XORed with the key and a constant, selects the table slot. Only the
        // low 16 bits are kept, and the result must fall within the 13 entries, or the array
        // access throws ArrayIndexOutOfBoundsException.
        final int idx = (debug ^ deobfuscationKey ^ 0x2269) & 65535;

        // Each slot is decoded on its first request; later calls return the cached string without
        // decoding again.
        if (decodedStrings[idx] == null) {
            char[] chars = encodedStrings[idx].toCharArray();

            int hash;
            // The low byte of the first stored character selects a value from a fixed 256-entry
            // table. That value seeds both running masks.
            switch (chars[0] & 255) {
                case 0: hash = 118; break;
                case 1: hash = 219; break;
                case 2: hash = 40; break;
                case 3: hash = 97; break;
                case 4: hash = 189; break;
                case 5: hash = 178; break;
                case 6: hash = 155; break;
                case 7: hash = 105; break;
                case 8: hash = 28; break;
                case 9: hash = 175; break;
                case 10: hash = 165; break;
                case 11: hash = 223; break;
                case 12: hash = 238; break;
                case 13: hash = 94; break;
                case 14: hash = 30; break;
                case 15: hash = 205; break;
                case 16: hash = 167; break;
                case 17: hash = 252; break;
                case 18: hash = 87; break;
                case 19: hash = 110; break;
                case 20: hash = 193; break;
                case 21: hash = 95; break;
                case 22: hash = 1; break;
                case 23: hash = 207; break;
                case 24: hash = 82; break;
                case 25: hash = 240; break;
                case 26: hash = 25; break;
                case 27: hash = 185; break;
                case 28: hash = 101; break;
                case 29: hash = 171; break;
                case 30: hash = 210; break;
                case 31: hash = 226; break;
                case 32: hash = 5; break;
                case 33: hash = 53; break;
                case 34: hash = 64; break;
                case 35: hash = 116; break;
                case 36: hash = 247; break;
                case 37: hash = 233; break;
                case 38: hash = 232; break;
                case 39: hash = 47; break;
                case 40: hash = 213; break;
                case 41: hash = 114; break;
                case 42: hash = 13; break;
                case 43: hash = 163; break;
                case 44: hash = 84; break;
                case 45: hash = 35; break;
                case 46: hash = 154; break;
                case 47: hash = 139; break;
                case 48: hash = 45; break;
                case 49: hash = 112; break;
                case 50: hash = 81; break;
                case 51: hash = 90; break;
                case 52: hash = 99; break;
                case 53: hash = 173; break;
                case 54: hash = 117; break;
                case 55: hash = 199; break;
                case 56: hash = 88; break;
                case 57: hash = 136; break;
                case 58: hash = 24; break;
                case 59: hash = 69; break;
                case 60: hash = 148; break;
                case 61: hash = 96; break;
                case 62: hash = 29; break;
                case 63: hash = 235; break;
                case 64: hash = 66; break;
                case 65: hash = 221; break;
                case 66: hash = 26; break;
                case 67: hash = 229; break;
                case 68: hash = 166; break;
                case 69: hash = 181; break;
                case 70: hash = 76; break;
                case 71: hash = 152; break;
                case 72: hash = 133; break;
                case 73: hash = 23; break;
                case 74: hash = 184; break;
                case 75: hash = 32; break;
                case 76: hash = 6; break;
                case 77: hash = 254; break;
                case 78: hash = 196; break;
                case 79: hash = 179; break;
                case 80: hash = 159; break;
                case 81: hash = 157; break;
                case 82: hash = 59; break;
                case 83: hash = 144; break;
                case 84: hash = 127; break;
                case 85: hash = 38; break;
                case 86: hash = 132; break;
                case 87: hash = 14; break;
                case 88: hash = 11; break;
                case 89: hash = 130; break;
                case 90: hash = 68; break;
                case 91: hash = 48; break;
                case 92: hash = 33; break;
                case 93: hash = 3; break;
                case 94: hash = 203; break;
                case 95: hash = 164; break;
                case 96: hash = 204; break;
                case 97: hash = 177; break;
                case 98: hash = 109; break;
                case 99: hash = 198; break;
                case 100: hash = 191; break;
                case 101: hash = 192; break;
                case 102: hash = 195; break;
                case 103: hash = 9; break;
                case 104: hash = 52; break;
                case 105: hash = 250; break;
                case 106: hash = 234; break;
                case 107: hash = 125; break;
                case 108: hash = 143; break;
                case 109: hash = 180; break;
                case 110: hash = 15; break;
                case 111: hash = 67; break;
                case 112: hash = 216; break;
                case 113: hash = 39; break;
                case 114: hash = 115; break;
                case 115: hash = 208; break;
                case 116: hash = 22; break;
                case 117: hash = 246; break;
                case 118: hash = 73; break;
                case 119: hash = 83; break;
                case 120: hash = 206; break;
                case 121: hash = 168; break;
                case 122: hash = 62; break;
                case 123: hash = 140; break;
                case 124: hash = 37; break;
                case 125: hash = 36; break;
                case 126: hash = 231; break;
                case 127: hash = 57; break;
                case 128: hash = 58; break;
                case 129: hash = 243; break;
                case 130: hash = 160; break;
                case 131: hash = 249; break;
                case 132: hash = 20; break;
                case 133: hash = 215; break;
                case 134: hash = 176; break;
                case 135: hash = 151; break;
                case 136: hash = 253; break;
                case 137: hash = 170; break;
                case 138: hash = 50; break;
                case 139: hash = 145; break;
                case 140: hash = 182; break;
                case 141: hash = 239; break;
                case 142: hash = 124; break;
                case 143: hash = 55; break;
                case 144: hash = 201; break;
                case 145: hash = 60; break;
                case 146: hash = 150; break;
                case 147: hash = 10; break;
                case 148: hash = 153; break;
                case 149: hash = 7; break;
                case 150: hash = 8; break;
                case 151: hash = 71; break;
                case 152: hash = 236; break;
                case 153: hash = 46; break;
                case 154: hash = 77; break;
                case 155: hash = 74; break;
                case 156: hash = 126; break;
                case 157: hash = 149; break;
                case 158: hash = 237; break;
                case 159: hash = 75; break;
                case 160: hash = 2; break;
                case 161: hash = 106; break;
                case 162: hash = 135; break;
                case 163: hash = 161; break;
                case 164: hash = 194; break;
                case 165: hash = 134; break;
                case 166: hash = 197; break;
                case 167: hash = 89; break;
                case 168: hash = 93; break;
                case 169: hash = 214; break;
                case 170: hash = 228; break;
                case 171: hash = 100; break;
                case 172: hash = 120; break;
                case 173: hash = 147; break;
                case 174: hash = 65; break;
                case 175: hash = 102; break;
                case 176: hash = 169; break;
                case 177: hash = 21; break;
                case 178: hash = 92; break;
                case 179: hash = 79; break;
                case 180: hash = 131; break;
                case 181: hash = 158; break;
                case 182: hash = 44; break;
                case 183: hash = 174; break;
                case 184: hash = 225; break;
                case 185: hash = 80; break;
                case 186: hash = 123; break;
                case 187: hash = 202; break;
                case 188: hash = 34; break;
                case 189: hash = 56; break;
                case 190: hash = 16; break;
                case 191: hash = 43; break;
                case 192: hash = 224; break;
                case 193: hash = 137; break;
                case 194: hash = 121; break;
                case 195: hash = 209; break;
                case 196: hash = 107; break;
                case 197: hash = 248; break;
                case 198: hash = 49; break;
                case 199: hash = 27; break;
                case 200: hash = 156; break;
                case 201: hash = 242; break;
                case 202: hash = 91; break;
                case 203: hash = 51; break;
                case 204: hash = 183; break;
                case 205: hash = 98; break;
                case 206: hash = 217; break;
                case 207: hash = 141; break;
                case 208: hash = 0; break;
                case 209: hash = 146; break;
                case 210: hash = 42; break;
                case 211: hash = 108; break;
                case 212: hash = 4; break;
                case 213: hash = 162; break;
                case 214: hash = 70; break;
                case 215: hash = 187; break;
                case 216: hash = 85; break;
                case 217: hash = 17; break;
                case 218: hash = 18; break;
                case 219: hash = 129; break;
                case 220: hash = 31; break;
                case 221: hash = 19; break;
                case 222: hash = 244; break;
                case 223: hash = 255; break;
                case 224: hash = 41; break;
                case 225: hash = 227; break;
                case 226: hash = 186; break;
                case 227: hash = 200; break;
                case 228: hash = 190; break;
                case 229: hash = 113; break;
                case 230: hash = 172; break;
                case 231: hash = 138; break;
                case 232: hash = 218; break;
                case 233: hash = 78; break;
                case 234: hash = 212; break;
                case 235: hash = 111; break;
                case 236: hash = 61; break;
                case 237: hash = 122; break;
                case 238: hash = 103; break;
                case 239: hash = 72; break;
                case 240: hash = 104; break;
                case 241: hash = 188; break;
                case 242: hash = 230; break;
                case 243: hash = 63; break;
                case 244: hash = 142; break;
                case 245: hash = 220; break;
                case 246: hash = 119; break;
                case 247: hash = 211; break;
                case 248: hash = 86; break;
                case 249: hash = 251; break;
                case 250: hash = 54; break;
                case 251: hash = 222; break;
                case 252: hash = 241; break;
                case 253: hash = 245; break;
                case 254: hash = 12; break;
                default: hash = 128; break;
            }

            // mod1 starts as the low byte of init ^ key minus the table value, wrapped into
            // 0..255. With a low byte of 10 and a table value of 40 it becomes 226.
            int mod1 = (((init ^ deobfuscationKey) & 255) - hash);
            if (mod1 < 0) mod1 += 256;

            // mod2 is seeded the same way, from the second byte of init ^ key.
            int mod2 = (((((init ^ deobfuscationKey) & 65535) >>> 8) - hash));
            if (mod2 < 0) mod2 += 256;

            // Even positions use mod1 and odd positions use mod2. After each character, its mask
            // becomes the decoded character XORed with the old mask rotated right by three bits
            // within one byte, so each output depends on every earlier character at positions of
            // the same parity.
            for (int i = 0; i < chars.length; i++) {
                int mod = i % 2;
                if (mod == 0) {
                    chars[i] ^= mod1;
                    mod1 = ((chars[i] ^ ((mod1 >>> 3) | (mod1 << 5))) & 255);
                } else if (mod == 1) {
                    chars[i] ^= mod2;
                    mod2 = ((chars[i] ^ ((mod2 >>> 3) | (mod2 << 5))) & 255);
                }
            }

            // The decoded text is interned before caching, so repeated lookups return the same
            // instance.
            decodedStrings[idx] = new String(chars).intern();
        }

        return decodedStrings[idx];
    }

}
