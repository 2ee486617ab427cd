package com.intellij.ide.remote2;

import com.intellij.licensing.model.BaseResponse;
import com.jetbrains.ls.responses.EncodedAsset;
import com.jetbrains.ls.responses.License;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class EncodedAssetResponse extends BaseResponse {

    protected final String name;
    protected final String kind;
    @NotNull
    private final EncodedAsset asset;
    @NotNull
    private final License license;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Builds the encrypted string table that decode() reads from.
    static {
        String[] table = new String[12];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = 62;
        int index = -1;
        outer:
        while (true) {
            String chunk = data.substring(++index, index + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int position = 0;
                do {
                    int mask;
                    switch (position % 7) {
                        case 0 -> {
                            mask = 0x68;
                        }
                        case 1 -> {
                            mask = 0x1a;
                        }
                        case 2 -> {
                            mask = 0x2a;
                        }
                        case 3 -> {
                            mask = 0x2e;
                        }
                        case 4 -> {
                            mask = 0x46;
                        }
                        case 5 -> {
                            mask = 0x32;
                        }
                        default -> {
                            mask = 0x20;
                        }
                    }
                    chars[position] = (char) (chars[position] ^ (21 ^ mask));
                    position++;
                } while (position < chars.length);
                String decoded = new String(chars).intern();
                switch (pass) {
                    case 0:
                        table[count++] = decoded;
                        if ((index += chunkLength) < length) {
                            chunkLength = data.charAt(index);
                            break;
                        }
                        encodedStrings = table;
                        decodedStrings = new String[12];
                        break outer;
                    default:
                        table[count++] = decoded;
                        if ((index += chunkLength) < length) {
                            chunkLength = data.charAt(index);
                            continue outer;
                        }
                        data = "";
                        length = data.length();
                        chunkLength = 9;
                        index = -1;
                        break;
                }
                chunk = data.substring(++index, index + chunkLength);
                pass = 0;
            }
        }
    }

    public EncodedAssetResponse(@NotNull String name, short first, @NotNull String assetKind, @NotNull short second, @NotNull EncodedAsset asset, int type, @NotNull License license) {
        long key = (long) first << 48 | (long) second << 48 >>> 16 | (long) type << 32 >>> 32;
        if (name == null) {
            throwFor(0);
        }
        if (asset == null) {
            throwFor(1);
        }
        if (license == null) {
            throwFor(2);
        }
        this.asset = asset;
        this.license = license;
        this.name = name;
        this.kind = assetKind;
    }

    @Override
    public final String getTitle(long key) {
        return "";
    }

    @NotNull
    public String resolveString(long key) {
        try {
            long mixed = key ^ 0xd0ead2fdacbL;
            try {
                Object[] args = com.jetbrains.codeWithMe.model.ReflectionHelper.packArgs(mixed);
                Method method = com.jetbrains.codeWithMe.model.ReflectionHelper.findMethod(5711723759850440765L, key);
                Object target;
                try {
                    target = method.invoke(this, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] noArgs = com.jetbrains.codeWithMe.model.ReflectionHelper.emptyArgs();
                Method accessor = com.jetbrains.codeWithMe.model.ReflectionHelper.findMethod(5496668920074399286L, key);
                String result;
                try {
                    result = (String) accessor.invoke(target, noArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (key >= 0L && result == null) {
                    Object[] failureArgs = com.jetbrains.codeWithMe.model.ReflectionHelper.packArgs(3);
                    Method failure = com.jetbrains.codeWithMe.model.ReflectionHelper.findMethod(5353383724394496530L, key);
                    try {
                        failure.invoke(null, failureArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return result;
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    @NotNull
    public EncodedAsset getAsset(long key) {
        try {
            try {
                EncodedAsset result = (EncodedAsset) com.jetbrains.codeWithMe.model.ReflectionHelper.findField(-3950724195653686393L, key).get(this);
                if (key > 0 && result == null) {
                    Object[] args = com.jetbrains.codeWithMe.model.ReflectionHelper.packArgs(4);
                    Method method = com.jetbrains.codeWithMe.model.ReflectionHelper.findMethod(-3950662971999075979L, key);
                    try {
                        method.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return result;
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    @NotNull
    protected License getLicense(long key) {
        try {
            try {
                License result = (License) com.jetbrains.codeWithMe.model.ReflectionHelper.findField(-8034212413842614787L, key).get(this);
                if (key > 0 && result == null) {
                    Object[] args = com.jetbrains.codeWithMe.model.ReflectionHelper.packArgs(5);
                    Method method = com.jetbrains.codeWithMe.model.ReflectionHelper.findMethod(-8034413845713020711L, key);
                    try {
                        method.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return result;
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    @Nullable
    public String getDescription(long key) {
        try {
            return (String) com.jetbrains.codeWithMe.model.ReflectionHelper.findField(-7926812936701426141L, key).get(this);
        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    @NotNull
    public String getSummary(long key) {
        try {
            try {
                String result = (String) com.jetbrains.codeWithMe.model.ReflectionHelper.findField(-4612380494138420365L, key).get(this);
                if (key > 0 && result == null) {
                    Object[] args = com.jetbrains.codeWithMe.model.ReflectionHelper.packArgs(6);
                    Method method = com.jetbrains.codeWithMe.model.ReflectionHelper.findMethod(-4612410114071021660L, key);
                    try {
                        method.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return result;
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    public char getMarker(long key) {
        return '\u0000';
    }

    @Override
    public Date getDate(long key) {
        return new Date(System.currentTimeMillis());
    }

    public char readChar(short first, short second, int third) {
        return '\u0000';
    }

    public boolean isEnabled(short first, short second, int third) {
        try {
            long key = (long) first << 48 | (long) second << 48 >>> 16 | (long) third << 32 >>> 32;
            long mixed = key ^ 0x72f471076362L;
            int high = (int) (mixed >>> 48);
            int middle = (int) (mixed << 16 >>> 48);
            int low = (int) (mixed << 32 >>> 32);
            int mode = FlowGuard.isPrimary() ? 1 : 0;
            try {
                Object[] args = com.jetbrains.codeWithMe.model.ReflectionHelper.packArgs((short) high, (short) middle, low);
                Method method = com.jetbrains.codeWithMe.model.ReflectionHelper.findMethod(-4354892461916630081L, key);
                char result;
                try {
                    result = (Character) method.invoke(this, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                int expected = mode;
                if (third > 0) {
                    if (expected == 0) {
                        return (result & 1) != 0;
                    }
                    expected = 67;
                }
                result = result == expected ? '\u0001' : '\0';
                return (result & 1) != 0;
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    @Override
    public boolean isVisible(long key) {
        try {
            long mixed = key ^ 0xa5f71a12dfbL;
            int high = (int) (mixed >>> 48);
            int middle = (int) (mixed << 16 >>> 48);
            int low = (int) (mixed << 32 >>> 32);
            int mode = FlowGuard.isPrimary() ? 1 : 0;
            try {
                Object[] args = com.jetbrains.codeWithMe.model.ReflectionHelper.packArgs((short) high, (short) middle, low);
                Method method = com.jetbrains.codeWithMe.model.ReflectionHelper.findMethod(-8284045191308337882L, key);
                char result;
                try {
                    result = (Character) method.invoke(this, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                int expected = mode;
                if (key >= 0L) {
                    if (expected == 0) {
                        return (result & 1) != 0;
                    }
                    expected = 80;
                }
                result = result == expected ? '\u0001' : '\0';
                return (result & 1) != 0;
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    @Override
    public boolean isReadable(long key) {
        try {
            long mixed = key ^ 0x74f62427b5b7L;
            int high = (int) (mixed >>> 48);
            int middle = (int) (mixed << 16 >>> 48);
            int low = (int) (mixed << 32 >>> 32);
            int mode = FlowGuard.isSecondary() ? 1 : 0;
            try {
                Object[] args = com.jetbrains.codeWithMe.model.ReflectionHelper.packArgs((short) high, (short) middle, low);
                Method method = com.jetbrains.codeWithMe.model.ReflectionHelper.findMethod(1532726232889558378L, key);
                char result;
                try {
                    result = (Character) method.invoke(this, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                int expected = mode;
                if (key > 0L) {
                    if (expected != 0) {
                        return (result & 1) != 0;
                    }
                    expected = 69;
                }
                result = result == expected ? '\u0001' : '\0';
                return (result & 1) != 0;
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    @Override
    public boolean isWritable(long key) {
        try {
            long mixed = key ^ 0x10e4f5814e57L;
            int high = (int) (mixed >>> 48);
            int middle = (int) (mixed << 16 >>> 48);
            int low = (int) (mixed << 32 >>> 32);
            int mode = FlowGuard.isSecondary() ? 1 : 0;
            try {
                Object[] args = com.jetbrains.codeWithMe.model.ReflectionHelper.packArgs((short) high, (short) middle, low);
                Method method = com.jetbrains.codeWithMe.model.ReflectionHelper.findMethod(-1250537858315780470L, key);
                char result;
                try {
                    result = (Character) method.invoke(this, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                int expected = mode;
                if (key >= 0L) {
                    if (expected != 0) {
                        return (result & 1) != 0;
                    }
                    expected = 79;
                }
                result = result == expected ? '\u0001' : '\0';
                return (result & 1) != 0;
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    @Override
    public boolean isHidden(long key) {
        try {
            long mixed = key ^ 0x41baa7f5ffd7L;
            int high = (int) (mixed >>> 48);
            int middle = (int) (mixed << 16 >>> 48);
            int low = (int) (mixed << 32 >>> 32);
            int mode = FlowGuard.isPrimary() ? 1 : 0;
            try {
                Object[] args = com.jetbrains.codeWithMe.model.ReflectionHelper.packArgs((short) high, (short) middle, low);
                Method method = com.jetbrains.codeWithMe.model.ReflectionHelper.findMethod(6855995064923737866L, key);
                char result;
                try {
                    result = (Character) method.invoke(this, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                int expected = mode;
                if (key >= 0L) {
                    if (expected == 0) {
                        return (result & 1) != 0;
                    }
                    expected = 76;
                }
                result = result == expected ? '\u0001' : '\0';
                return (result & 1) != 0;
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    @Override
    public boolean isSelected(short first, short second, int third) {
        try {
            long key = (long) first << 48 | (long) second << 48 >>> 16 | (long) third << 32 >>> 32;
            long mixed = key ^ 0x1166e6684784L;
            int high = (int) (mixed >>> 48);
            int middle = (int) (mixed << 16 >>> 48);
            int low = (int) (mixed << 32 >>> 32);
            int mode = FlowGuard.isSecondary() ? 1 : 0;
            try {
                Object[] args = com.jetbrains.codeWithMe.model.ReflectionHelper.packArgs((short) high, (short) middle, low);
                Method method = com.jetbrains.codeWithMe.model.ReflectionHelper.findMethod(-1768168682325674151L, key);
                char result;
                try {
                    result = (Character) method.invoke(this, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                int expected = mode;
                if (second > 0) {
                    if (expected != 0) {
                        return (result & 1) != 0;
                    }
                    expected = 70;
                }
                result = result == expected ? '\u0001' : '\0';
                return (result & 1) != 0;
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    public boolean isLocked(short first, short second, int third) {
        try {
            long key = (long) first << 48 | (long) second << 48 >>> 16 | (long) third << 32 >>> 32;
            long mixed = key ^ 0x3a30908208b5L;
            int mode = FlowGuard.isPrimary() ? 1 : 0;
            try {
                Object[] args = com.jetbrains.codeWithMe.model.ReflectionHelper.packArgs(mixed);
                Method method = com.jetbrains.codeWithMe.model.ReflectionHelper.findMethod(-6854860786998787558L, key);
                char result;
                try {
                    result = (Character) method.invoke(this, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                int expected = mode;
                if (second >= 0) {
                    if (expected == 0) {
                        return (result & 1) != 0;
                    }
                    expected = 65;
                }
                result = result == expected ? '\u0001' : '\0';
                return (result & 1) != 0;
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    public boolean isExpired(long key) {
        try {
            long mixed = key ^ 0x6032800d4170L;
            int mode = FlowGuard.isPrimary() ? 1 : 0;
            try {
                Object[] args = com.jetbrains.codeWithMe.model.ReflectionHelper.packArgs(mixed);
                Method method = com.jetbrains.codeWithMe.model.ReflectionHelper.findMethod(-1649445094956102689L, key);
                char result;
                try {
                    result = (Character) method.invoke(this, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                int expected = mode;
                if (key >= 0L) {
                    if (expected == 0) {
                        return (result & 1) != 0;
                    }
                    expected = 68;
                }
                result = result == expected ? '\u0001' : '\0';
                return (result & 1) != 0;
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    public boolean isDeleted(short first, short second, int third) {
        try {
            long key = (long) first << 48 | (long) second << 48 >>> 16 | (long) third << 32 >>> 32;
            long mixed = key ^ 0x1d9b31a740edL;
            int mode = FlowGuard.isSecondary() ? 1 : 0;
            try {
                Object[] args = com.jetbrains.codeWithMe.model.ReflectionHelper.packArgs(mixed);
                Method method = com.jetbrains.codeWithMe.model.ReflectionHelper.findMethod(-1691519726036219326L, key);
                char result;
                try {
                    result = (Character) method.invoke(this, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                int expected = mode;
                if (third < 0) {
                    if (expected != 0) {
                        return (result & 1) != 0;
                    }
                    expected = 83;
                }
                result = result == expected ? '\u0001' : '\0';
                return (result & 1) != 0;
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    // Throws for a null parameter (reasons 0-2) or a null return value (reasons 3-6).
    private static void throwFor(int reason) {
        long key = 22998290847785L;
        boolean primary = FlowGuard.isPrimary();
        String format;
        try {
            switch (reason) {
                case 3, 4, 5, 6 -> {
                    format = decode(1259058420 - 21903, 1259058420 - (char) -24458, (int) key);
                }
                default -> {
                    format = decode(1259058420 - 21904, 1259058420 - 29964, (int) key);
                }
            }
            Object[] args = new Object[primary ? (switch (reason) {
                case 3, 4, 5, 6 -> {
                    yield 2;
                }
                default -> {
                    yield 3;
                }
            }) : reason];
            if (primary) switch (reason) {
                case 1:
                    args[0] = decode(1259058420 - 21901, -1259058420 - -16030, (int) key);
                    break;
                case 2:
                    args[0] = decode(1259058420 - 21908, 1259058420 - 18507, (int) key);
                    break;
                case 3, 4, 5, 6:
                    args[0] = decode(1259058420 - 21907, 1259058420 - 17319, (int) key);
                    break;
                default:
                    args[0] = decode(1259058420 - 21902, -1259058420 - -30018, (int) key);
                    break;
            }
            // Without the primary flag each case falls through to the next one.
            switch (reason) {
                default:
                    args[1] = decode(1259058420 - 21906, 1259058420 - 28866, (int) key);
                    if (primary) {
                        break;
                    }
                case 3:
                    args[1] = decode(1259058420 - 21905, -1259058420 - -(char) -30088, (int) key);
                    if (primary) {
                        break;
                    }
                case 4:
                    args[1] = decode(1259058420 - 21896, 1259058420 - (char) -22590, (int) key);
                    if (primary) {
                        break;
                    }
                case 5:
                    args[1] = decode(1259058420 - 21895, -1259058420 - -23243, (int) key);
                    if (primary) {
                        break;
                    }
                case 6:
                    args[1] = decode(1259058420 - 21894, 1259058420 - 23338, (int) key);
                    break;
            }
            switch (reason) {
                case 3:
                case 4:
                case 5:
                case 6:
                    break;
                default:
                    args[2] = decode(1259058420 - 21893, -1259058420 - -(char) -20372, (int) key);
                    break;
            }
            throw switch (reason) {
                case 3, 4, 5, 6 -> {
                    yield new IllegalStateException(String.format(format, args));
                }
                default -> {
                    yield new IllegalArgumentException(String.format(format, args));
                }
            };
        } catch (IllegalArgumentException e) {
            throw unwrap(e);
        }
    }

    private static IllegalArgumentException unwrap(IllegalArgumentException e) {
        return e;
    }

    // Decrypts one entry of the string table and caches it.
    private static java.lang.String decode(final int slotKey, final int cipherKey, final int salt) {
        final int slot = ((slotKey ^ salt) ^ 0xffff874d) & 65535;
        if (decodedStrings[slot] == null) {
            final char[] chars = encodedStrings[slot].toCharArray();
            final int seed;
            switch (chars[0] & 255) {
                case 0: {
                    seed = 163;
                    break;
                }
                case 1: {
                    seed = 37;
                    break;
                }
                case 2: {
                    seed = 26;
                    break;
                }
                case 3: {
                    seed = 72;
                    break;
                }
                case 4: {
                    seed = 32;
                    break;
                }
                case 5: {
                    seed = 231;
                    break;
                }
                case 6: {
                    seed = 104;
                    break;
                }
                case 7: {
                    seed = 146;
                    break;
                }
                case 8: {
                    seed = 180;
                    break;
                }
                case 9: {
                    seed = 95;
                    break;
                }
                case 10: {
                    seed = 79;
                    break;
                }
                case 11: {
                    seed = 145;
                    break;
                }
                case 12: {
                    seed = 172;
                    break;
                }
                case 13: {
                    seed = 198;
                    break;
                }
                case 14: {
                    seed = 34;
                    break;
                }
                case 15: {
                    seed = 211;
                    break;
                }
                case 16: {
                    seed = 55;
                    break;
                }
                case 17: {
                    seed = 113;
                    break;
                }
                case 18: {
                    seed = 229;
                    break;
                }
                case 19: {
                    seed = 111;
                    break;
                }
                case 20: {
                    seed = 59;
                    break;
                }
                case 21: {
                    seed = 43;
                    break;
                }
                case 22: {
                    seed = 193;
                    break;
                }
                case 23: {
                    seed = 155;
                    break;
                }
                case 24: {
                    seed = 86;
                    break;
                }
                case 25: {
                    seed = 251;
                    break;
                }
                case 26: {
                    seed = 158;
                    break;
                }
                case 27: {
                    seed = 184;
                    break;
                }
                case 28: {
                    seed = 42;
                    break;
                }
                case 29: {
                    seed = 192;
                    break;
                }
                case 30: {
                    seed = 22;
                    break;
                }
                case 31: {
                    seed = 134;
                    break;
                }
                case 32: {
                    seed = 125;
                    break;
                }
                case 33: {
                    seed = 78;
                    break;
                }
                case 34: {
                    seed = 7;
                    break;
                }
                case 35: {
                    seed = 138;
                    break;
                }
                case 36: {
                    seed = 23;
                    break;
                }
                case 37: {
                    seed = 139;
                    break;
                }
                case 38: {
                    seed = 189;
                    break;
                }
                case 39: {
                    seed = 109;
                    break;
                }
                case 40: {
                    seed = 213;
                    break;
                }
                case 41: {
                    seed = 96;
                    break;
                }
                case 42: {
                    seed = 149;
                    break;
                }
                case 43: {
                    seed = 80;
                    break;
                }
                case 44: {
                    seed = 130;
                    break;
                }
                case 45: {
                    seed = 8;
                    break;
                }
                case 46: {
                    seed = 183;
                    break;
                }
                case 47: {
                    seed = 58;
                    break;
                }
                case 48: {
                    seed = 245;
                    break;
                }
                case 49: {
                    seed = 131;
                    break;
                }
                case 50: {
                    seed = 5;
                    break;
                }
                case 51: {
                    seed = 48;
                    break;
                }
                case 52: {
                    seed = 159;
                    break;
                }
                case 53: {
                    seed = 175;
                    break;
                }
                case 54: {
                    seed = 200;
                    break;
                }
                case 55: {
                    seed = 99;
                    break;
                }
                case 56: {
                    seed = 92;
                    break;
                }
                case 57: {
                    seed = 225;
                    break;
                }
                case 58: {
                    seed = 50;
                    break;
                }
                case 59: {
                    seed = 157;
                    break;
                }
                case 60: {
                    seed = 71;
                    break;
                }
                case 61: {
                    seed = 179;
                    break;
                }
                case 62: {
                    seed = 186;
                    break;
                }
                case 63: {
                    seed = 148;
                    break;
                }
                case 64: {
                    seed = 188;
                    break;
                }
                case 65: {
                    seed = 144;
                    break;
                }
                case 66: {
                    seed = 85;
                    break;
                }
                case 67: {
                    seed = 224;
                    break;
                }
                case 68: {
                    seed = 61;
                    break;
                }
                case 69: {
                    seed = 194;
                    break;
                }
                case 70: {
                    seed = 129;
                    break;
                }
                case 71: {
                    seed = 57;
                    break;
                }
                case 72: {
                    seed = 94;
                    break;
                }
                case 73: {
                    seed = 235;
                    break;
                }
                case 74: {
                    seed = 237;
                    break;
                }
                case 75: {
                    seed = 185;
                    break;
                }
                case 76: {
                    seed = 91;
                    break;
                }
                case 77: {
                    seed = 232;
                    break;
                }
                case 78: {
                    seed = 116;
                    break;
                }
                case 79: {
                    seed = 46;
                    break;
                }
                case 80: {
                    seed = 152;
                    break;
                }
                case 81: {
                    seed = 246;
                    break;
                }
                case 82: {
                    seed = 253;
                    break;
                }
                case 83: {
                    seed = 101;
                    break;
                }
                case 84: {
                    seed = 90;
                    break;
                }
                case 85: {
                    seed = 136;
                    break;
                }
                case 86: {
                    seed = 108;
                    break;
                }
                case 87: {
                    seed = 190;
                    break;
                }
                case 88: {
                    seed = 137;
                    break;
                }
                case 89: {
                    seed = 178;
                    break;
                }
                case 90: {
                    seed = 147;
                    break;
                }
                case 91: {
                    seed = 93;
                    break;
                }
                case 92: {
                    seed = 250;
                    break;
                }
                case 93: {
                    seed = 53;
                    break;
                }
                case 94: {
                    seed = 100;
                    break;
                }
                case 95: {
                    seed = 182;
                    break;
                }
                case 96: {
                    seed = 168;
                    break;
                }
                case 97: {
                    seed = 233;
                    break;
                }
                case 98: {
                    seed = 166;
                    break;
                }
                case 99: {
                    seed = 27;
                    break;
                }
                case 100: {
                    seed = 127;
                    break;
                }
                case 101: {
                    seed = 66;
                    break;
                }
                case 102: {
                    seed = 124;
                    break;
                }
                case 103: {
                    seed = 21;
                    break;
                }
                case 104: {
                    seed = 87;
                    break;
                }
                case 105: {
                    seed = 84;
                    break;
                }
                case 106: {
                    seed = 167;
                    break;
                }
                case 107: {
                    seed = 121;
                    break;
                }
                case 108: {
                    seed = 9;
                    break;
                }
                case 109: {
                    seed = 177;
                    break;
                }
                case 110: {
                    seed = 191;
                    break;
                }
                case 111: {
                    seed = 122;
                    break;
                }
                case 112: {
                    seed = 2;
                    break;
                }
                case 113: {
                    seed = 242;
                    break;
                }
                case 114: {
                    seed = 70;
                    break;
                }
                case 115: {
                    seed = 6;
                    break;
                }
                case 116: {
                    seed = 68;
                    break;
                }
                case 117: {
                    seed = 181;
                    break;
                }
                case 118: {
                    seed = 0;
                    break;
                }
                case 119: {
                    seed = 82;
                    break;
                }
                case 120: {
                    seed = 208;
                    break;
                }
                case 121: {
                    seed = 12;
                    break;
                }
                case 122: {
                    seed = 244;
                    break;
                }
                case 123: {
                    seed = 154;
                    break;
                }
                case 124: {
                    seed = 69;
                    break;
                }
                case 125: {
                    seed = 36;
                    break;
                }
                case 126: {
                    seed = 215;
                    break;
                }
                case 127: {
                    seed = 126;
                    break;
                }
                case 128: {
                    seed = 52;
                    break;
                }
                case 129: {
                    seed = 234;
                    break;
                }
                case 130: {
                    seed = 241;
                    break;
                }
                case 131: {
                    seed = 199;
                    break;
                }
                case 132: {
                    seed = 132;
                    break;
                }
                case 133: {
                    seed = 15;
                    break;
                }
                case 134: {
                    seed = 4;
                    break;
                }
                case 135: {
                    seed = 128;
                    break;
                }
                case 136: {
                    seed = 38;
                    break;
                }
                case 137: {
                    seed = 45;
                    break;
                }
                case 138: {
                    seed = 3;
                    break;
                }
                case 139: {
                    seed = 81;
                    break;
                }
                case 140: {
                    seed = 176;
                    break;
                }
                case 141: {
                    seed = 202;
                    break;
                }
                case 142: {
                    seed = 33;
                    break;
                }
                case 143: {
                    seed = 236;
                    break;
                }
                case 144: {
                    seed = 164;
                    break;
                }
                case 145: {
                    seed = 195;
                    break;
                }
                case 146: {
                    seed = 255;
                    break;
                }
                case 147: {
                    seed = 228;
                    break;
                }
                case 148: {
                    seed = 83;
                    break;
                }
                case 149: {
                    seed = 206;
                    break;
                }
                case 150: {
                    seed = 165;
                    break;
                }
                case 151: {
                    seed = 119;
                    break;
                }
                case 152: {
                    seed = 140;
                    break;
                }
                case 153: {
                    seed = 106;
                    break;
                }
                case 154: {
                    seed = 216;
                    break;
                }
                case 155: {
                    seed = 243;
                    break;
                }
                case 156: {
                    seed = 107;
                    break;
                }
                case 157: {
                    seed = 219;
                    break;
                }
                case 158: {
                    seed = 217;
                    break;
                }
                case 159: {
                    seed = 39;
                    break;
                }
                case 160: {
                    seed = 170;
                    break;
                }
                case 161: {
                    seed = 49;
                    break;
                }
                case 162: {
                    seed = 35;
                    break;
                }
                case 163: {
                    seed = 156;
                    break;
                }
                case 164: {
                    seed = 117;
                    break;
                }
                case 165: {
                    seed = 153;
                    break;
                }
                case 166: {
                    seed = 160;
                    break;
                }
                case 167: {
                    seed = 14;
                    break;
                }
                case 168: {
                    seed = 41;
                    break;
                }
                case 169: {
                    seed = 1;
                    break;
                }
                case 170: {
                    seed = 204;
                    break;
                }
                case 171: {
                    seed = 141;
                    break;
                }
                case 172: {
                    seed = 19;
                    break;
                }
                case 173: {
                    seed = 30;
                    break;
                }
                case 174: {
                    seed = 197;
                    break;
                }
                case 175: {
                    seed = 18;
                    break;
                }
                case 176: {
                    seed = 210;
                    break;
                }
                case 177: {
                    seed = 110;
                    break;
                }
                case 178: {
                    seed = 252;
                    break;
                }
                case 179: {
                    seed = 133;
                    break;
                }
                case 180: {
                    seed = 142;
                    break;
                }
                case 181: {
                    seed = 248;
                    break;
                }
                case 182: {
                    seed = 56;
                    break;
                }
                case 183: {
                    seed = 13;
                    break;
                }
                case 184: {
                    seed = 17;
                    break;
                }
                case 185: {
                    seed = 161;
                    break;
                }
                case 186: {
                    seed = 222;
                    break;
                }
                case 187: {
                    seed = 171;
                    break;
                }
                case 188: {
                    seed = 65;
                    break;
                }
                case 189: {
                    seed = 120;
                    break;
                }
                case 190: {
                    seed = 98;
                    break;
                }
                case 191: {
                    seed = 105;
                    break;
                }
                case 192: {
                    seed = 77;
                    break;
                }
                case 193: {
                    seed = 207;
                    break;
                }
                case 194: {
                    seed = 97;
                    break;
                }
                case 195: {
                    seed = 115;
                    break;
                }
                case 196: {
                    seed = 249;
                    break;
                }
                case 197: {
                    seed = 173;
                    break;
                }
                case 198: {
                    seed = 73;
                    break;
                }
                case 199: {
                    seed = 51;
                    break;
                }
                case 200: {
                    seed = 254;
                    break;
                }
                case 201: {
                    seed = 223;
                    break;
                }
                case 202: {
                    seed = 247;
                    break;
                }
                case 203: {
                    seed = 221;
                    break;
                }
                case 204: {
                    seed = 112;
                    break;
                }
                case 205: {
                    seed = 88;
                    break;
                }
                case 206: {
                    seed = 227;
                    break;
                }
                case 207: {
                    seed = 74;
                    break;
                }
                case 208: {
                    seed = 11;
                    break;
                }
                case 209: {
                    seed = 196;
                    break;
                }
                case 210: {
                    seed = 209;
                    break;
                }
                case 211: {
                    seed = 29;
                    break;
                }
                case 212: {
                    seed = 40;
                    break;
                }
                case 213: {
                    seed = 230;
                    break;
                }
                case 214: {
                    seed = 16;
                    break;
                }
                case 215: {
                    seed = 218;
                    break;
                }
                case 216: {
                    seed = 54;
                    break;
                }
                case 217: {
                    seed = 103;
                    break;
                }
                case 218: {
                    seed = 47;
                    break;
                }
                case 219: {
                    seed = 25;
                    break;
                }
                case 220: {
                    seed = 169;
                    break;
                }
                case 221: {
                    seed = 114;
                    break;
                }
                case 222: {
                    seed = 44;
                    break;
                }
                case 223: {
                    seed = 150;
                    break;
                }
                case 224: {
                    seed = 151;
                    break;
                }
                case 225: {
                    seed = 28;
                    break;
                }
                case 226: {
                    seed = 203;
                    break;
                }
                case 227: {
                    seed = 174;
                    break;
                }
                case 228: {
                    seed = 239;
                    break;
                }
                case 229: {
                    seed = 63;
                    break;
                }
                case 230: {
                    seed = 76;
                    break;
                }
                case 231: {
                    seed = 162;
                    break;
                }
                case 232: {
                    seed = 89;
                    break;
                }
                case 233: {
                    seed = 24;
                    break;
                }
                case 234: {
                    seed = 214;
                    break;
                }
                case 235: {
                    seed = 102;
                    break;
                }
                case 236: {
                    seed = 205;
                    break;
                }
                case 237: {
                    seed = 238;
                    break;
                }
                case 238: {
                    seed = 135;
                    break;
                }
                case 239: {
                    seed = 75;
                    break;
                }
                case 240: {
                    seed = 187;
                    break;
                }
                case 241: {
                    seed = 123;
                    break;
                }
                case 242: {
                    seed = 60;
                    break;
                }
                case 243: {
                    seed = 226;
                    break;
                }
                case 244: {
                    seed = 64;
                    break;
                }
                case 245: {
                    seed = 31;
                    break;
                }
                case 246: {
                    seed = 212;
                    break;
                }
                case 247: {
                    seed = 67;
                    break;
                }
                case 248: {
                    seed = 62;
                    break;
                }
                case 249: {
                    seed = 220;
                    break;
                }
                case 250: {
                    seed = 201;
                    break;
                }
                case 251: {
                    seed = 118;
                    break;
                }
                case 252: {
                    seed = 20;
                    break;
                }
                case 253: {
                    seed = 143;
                    break;
                }
                case 254: {
                    seed = 10;
                    break;
                }
                default: {
                    seed = 240;
                    break;
                }
            }
            final int base = seed;
            int evenKey;
            for (evenKey = ((cipherKey ^ salt) & 255) - base; evenKey < 0; evenKey += 256) {}
            int oddKey;
            for (oddKey = (((cipherKey ^ salt) & 65535) >>> 8) - base; oddKey < 0; oddKey += 256) {}
            for (int position = 0; position < chars.length; ++position) {
                if (position % 2 == 0) {
                    chars[position] = (char)(chars[position] ^ evenKey);
                    evenKey = (evenKey >>> 3 | evenKey << 5);
                    evenKey ^= chars[position];
                    evenKey &= 255;
                } else {
                    chars[position] = (char)(chars[position] ^ oddKey);
                    oddKey = (oddKey >>> 3 | oddKey << 5);
                    oddKey ^= chars[position];
                    oddKey &= 255;
                }
            }
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }

    private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrow(final java.lang.Throwable thrown) throws T {
        throw (T) thrown;
    }
}
