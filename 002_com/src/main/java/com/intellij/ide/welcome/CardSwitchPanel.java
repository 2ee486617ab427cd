package com.intellij.ide.welcome;

import com.intellij.ide.consent.ConnectionStatus;
import com.intellij.ide.access.dialog.BannerType;
import com.intellij.ide.survey.trial.ActionCallback;
import com.intellij.ide.survey.trial.Options;
import com.intellij.ui.components.JBPanel;
import com.jetbrains.codeWithMe.model.ReflectionAccess;

import java.awt.CardLayout;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Panel that shows one of several cards in a {@link CardLayout} depending on the reported connection status.
 * Fields and methods are reached through {@link ReflectionAccess} by numeric ids.
 */
class CardSwitchPanel<T extends JBPanel<?>> extends BasePanel<Options> {
    @NotNull
    private final T panel;
    @NotNull
    private final JComponent container;
    @Nullable
    private final JComponent defaultComponent;
    @Nullable
    private final Consumer<ActionCallback<ConnectionStatus>> onShow;
    private final boolean visibleOnStart;
    private static final String[] strings;
    private static final String[] decodedStrings;

    // Unpacks the encoded string table in two blocks.
    static {
        String[] decoded = new String[17];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\n';
        int position = -1;
        int key = 99;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 71;
                        break;
                    case 1:
                        mask = 86;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0006';
            position = -1;
            key = 43;
            lastBlock = true;
        }
        strings = decoded;
        decodedStrings = new String[17];
    }

    CardSwitchPanel(@NotNull BannerType bannerType, @NotNull Options options, @NotNull short keyHigh,
            @NotNull JBPanel panel, @NotNull JComponent container, @Nullable JComponent defaultComponent,
            short keyMiddle, @Nullable Consumer onShow, int keyLow, boolean visibleOnStart) {
        super(checkedKey(bannerType, options, panel, container,
                ((long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32)
                        ^ 0x746b41951bebL), options);
        this.panel = (T) panel;
        this.container = container;
        this.defaultComponent = defaultComponent;
        this.onShow = onShow;
        this.visibleOnStart = visibleOnStart;
    }

    // Runs the argument checks before the superclass constructor is called.
    private static long checkedKey(BannerType bannerType, Options options, JBPanel panel, JComponent container,
            long key) {
        if (bannerType == null) {
            throwFormattedError(0);
        }
        if (options == null) {
            throwFormattedError(1);
        }
        if (panel == null) {
            throwFormattedError(2);
        }
        if (container == null) {
            throwFormattedError(3);
        }
        return key;
    }

    @NotNull
    JBPanel getPanel(long key) {
        try {
            try {
                JBPanel panel = (JBPanel) ReflectionAccess.field(8797163612238258400L, key).get(this);
                if (key > 0L && panel == null) {
                    Object[] arguments = ReflectionAccess.args(4);
                    Method method = ReflectionAccess.method(8803150548218068801L, key);
                    try {
                        method.invoke(null, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return panel;
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    void layoutComponents(long key) {
        try {
            long listenerKey = key ^ 0x4bade6b7f687L;
            CardLayout layout = new CardLayout();
            setLayout(layout);
            int flag = BasePanel.layoutFlag();
            add(((ConnectionStatus) ReflectionAccess.field(-4423388050537366624L, key).get(null)).name(),
                    (JBPanel) ReflectionAccess.field(-4267300154376282574L, key).get(this));
            try {
                if (flag == 0 && ReflectionAccess.field(-4267204758626305942L, key).getBoolean(this)) {
                    JComponent component = (JComponent) ReflectionAccess.field(-4253646859384253669L, key).get(this);
                    if (key > 0L) {
                        if (component != (JBPanel) ReflectionAccess.field(-4267300154376282574L, key).get(this)) {
                            add(((ConnectionStatus) ReflectionAccess.field(-4423353207458236714L, key).get(null))
                                    .name(),
                                    (JComponent) ReflectionAccess.field(-4253646859384253669L, key).get(this));
                        }
                        if (key < 0L) {
                            return;
                        }
                        component = (JComponent) ReflectionAccess.field(-4253518605720260343L, key).get(this);
                    }
                    if (key >= 0L && component != null) {
                        add(decryptString(-275378070 - -(char) -5706, 275378070 - (char) -5647, (int) key),
                                (JComponent) ReflectionAccess.field(-4253518605720260343L, key).get(this));
                    }
                }
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
            Options options = (Options) ReflectionAccess.field(-4449360030315729713L, key).get(this);
            Object[] arguments = ReflectionAccess.args(ReflectionAccess.field(-4420832739453931028L, key).get(null),
                    listenerKey, (Consumer<ActionCallback>) callback -> {
                        try {
                            long callbackKey = 46857386234311L;
                            long packedKey = callbackKey ^ 0xbf1f6abb3cdL;
                            int keyHigh = (int) (packedKey >>> 48);
                            int keyMiddle = (int) (packedKey << 16 >>> 48);
                            int keyLow = (int) (packedKey << 32 >>> 32);
                            long showKey = callbackKey ^ 0x576c7359501L;
                            long statusKey = callbackKey ^ 0x3509eef18f8aL;
                            int callbackFlag = BasePanel.layoutFlag();
                            update: {
                                Object statusValue = callback;
                                if (callbackFlag == 0) {
                                    Object[] checkArgs = ReflectionAccess.args((short) keyHigh, (short) keyMiddle,
                                            keyLow);
                                    Method check = ReflectionAccess.method(-7802801875248071433L, callbackKey);
                                    boolean connected;
                                    try {
                                        connected = (Boolean) check.invoke(statusValue, checkArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    if (connected) {
                                        if ((JComponent) ReflectionAccess.field(-7645054280825757674L, callbackKey)
                                                .get(this) != null) {
                                            Object[] showArgs = ReflectionAccess.args(this, layout, showKey,
                                                    decryptString(-706991580 - -(char) -32486,
                                                            706991580 - (char) -27943, (int) callbackKey),
                                                    ReflectionAccess.field(-7645054280825757674L, callbackKey)
                                                            .get(this),
                                                    ReflectionAccess.field(-7649101049450288779L, callbackKey)
                                                            .getBoolean(this));
                                            Method show = ReflectionAccess.method(-7644993482237030886L,
                                                    callbackKey);
                                            try {
                                                show.invoke(null, showArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                            break update;
                                        }
                                        Object[] showArgs = ReflectionAccess.args(this, layout, showKey,
                                                ((ConnectionStatus) ReflectionAccess.field(-7817192326026401089L,
                                                        callbackKey).get(null)).name(),
                                                ReflectionAccess.field(-7649159593785503955L, callbackKey).get(this),
                                                ReflectionAccess.field(-7649101049450288779L, callbackKey)
                                                        .getBoolean(this));
                                        Method show = ReflectionAccess.method(-7644993482237030886L, callbackKey);
                                        try {
                                            show.invoke(null, showArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        break update;
                                    }
                                    Object[] statusArgs = ReflectionAccess.args(statusKey);
                                    Method readStatus = ReflectionAccess.method(-7802714708594070526L, callbackKey);
                                    try {
                                        statusValue = (Object) readStatus.invoke(callback, statusArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                }
                                ConnectionStatus status = (ConnectionStatus) statusValue;
                                if (status == null) {
                                    break update;
                                }
                                switch (((int[]) ReflectionAccess.field(-7644875550398317222L, callbackKey)
                                        .get(null))[status.ordinal()]) {
                                    case 1: {
                                        Object[] showArgs = ReflectionAccess.args(this, layout, showKey,
                                                ((ConnectionStatus) ReflectionAccess.field(-7817192326026401089L,
                                                        callbackKey).get(null)).name(),
                                                ReflectionAccess.field(-7649159593785503955L, callbackKey).get(this),
                                                ReflectionAccess.field(-7649101049450288779L, callbackKey)
                                                        .getBoolean(this));
                                        Method show = ReflectionAccess.method(-7644993482237030886L, callbackKey);
                                        try {
                                            show.invoke(null, showArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        if (callbackFlag == 0) {
                                            break update;
                                        }
                                    }
                                    case 2: {
                                        if (callbackFlag == 0
                                                && (JComponent) ReflectionAccess.field(-7645077753469320700L,
                                                        callbackKey).get(this)
                                                        != (JBPanel) ReflectionAccess.field(-7649159593785503955L,
                                                                callbackKey).get(this)) {
                                            Object[] showArgs = ReflectionAccess.args(this, layout, showKey,
                                                    ((ConnectionStatus) ReflectionAccess.field(-7817633984076601399L,
                                                            callbackKey).get(null)).name(),
                                                    ReflectionAccess.field(-7645077753469320700L, callbackKey)
                                                            .get(this),
                                                    ReflectionAccess.field(-7649101049450288779L, callbackKey)
                                                            .getBoolean(this));
                                            Method show = ReflectionAccess.method(-7644993482237030886L,
                                                    callbackKey);
                                            try {
                                                show.invoke(null, showArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                            break update;
                                        }
                                        Object[] showArgs = ReflectionAccess.args(this, layout, showKey,
                                                ((ConnectionStatus) ReflectionAccess.field(-7817192326026401089L,
                                                        callbackKey).get(null)).name(),
                                                ReflectionAccess.field(-7649159593785503955L, callbackKey).get(this),
                                                ReflectionAccess.field(-7649101049450288779L, callbackKey)
                                                        .getBoolean(this));
                                        Method show = ReflectionAccess.method(-7644993482237030886L, callbackKey);
                                        try {
                                            show.invoke(null, showArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        break update;
                                    }
                                    default:
                                        break update;
                                }
                            }
                            Consumer consumer = (Consumer) ReflectionAccess.field(-7645388367401740332L, callbackKey)
                                    .get(this);
                            if (callbackFlag == 0) {
                                if (consumer == null) {
                                    return;
                                }
                                consumer = (Consumer) ReflectionAccess.field(-7645388367401740332L, callbackKey)
                                        .get(this);
                            }
                            Object[] acceptArgs = ReflectionAccess.args(callback);
                            Method accept = ReflectionAccess.method(-8019950773957841480L, callbackKey);
                            try {
                                accept.invoke(consumer, acceptArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        } catch (Throwable thrown) {
                            throw sneakyThrow(thrown);
                        }
                    });
            Method method = ReflectionAccess.method(-4413685139251611062L, key);
            try {
                method.invoke(options, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static void showCard(@NotNull JComponent component, @NotNull CardLayout layout, @NotNull long key,
            @NotNull String name, @NotNull JComponent card, boolean showInLayout) {
        try {
            int flag = BasePanel.checkFlag();
            try {
                if (key >= 0L && component == null) {
                    Object[] arguments = ReflectionAccess.args(5);
                    Method method = ReflectionAccess.method(65130588670510477L, key);
                    try {
                        method.invoke(null, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                if (key >= 0L && layout == null) {
                    Object[] arguments = ReflectionAccess.args(6);
                    Method method = ReflectionAccess.method(65130588670510477L, key);
                    try {
                        method.invoke(null, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                if (key >= 0L && name == null) {
                    Object[] arguments = ReflectionAccess.args(7);
                    Method method = ReflectionAccess.method(65130588670510477L, key);
                    try {
                        method.invoke(null, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                if (key >= 0L && card == null) {
                    Object[] arguments = ReflectionAccess.args(8);
                    Method method = ReflectionAccess.method(65130588670510477L, key);
                    try {
                        method.invoke(null, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                if (key < 0L) {
                    return;
                }
                if (showInLayout) {
                    layout.show(component, name);
                    if (flag != 0) {
                        return;
                    }
                }
                component.removeAll();
                component.add(name, card);
                component.revalidate();
                component.repaint();
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static void throwFormattedError(int index) {
        long key = 124252934934684L;
        int flag = BasePanel.checkFlag();
        String format;
        try {
            switch (index) {
                case 4:
                    format = decryptString(-468968460 - -(char) -29069, 468968460 - 27612, (int) key);
                    break;
                default:
                    format = decryptString(-468968460 - -(char) -29070, -468968460 - -(char) -17165, (int) key);
                    break;
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        int size = index;
        if (flag != 0) {
            switch (index) {
                case 4:
                    size = 2;
                    break;
                default:
                    size = 3;
                    break;
            }
        }
        Object[] arguments = new Object[size];
        if (flag != 0) {
            switch (index) {
                case 1:
                    arguments[0] = decryptString(-468968460 - -(char) -29075, 468968460 - (char) -25726, (int) key);
                    break;
                case 2:
                    arguments[0] = decryptString(-468968460 - -(char) -29074, -468968460 - -(char) -21980,
                            (int) key);
                    break;
                case 3:
                    arguments[0] = decryptString(-468968460 - -(char) -29073, 468968460 - (char) -23028, (int) key);
                    break;
                case 4:
                    arguments[0] = decryptString(-468968460 - -(char) -29064, 468968460 - (char) -7617, (int) key);
                    break;
                case 5:
                    arguments[0] = decryptString(-468968460 - -(char) -29063, 468968460 - 27953, (int) key);
                    break;
                case 6:
                    arguments[0] = decryptString(-468968460 - -(char) -29062, -468968460 - -(char) -22416,
                            (int) key);
                    break;
                case 7:
                    arguments[0] = decryptString(-468968460 - -(char) -29061, -468968460 - -(char) -17040,
                            (int) key);
                    break;
                case 8:
                    arguments[0] = decryptString(-468968460 - -(char) -29068, -468968460 - -(char) -20039,
                            (int) key);
                    break;
                default:
                    arguments[0] = decryptString(-468968460 - -(char) -29076, -468968460 - -(char) -25999,
                            (int) key);
                    break;
            }
        }
        switch (index) {
            default:
                arguments[1] = decryptString(-468968460 - -(char) -29067, -468968460 - -(char) -21562, (int) key);
                if (flag != 0) {
                    break;
                }
            case 4:
                arguments[1] = decryptString(-468968460 - -(char) -29066, -468968460 - -(char) -7609, (int) key);
        }
        switch (index) {
            default:
                arguments[2] = decryptString(-468968460 - -(char) -29065, -468968460 - -(char) -21246, (int) key);
            case 4:
                if (flag != 0) {
                    break;
                }
            case 5:
            case 6:
            case 7:
            case 8:
                arguments[2] = decryptString(-468968460 - -(char) -29056, 468968460 - 32175, (int) key);
        }
        String message = String.format(format, arguments);
        RuntimeException exception;
        switch (index) {
            case 4:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
                break;
        }
        throw exception;
    }

    private static IllegalArgumentException passThrough(IllegalArgumentException e) {
        return e;
    }

    // Decodes an entry of the string table once and caches it.
    private static String decryptString(int indexKey, int maskKey, int key) {
        int index = (indexKey ^ key ^ 0x3af8) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = strings[index].toCharArray();
            int seed;
            switch (chars[0] & 0xff) {
                case 0: seed = 141; break;
                case 1: seed = 183; break;
                case 2: seed = 2; break;
                case 3: seed = 93; break;
                case 4: seed = 113; break;
                case 5: seed = 48; break;
                case 6: seed = 70; break;
                case 7: seed = 4; break;
                case 8: seed = 166; break;
                case 9: seed = 98; break;
                case 10: seed = 124; break;
                case 11: seed = 54; break;
                case 12: seed = 64; break;
                case 13: seed = 177; break;
                case 14: seed = 185; break;
                case 15: seed = 109; break;
                case 16: seed = 18; break;
                case 17: seed = 133; break;
                case 18: seed = 37; break;
                case 19: seed = 152; break;
                case 20: seed = 194; break;
                case 21: seed = 91; break;
                case 22: seed = 76; break;
                case 23: seed = 189; break;
                case 24: seed = 150; break;
                case 25: seed = 219; break;
                case 26: seed = 7; break;
                case 27: seed = 252; break;
                case 28: seed = 108; break;
                case 29: seed = 69; break;
                case 30: seed = 136; break;
                case 31: seed = 87; break;
                case 32: seed = 165; break;
                case 33: seed = 111; break;
                case 34: seed = 170; break;
                case 35: seed = 79; break;
                case 36: seed = 234; break;
                case 37: seed = 176; break;
                case 38: seed = 75; break;
                case 39: seed = 217; break;
                case 40: seed = 144; break;
                case 41: seed = 59; break;
                case 42: seed = 227; break;
                case 43: seed = 246; break;
                case 44: seed = 233; break;
                case 45: seed = 117; break;
                case 46: seed = 160; break;
                case 47: seed = 220; break;
                case 48: seed = 210; break;
                case 49: seed = 159; break;
                case 50: seed = 198; break;
                case 51: seed = 45; break;
                case 52: seed = 203; break;
                case 53: seed = 25; break;
                case 54: seed = 104; break;
                case 55: seed = 206; break;
                case 56: seed = 236; break;
                case 57: seed = 61; break;
                case 58: seed = 218; break;
                case 59: seed = 34; break;
                case 60: seed = 24; break;
                case 61: seed = 225; break;
                case 62: seed = 155; break;
                case 63: seed = 78; break;
                case 64: seed = 181; break;
                case 65: seed = 84; break;
                case 66: seed = 56; break;
                case 67: seed = 169; break;
                case 68: seed = 21; break;
                case 69: seed = 172; break;
                case 70: seed = 11; break;
                case 71: seed = 211; break;
                case 72: seed = 1; break;
                case 73: seed = 115; break;
                case 74: seed = 103; break;
                case 75: seed = 31; break;
                case 76: seed = 86; break;
                case 77: seed = 187; break;
                case 78: seed = 42; break;
                case 79: seed = 35; break;
                case 80: seed = 199; break;
                case 81: seed = 55; break;
                case 82: seed = 125; break;
                case 83: seed = 191; break;
                case 84: seed = 16; break;
                case 85: seed = 80; break;
                case 86: seed = 135; break;
                case 87: seed = 23; break;
                case 88: seed = 20; break;
                case 89: seed = 57; break;
                case 90: seed = 126; break;
                case 91: seed = 180; break;
                case 92: seed = 74; break;
                case 93: seed = 63; break;
                case 94: seed = 58; break;
                case 95: seed = 39; break;
                case 96: seed = 157; break;
                case 97: seed = 15; break;
                case 98: seed = 255; break;
                case 99: seed = 245; break;
                case 100: seed = 30; break;
                case 101: seed = 132; break;
                case 102: seed = 22; break;
                case 103: seed = 204; break;
                case 104: seed = 52; break;
                case 105: seed = 3; break;
                case 106: seed = 67; break;
                case 107: seed = 221; break;
                case 108: seed = 145; break;
                case 109: seed = 38; break;
                case 110: seed = 213; break;
                case 111: seed = 232; break;
                case 112: seed = 208; break;
                case 113: seed = 178; break;
                case 114: seed = 134; break;
                case 115: seed = 146; break;
                case 116: seed = 201; break;
                case 117: seed = 28; break;
                case 118: seed = 168; break;
                case 119: seed = 19; break;
                case 120: seed = 248; break;
                case 121: seed = 250; break;
                case 122: seed = 122; break;
                case 123: seed = 190; break;
                case 124: seed = 130; break;
                case 125: seed = 105; break;
                case 126: seed = 188; break;
                case 127: seed = 46; break;
                case 128: seed = 149; break;
                case 129: seed = 247; break;
                case 130: seed = 237; break;
                case 131: seed = 99; break;
                case 132: seed = 12; break;
                case 133: seed = 197; break;
                case 134: seed = 147; break;
                case 135: seed = 110; break;
                case 136: seed = 215; break;
                case 137: seed = 36; break;
                case 138: seed = 29; break;
                case 139: seed = 241; break;
                case 140: seed = 195; break;
                case 141: seed = 8; break;
                case 142: seed = 200; break;
                case 143: seed = 223; break;
                case 144: seed = 231; break;
                case 145: seed = 82; break;
                case 146: seed = 17; break;
                case 147: seed = 192; break;
                case 148: seed = 151; break;
                case 149: seed = 209; break;
                case 150: seed = 212; break;
                case 151: seed = 251; break;
                case 152: seed = 253; break;
                case 153: seed = 90; break;
                case 154: seed = 216; break;
                case 155: seed = 243; break;
                case 156: seed = 83; break;
                case 157: seed = 154; break;
                case 158: seed = 175; break;
                case 159: seed = 121; break;
                case 160: seed = 114; break;
                case 161: seed = 112; break;
                case 162: seed = 238; break;
                case 163: seed = 77; break;
                case 164: seed = 49; break;
                case 165: seed = 214; break;
                case 166: seed = 205; break;
                case 167: seed = 5; break;
                case 168: seed = 228; break;
                case 169: seed = 142; break;
                case 170: seed = 164; break;
                case 171: seed = 92; break;
                case 172: seed = 196; break;
                case 173: seed = 140; break;
                case 174: seed = 0; break;
                case 175: seed = 239; break;
                case 176: seed = 73; break;
                case 177: seed = 94; break;
                case 178: seed = 179; break;
                case 179: seed = 81; break;
                case 180: seed = 158; break;
                case 181: seed = 27; break;
                case 182: seed = 71; break;
                case 183: seed = 32; break;
                case 184: seed = 66; break;
                case 185: seed = 43; break;
                case 186: seed = 202; break;
                case 187: seed = 222; break;
                case 188: seed = 184; break;
                case 189: seed = 235; break;
                case 190: seed = 85; break;
                case 191: seed = 153; break;
                case 192: seed = 230; break;
                case 193: seed = 226; break;
                case 194: seed = 96; break;
                case 195: seed = 120; break;
                case 196: seed = 156; break;
                case 197: seed = 101; break;
                case 198: seed = 89; break;
                case 199: seed = 107; break;
                case 200: seed = 26; break;
                case 201: seed = 249; break;
                case 202: seed = 72; break;
                case 203: seed = 9; break;
                case 204: seed = 254; break;
                case 205: seed = 148; break;
                case 206: seed = 88; break;
                case 207: seed = 119; break;
                case 208: seed = 161; break;
                case 209: seed = 127; break;
                case 210: seed = 123; break;
                case 211: seed = 242; break;
                case 212: seed = 138; break;
                case 213: seed = 53; break;
                case 214: seed = 163; break;
                case 215: seed = 41; break;
                case 216: seed = 50; break;
                case 217: seed = 44; break;
                case 218: seed = 116; break;
                case 219: seed = 95; break;
                case 220: seed = 14; break;
                case 221: seed = 182; break;
                case 222: seed = 128; break;
                case 223: seed = 174; break;
                case 224: seed = 40; break;
                case 225: seed = 186; break;
                case 226: seed = 62; break;
                case 227: seed = 207; break;
                case 228: seed = 137; break;
                case 229: seed = 129; break;
                case 230: seed = 6; break;
                case 231: seed = 13; break;
                case 232: seed = 106; break;
                case 233: seed = 229; break;
                case 234: seed = 139; break;
                case 235: seed = 244; break;
                case 236: seed = 162; break;
                case 237: seed = 51; break;
                case 238: seed = 224; break;
                case 239: seed = 65; break;
                case 240: seed = 33; break;
                case 241: seed = 118; break;
                case 242: seed = 102; break;
                case 243: seed = 193; break;
                case 244: seed = 97; break;
                case 245: seed = 60; break;
                case 246: seed = 171; break;
                case 247: seed = 100; break;
                case 248: seed = 143; break;
                case 249: seed = 131; break;
                case 250: seed = 240; break;
                case 251: seed = 167; break;
                case 252: seed = 173; break;
                case 253: seed = 47; break;
                case 254: seed = 10; break;
                default: seed = 68; break;
            }
            int mask = maskKey ^ key;
            int evenMask = (mask & 0xff) - seed;
            if (evenMask < 0) {
                evenMask += 256;
            }
            int oddMask = ((mask & 0xffff) >>> 8) - seed;
            if (oddMask < 0) {
                oddMask += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                if (i % 2 == 0) {
                    chars[i] = (char) (c ^ evenMask);
                    evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (c ^ oddMask);
                    oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
