/*
 * Reads a list of DOM elements into an immutable record of four strings plus a list of ConfigEntry
 * items, and hands those values back through getters. parse walks the root elements and compares
 * each tag name, ignoring case, with strings from decodeString. On a match it calls a static
 * method that ReflectionHelper.findMethod resolves, passing arguments built from a split of the
 * digest; the children of the list element go to a second resolved method. Getters read fields
 * through ReflectionHelper.findField, and decodeString fills its cache from a table that the
 * static initializer unpacks once.
 */
package com.jetbrains.codeWithMe.digest;

import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Instances are built only by parse through the private constructor, and every field is final, so
 * a record does not change after parse returns it.
 */
public class XmlRecord {
    /**
     * Filled in the constructor and read back reflectively by the getters, which find each field
     * through a constant id passed to ReflectionHelper.findField.
     */
    private final String label;
    private final String host;
    private final String path;
    private final String token;
    /**
     * Holds a read-only view over the list that parse received from the resolved list method.
     */
    private final List<ConfigEntry> entries;

    /**
     * parse calls this only after label, host, path and token have passed their null checks.
     * entries is not checked, and Collections.unmodifiableList throws NullPointerException on
     * null, so the list element must appear among the roots.
     */
    private XmlRecord(String label, String host, String path, String token, List<ConfigEntry> entries) {
        this.label = label;
        this.host = host;
        this.path = path;
        this.token = token;
        // The view wraps the given list without copying it, so any later change to that list by
        // its creator would show through the record.
        this.entries = Collections.unmodifiableList(entries);
    }

    /**
     * Walks the child nodes of the list element, keeps those whose tag matches a decoded name, and
     * turns each one that is enabled into a ConfigEntry. Only the low 32 bits of digest reach
     * decodeString, through the int cast.
     */
    private static List parseEntries(NodeList entryNodes, long digest) {
        List<ConfigEntry> result = new ArrayList<>();
        for (int i = 0; i < entryNodes.getLength(); i++) {
            Node node = entryNodes.item(i);
            // Text, comment and other non-element children are skipped without error.
            if (node instanceof Element) {
                Element element = (Element) node;
                if (decodeString(143521650 + 19885, -143521650 - 16752, (int) digest).equalsIgnoreCase(element.getTagName())) {
                    // Boolean.parseBoolean ignores case, so a flag of "TRUE" keeps the entry while
                    // "yes" or "0" drops it.
                    String enabled = element.getAttribute(decodeString(143521650 + 19884, -143521650 + -(char) -30909, (int) digest));
                    // A present, non-empty flag that is not "true" disables the entry
                    if (enabled != null && !enabled.isEmpty() && !Boolean.parseBoolean(enabled)) {
                        continue;
                    }
                    // key and readOnly are the two attributes that decide whether an entry is
                    // built; the other two are passed through as read.
                    String key = element.getAttribute(decodeString(143521650 + 19883, -143521650 - 2997, (int) digest));
                    String readOnly = element.getAttribute(decodeString(143521650 + 19882, -143521650 - 28581, (int) digest));
                    if (key != null && readOnly != null) {
                        // The ConfigEntry arguments go in this order: key, the two further
                        // attributes, then readOnly last.
                        result.add(new ConfigEntry(key,
                                element.getAttribute(decodeString(143521650 + 19881, 143521650 + 3819, (int) digest)),
                                element.getAttribute(decodeString(143521650 + 19880, -143521650 - 24857, (int) digest)),
                                readOnly));
                    }
                }
            }
        }
        // Holds entries in document order; it is empty when no child matches or when every match
        // is disabled.
        return result;
    }

    /**
     * Takes a digest and the root nodes, and returns a record or rethrows the first failure
     * unchanged. Any checked exception reaches the caller through sneakyThrow.
     */
    public static XmlRecord parse(long digest, NodeList roots) throws Exception {
        try {
            // argsKey is split into three parts below; textOf and getPath join such parts back
            // into one long.
            long argsKey = digest ^ 0x2f682710361eL;
            // The top 16 bits of argsKey, as a value from 0 to 65535.
            int symbol1 = (int) (argsKey >>> 48);
            // Shifting left by 16 drops the top part, and the unsigned shift right by 48 then
            // keeps bits 32 to 47.
            int symbol2 = (int) ((argsKey << 16) >>> 48);
            // The low 32 bits. For argsKey 0x0001000200000003 the three parts are 1, 2 and 3, and
            // the join in textOf puts them back as 0x0001000200000003. The short casts may make a
            // part negative, but the shifts there discard the sign bits.
            int symbol3 = (int) ((argsKey << 32) >>> 32);
            // This second key, derived from the same digest with a different constant, is what the
            // list-parsing method receives.
            long entriesKey = digest ^ 0x5bc0b3b67978L;
            String label = null;
            String host = null;
            String path = null;
            String token = null;
            List entries = null;
            // Each branch assigns its variable, so when a tag appears twice the last one wins.
            // Elements whose tag matches none of the decoded names are ignored.
            for (int i = 0; i < roots.getLength(); i++) {
                Node node = roots.item(i);
                if (node instanceof Element) {
                    Element element = (Element) node;
                    String tagName = element.getTagName();
                    // The four string branches build the same arguments and resolve the same
                    // method id; only the target variable differs.
                    if (decodeString(-1153940280 - 2151, 1153940280 + 8704, (int) digest).equalsIgnoreCase(tagName)) {
                        // buildArgs gets the two 16-bit parts as shorts, the element itself and
                        // the low 32-bit part, the same order in which textOf and getPath take
                        // them.
                        Object[] args = ReflectionHelper.buildArgs((short) symbol1, (short) symbol2, element, symbol3);
                        // The method is resolved again on every matching element, using the
                        // constant id together with this call's digest.
                        Method method = ReflectionHelper.findMethod(7876494082127757781L, digest);
                        try {
                            // The null target means the resolved method must be static; its return
                            // value is cast to String.
                            label = (String) method.invoke(null, args);
                        } catch (InvocationTargetException e) {
                            // Unwrapping the reflective wrapper lets the target's own exception
                            // reach the outer catch, which passes it on unchanged.
                            throw e.getTargetException();
                        }
                    } else if (decodeString(-1153940280 - 2152, 1153940280 - 8183, (int) digest).equalsIgnoreCase(tagName)) {
                        Object[] args = ReflectionHelper.buildArgs((short) symbol1, (short) symbol2, element, symbol3);
                        Method method = ReflectionHelper.findMethod(7876494082127757781L, digest);
                        try {
                            host = (String) method.invoke(null, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } else if (decodeString(-1153940280 - 2137, 1153940280 + 11284, (int) digest).equalsIgnoreCase(tagName)) {
                        Object[] args = ReflectionHelper.buildArgs((short) symbol1, (short) symbol2, element, symbol3);
                        Method method = ReflectionHelper.findMethod(7876494082127757781L, digest);
                        try {
                            path = (String) method.invoke(null, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } else if (decodeString(-1153940280 - 2138, -1153940280 - 10869, (int) digest).equalsIgnoreCase(tagName)) {
                        Object[] args = ReflectionHelper.buildArgs((short) symbol1, (short) symbol2, element, symbol3);
                        Method method = ReflectionHelper.findMethod(7876494082127757781L, digest);
                        try {
                            token = (String) method.invoke(null, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } else if (decodeString(-1153940280 - 2139, 1153940280 + 3490, (int) digest).equalsIgnoreCase(tagName)) {
                        Object[] args = ReflectionHelper.buildArgs(element.getChildNodes(), entriesKey);
                        Method method = ReflectionHelper.findMethod(7876398530497662741L, digest);
                        try {
                            // The raw List cast is unchecked; the record trusts that the resolved
                            // method returns ConfigEntry items.
                            entries = (List) method.invoke(null, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                }
            }
            // The checks run in field order, so when several values are missing the message
            // reports the first: label, then host, path and token.
            if (label == null)
                throw new Exception(decodeString(-1153940280 - 2140, 1153940280 + 7792, (int) digest));
            if (host == null)
                throw new Exception(decodeString(-1153940280 - 2141, -1153940280 - 8471, (int) digest));
            if (path == null)
                throw new Exception(decodeString(-1153940280 - 2142, -1153940280 - 5802, (int) digest));
            if (token == null)
                throw new Exception(decodeString(-1153940280 - 2143, -1153940280 - -11456, (int) digest));
            // entries may still be null here when no list element was seen; see the constructor.
            return new XmlRecord(label, host, path, token, entries);
        } catch (Throwable thrown) {
            // Also catches the exceptions thrown above for missing values, and rethrows them as
            // they are, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Takes the same three parts that parse splits off its digest. It returns the trimmed text of
     * the element's first child, or null when there is no child or its node value is null.
     */
    private static String textOf(short symbol1, short symbol2, Element element, int symbol3) {
        long digest = ((long) (symbol1) << 48) | ((((long) (symbol2) << 48) >>> 16)) | ((((long) (symbol3) << 32) >>> 32));
        // Only the first child is read, so for "<x>a<!--c-->b</x>" the result is "a", not "ab".
        Node node = element.getFirstChild();
        String data = node == null ? null : node.getNodeValue();
        // Whitespace at both ends is removed, so "  abc \n" becomes "abc", and text that is only
        // blanks becomes an empty string.
        return data != null ? data.trim() : null;
    }

    /**
     * Reads the field that ReflectionHelper.findField resolves from the constant id and
     * organizeKey. Any lookup or access failure is rethrown unchecked.
     */
    public String getToken(long organizeKey) {
        try {
            return (String) ReflectionHelper.findField(-2039173845262708353L, organizeKey).get(this);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The three parts are joined into one long the same way as in textOf before the field lookup,
     * so a caller must pass the split form of the key.
     */
    public String getPath(short symbol1, short symbol2, int symbol3) {
        try {
            long digest = ((long) (symbol1) << 48) | ((((long) (symbol2) << 48) >>> 16)) | ((((long) (symbol3) << 32) >>> 32));
            return (String) ReflectionHelper.findField(-3770346704139271767L, digest).get(this);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same pattern as getToken: a constant id plus the caller's long select the field, which is
     * read from this instance.
     */
    public String getLabel(long digest) {
        try {
            return (String) ReflectionHelper.findField(934156376236082369L, digest).get(this);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns whatever the resolved field holds, cast to String; a field of another type would
     * fail with ClassCastException, rethrown unchanged.
     */
    public String getHost(long instance) {
        try {
            return (String) ReflectionHelper.findField(-8605017309142403743L, instance).get(this);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the stored list as it is, which is the read-only view made in the constructor, or
     * null when parse got no list.
     */
    public List getEntries(long rawIvRingBuffers) {
        try {
            return (List) ReflectionHelper.findField(330008273411045421L, rawIvRingBuffers).get(this);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so checked exceptions pass through
        // without being declared. The declared return type lets callers write "throw
        // sneakyThrow(x)", and the method never returns normally.
        throw (T) thrown;
    }

    /**
     * Filled once by the static initializer with 15 interned strings in unpacked order;
     * decodeString indexes it by key.
     */
    private static final String[] encryptedStrings;

    /**
     * Same size as the unpacked table; a slot stays null until decodeString first decodes that
     * key.
     */
    private static final String[] stringCache;

    // Unpacks the string table read by decodeString
    static {
        // The 15 slots must match the total number of chunks in both packed strings; one more
        // chunk would overflow the array.
        String[] unpacked = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The length of the first chunk comes from this initial value, 8; every later chunk's
        // length is read from the char just before it.
        char chunkLength = '\b';
        // Starting at -1 lets the increment at the top of the loop land on index 0 for the first
        // chunk.
        int offset = -1;
        // seed is mixed with a rotating salt; the second packed string uses a different seed, set
        // further down.
        int seed = 124;
        boolean lastPart = false;
        while (true) {
            // After the first chunk, offset points at a length char, and this increment steps past
            // it to the chunk's first char.
            offset++;
            // For example, with offset 0 and length 8 the chunk is chars 0 to 7; offset then moves
            // to 8, the char there gives the next length, and the next chunk starts at 9.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int salt;
                // The salt cycles through seven values by position, so chars 0 and 7 of a chunk
                // get the same salt.
                switch (index % 7) {
                    case 0:
                        salt = 55;
                        break;
                    case 1:
                        salt = 81;
                        break;
                    case 2:
                        salt = 106;
                        break;
                    case 3:
                        salt = 58;
                        break;
                    case 4:
                        salt = 120;
                        break;
                    case 5:
                        salt = 17;
                        break;
                    default:
                        salt = 9;
                        break;
                }
                // Each char is XORed with seed ^ salt; with seed 124 and index 0 the salt is 55,
                // giving a mask of 124 ^ 55 = 75.
                chars[index] = (char) (chars[index] ^ (seed ^ salt));
                index++;
            } while (index < chars.length);
            // Interning makes equal decoded strings share one instance.
            unpacked[count++] = new String(chars).intern();
            // If more chars remain, the char at the new offset becomes the next chunk length and
            // the loop continues with the same packed string.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // The flag ends the loop after the second packed string runs out; the first time
            // through, control falls to the reset below.
            if (lastPart) {
                break;
            }
            // Resets the cursor state for the second packed string: first chunk length '%' (37),
            // seed 42, and lastPart set so the next exhaustion stops the loop.
            packed = "";
            packedLength = "".length();
            chunkLength = '%';
            offset = -1;
            seed = 42;
            lastPart = true;
        }
        // Publishes the table only after all chunks are unpacked, together with an empty cache of
        // equal size.
        encryptedStrings = unpacked;
        stringCache = new String[15];
    }

    /**
     * Returns the decoded string for slot (i ^ k ^ 0x5444) & 0xFFFF. The first call for a slot
     * decodes it using j and k and caches the result, so later calls with the same slot return the
     * cached string whatever j is.
     */
    private static String decodeString(int i, int j, int k) {
        // The key must fall in 0 to 14; anything larger throws ArrayIndexOutOfBoundsException. For
        // example, i ^ k equal to 0x5446 gives key 2.
        int key = (i ^ k ^ 0x5444) & 0xFFFF;

        if (stringCache[key] == null) {
            // Works on a fresh char array, so the unpacked table itself is never altered.
            char[] encryptedChars = encryptedStrings[key].toCharArray();

            int mask = 0;
            // The low byte of the first stored char picks one of 256 masks; that first char is
            // itself decoded by the loop below.
            switch (encryptedChars[0] & 0xFF) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 206;
                    break;
                case 2:
                    mask = 193;
                    break;
                case 3:
                    mask = 196;
                    break;
                case 4:
                    mask = 180;
                    break;
                case 5:
                    mask = 81;
                    break;
                case 6:
                    mask = 25;
                    break;
                case 7:
                    mask = 156;
                    break;
                case 8:
                    mask = 68;
                    break;
                case 9:
                    mask = 39;
                    break;
                case 10:
                    mask = 135;
                    break;
                case 11:
                    mask = 71;
                    break;
                case 12:
                    mask = 247;
                    break;
                case 13:
                    mask = 117;
                    break;
                case 14:
                    mask = 192;
                    break;
                case 15:
                    mask = 78;
                    break;
                case 16:
                    mask = 70;
                    break;
                case 17:
                    mask = 87;
                    break;
                case 18:
                    mask = 16;
                    break;
                case 19:
                    mask = 56;
                    break;
                case 20:
                    mask = 109;
                    break;
                case 21:
                    mask = 90;
                    break;
                case 22:
                    mask = 34;
                    break;
                case 23:
                    mask = 9;
                    break;
                case 24:
                    mask = 221;
                    break;
                case 25:
                    mask = 29;
                    break;
                case 26:
                    mask = 48;
                    break;
                case 27:
                    mask = 140;
                    break;
                case 28:
                    mask = 98;
                    break;
                case 29:
                    mask = 199;
                    break;
                case 30:
                    mask = 105;
                    break;
                case 31:
                    mask = 69;
                    break;
                case 32:
                    mask = 197;
                    break;
                case 33:
                    mask = 114;
                    break;
                case 34:
                    mask = 73;
                    break;
                case 35:
                    mask = 253;
                    break;
                case 36:
                    mask = 85;
                    break;
                case 37:
                    mask = 116;
                    break;
                case 38:
                    mask = 42;
                    break;
                case 39:
                    mask = 28;
                    break;
                case 40:
                    mask = 139;
                    break;
                case 41:
                    mask = 144;
                    break;
                case 42:
                    mask = 163;
                    break;
                case 43:
                    mask = 137;
                    break;
                case 44:
                    mask = 157;
                    break;
                case 45:
                    mask = 245;
                    break;
                case 46:
                    mask = 77;
                    break;
                case 47:
                    mask = 252;
                    break;
                case 48:
                    mask = 179;
                    break;
                case 49:
                    mask = 175;
                    break;
                case 50:
                    mask = 6;
                    break;
                case 51:
                    mask = 31;
                    break;
                case 52:
                    mask = 143;
                    break;
                case 53:
                    mask = 2;
                    break;
                case 54:
                    mask = 243;
                    break;
                case 55:
                    mask = 212;
                    break;
                case 56:
                    mask = 231;
                    break;
                case 57:
                    mask = 95;
                    break;
                case 58:
                    mask = 190;
                    break;
                case 59:
                    mask = 103;
                    break;
                case 60:
                    mask = 182;
                    break;
                case 61:
                    mask = 24;
                    break;
                case 62:
                    mask = 32;
                    break;
                case 63:
                    mask = 236;
                    break;
                case 64:
                    mask = 204;
                    break;
                case 65:
                    mask = 64;
                    break;
                case 66:
                    mask = 75;
                    break;
                case 67:
                    mask = 234;
                    break;
                case 68:
                    mask = 110;
                    break;
                case 69:
                    mask = 150;
                    break;
                case 70:
                    mask = 149;
                    break;
                case 71:
                    mask = 249;
                    break;
                case 72:
                    mask = 169;
                    break;
                case 73:
                    mask = 241;
                    break;
                case 74:
                    mask = 8;
                    break;
                case 75:
                    mask = 82;
                    break;
                case 76:
                    mask = 183;
                    break;
                case 77:
                    mask = 46;
                    break;
                case 78:
                    mask = 10;
                    break;
                case 79:
                    mask = 97;
                    break;
                case 80:
                    mask = 51;
                    break;
                case 81:
                    mask = 40;
                    break;
                case 82:
                    mask = 53;
                    break;
                case 83:
                    mask = 195;
                    break;
                case 84:
                    mask = 80;
                    break;
                case 85:
                    mask = 147;
                    break;
                case 86:
                    mask = 233;
                    break;
                case 87:
                    mask = 37;
                    break;
                case 88:
                    mask = 11;
                    break;
                case 89:
                    mask = 189;
                    break;
                case 90:
                    mask = 226;
                    break;
                case 91:
                    mask = 19;
                    break;
                case 92:
                    mask = 52;
                    break;
                case 93:
                    mask = 128;
                    break;
                case 94:
                    mask = 122;
                    break;
                case 95:
                    mask = 185;
                    break;
                case 96:
                    mask = 142;
                    break;
                case 97:
                    mask = 119;
                    break;
                case 98:
                    mask = 176;
                    break;
                case 99:
                    mask = 36;
                    break;
                case 100:
                    mask = 237;
                    break;
                case 101:
                    mask = 3;
                    break;
                case 102:
                    mask = 168;
                    break;
                case 103:
                    mask = 107;
                    break;
                case 104:
                    mask = 229;
                    break;
                case 105:
                    mask = 4;
                    break;
                case 106:
                    mask = 171;
                    break;
                case 107:
                    mask = 242;
                    break;
                case 108:
                    mask = 133;
                    break;
                case 109:
                    mask = 101;
                    break;
                case 110:
                    mask = 94;
                    break;
                case 111:
                    mask = 66;
                    break;
                case 112:
                    mask = 198;
                    break;
                case 113:
                    mask = 227;
                    break;
                case 114:
                    mask = 232;
                    break;
                case 115:
                    mask = 49;
                    break;
                case 116:
                    mask = 151;
                    break;
                case 117:
                    mask = 159;
                    break;
                case 118:
                    mask = 222;
                    break;
                case 119:
                    mask = 115;
                    break;
                case 120:
                    mask = 146;
                    break;
                case 121:
                    mask = 186;
                    break;
                case 122:
                    mask = 209;
                    break;
                case 123:
                    mask = 250;
                    break;
                case 124:
                    mask = 43;
                    break;
                case 125:
                    mask = 161;
                    break;
                case 126:
                    mask = 200;
                    break;
                case 127:
                    mask = 58;
                    break;
                case 128:
                    mask = 213;
                    break;
                case 129:
                    mask = 47;
                    break;
                case 130:
                    mask = 5;
                    break;
                case 131:
                    mask = 76;
                    break;
                case 132:
                    mask = 93;
                    break;
                case 133:
                    mask = 33;
                    break;
                case 134:
                    mask = 83;
                    break;
                case 135:
                    mask = 45;
                    break;
                case 136:
                    mask = 104;
                    break;
                case 137:
                    mask = 216;
                    break;
                case 138:
                    mask = 215;
                    break;
                case 139:
                    mask = 167;
                    break;
                case 140:
                    mask = 184;
                    break;
                case 141:
                    mask = 208;
                    break;
                case 142:
                    mask = 15;
                    break;
                case 143:
                    mask = 41;
                    break;
                case 144:
                    mask = 217;
                    break;
                case 145:
                    mask = 205;
                    break;
                case 146:
                    mask = 124;
                    break;
                case 147:
                    mask = 164;
                    break;
                case 148:
                    mask = 1;
                    break;
                case 149:
                    mask = 160;
                    break;
                case 150:
                    mask = 165;
                    break;
                case 151:
                    mask = 14;
                    break;
                case 152:
                    mask = 228;
                    break;
                case 153:
                    mask = 126;
                    break;
                case 154:
                    mask = 86;
                    break;
                case 155:
                    mask = 187;
                    break;
                case 156:
                    mask = 235;
                    break;
                case 157:
                    mask = 111;
                    break;
                case 158:
                    mask = 178;
                    break;
                case 159:
                    mask = 172;
                    break;
                case 160:
                    mask = 240;
                    break;
                case 161:
                    mask = 130;
                    break;
                case 162:
                    mask = 207;
                    break;
                case 163:
                    mask = 177;
                    break;
                case 164:
                    mask = 91;
                    break;
                case 165:
                    mask = 27;
                    break;
                case 166:
                    mask = 202;
                    break;
                case 167:
                    mask = 214;
                    break;
                case 168:
                    mask = 12;
                    break;
                case 169:
                    mask = 113;
                    break;
                case 170:
                    mask = 201;
                    break;
                case 171:
                    mask = 26;
                    break;
                case 172:
                    mask = 220;
                    break;
                case 173:
                    mask = 13;
                    break;
                case 174:
                    mask = 230;
                    break;
                case 175:
                    mask = 50;
                    break;
                case 176:
                    mask = 30;
                    break;
                case 177:
                    mask = 23;
                    break;
                case 178:
                    mask = 22;
                    break;
                case 179:
                    mask = 166;
                    break;
                case 180:
                    mask = 21;
                    break;
                case 181:
                    mask = 106;
                    break;
                case 182:
                    mask = 63;
                    break;
                case 183:
                    mask = 254;
                    break;
                case 184:
                    mask = 152;
                    break;
                case 185:
                    mask = 225;
                    break;
                case 186:
                    mask = 112;
                    break;
                case 187:
                    mask = 129;
                    break;
                case 188:
                    mask = 138;
                    break;
                case 189:
                    mask = 148;
                    break;
                case 190:
                    mask = 44;
                    break;
                case 191:
                    mask = 136;
                    break;
                case 192:
                    mask = 62;
                    break;
                case 193:
                    mask = 35;
                    break;
                case 194:
                    mask = 60;
                    break;
                case 195:
                    mask = 173;
                    break;
                case 196:
                    mask = 102;
                    break;
                case 197:
                    mask = 89;
                    break;
                case 198:
                    mask = 211;
                    break;
                case 199:
                    mask = 92;
                    break;
                case 200:
                    mask = 219;
                    break;
                case 201:
                    mask = 100;
                    break;
                case 202:
                    mask = 38;
                    break;
                case 203:
                    mask = 181;
                    break;
                case 204:
                    mask = 255;
                    break;
                case 205:
                    mask = 158;
                    break;
                case 206:
                    mask = 61;
                    break;
                case 207:
                    mask = 244;
                    break;
                case 208:
                    mask = 0;
                    break;
                case 209:
                    mask = 84;
                    break;
                case 210:
                    mask = 55;
                    break;
                case 211:
                    mask = 99;
                    break;
                case 212:
                    mask = 59;
                    break;
                case 213:
                    mask = 170;
                    break;
                case 214:
                    mask = 145;
                    break;
                case 215:
                    mask = 218;
                    break;
                case 216:
                    mask = 134;
                    break;
                case 217:
                    mask = 120;
                    break;
                case 218:
                    mask = 67;
                    break;
                case 219:
                    mask = 57;
                    break;
                case 220:
                    mask = 123;
                    break;
                case 221:
                    mask = 121;
                    break;
                case 222:
                    mask = 224;
                    break;
                case 223:
                    mask = 96;
                    break;
                case 224:
                    mask = 246;
                    break;
                case 225:
                    mask = 191;
                    break;
                case 226:
                    mask = 131;
                    break;
                case 227:
                    mask = 155;
                    break;
                case 228:
                    mask = 188;
                    break;
                case 229:
                    mask = 54;
                    break;
                case 230:
                    mask = 7;
                    break;
                case 231:
                    mask = 154;
                    break;
                case 232:
                    mask = 239;
                    break;
                case 233:
                    mask = 132;
                    break;
                case 234:
                    mask = 65;
                    break;
                case 235:
                    mask = 238;
                    break;
                case 236:
                    mask = 141;
                    break;
                case 237:
                    mask = 79;
                    break;
                case 238:
                    mask = 162;
                    break;
                case 239:
                    mask = 74;
                    break;
                case 240:
                    mask = 223;
                    break;
                case 241:
                    mask = 174;
                    break;
                case 242:
                    mask = 194;
                    break;
                case 243:
                    mask = 248;
                    break;
                case 244:
                    mask = 153;
                    break;
                case 245:
                    mask = 108;
                    break;
                case 246:
                    mask = 72;
                    break;
                case 247:
                    mask = 20;
                    break;
                case 248:
                    mask = 125;
                    break;
                case 249:
                    mask = 127;
                    break;
                case 250:
                    mask = 17;
                    break;
                case 251:
                    mask = 18;
                    break;
                case 252:
                    mask = 203;
                    break;
                case 253:
                    mask = 210;
                    break;
                case 254:
                    mask = 251;
                    break;
                default:
                    mask = 118;
                    break;
            }

            // hash1 is the low byte of j ^ k minus the mask, wrapped into 0 to 255. For a low byte
            // of 16 and mask 88 this gives 16 - 88 = -72, then 184.
            int hash1 = ((j ^ k) & 0xFF) - mask;
            if (hash1 < 0) {
                hash1 += 256;
            }
            // hash2 does the same with the second byte of j ^ k; bits above 16 are masked off
            // first.
            int hash2 = (((j ^ k) & 0xFFFF) >>> 8) - mask;
            if (hash2 < 0) {
                hash2 += 256;
            }

            // Even positions use hash1 and odd positions use hash2, so the two halves of the
            // string form two separate chains.
            for (int index = 0; index < encryptedChars.length; index = index + 1) {
                if (index % 2 == 0) {
                    encryptedChars[index] = (char) (encryptedChars[index] ^ hash1);
                    // The hash is rotated right by 3 within 8 bits and then XORed with the char
                    // just decoded, so each char depends on every earlier char of the same parity.
                    // With hash 184 and decoded 'A' (65), the rotation gives 23 and the next hash
                    // is 23 ^ 65 = 86.
                    hash1 = (hash1 >>> 3 | hash1 << 5) ^ encryptedChars[index];
                    hash1 =  hash1 & 0xFF;
                } else {
                    encryptedChars[index] = (char) (encryptedChars[index] ^ hash2);
                    hash2 = (hash2 >>> 3 | hash2 << 5) ^ encryptedChars[index];
                    hash2 = hash2 & 0xFF;
                }
            }

            // Stored interned, so repeat calls return the same instance without decoding again.
            stringCache[key] = new String(encryptedChars).intern();
        }
        return stringCache[key];
    }

}
