package com.intellij.ide.welcome;

import com.intellij.ide.s.M.s.sb;
import com.intellij.ide.s.M.s.sr;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.HTMLEditorKitBuilder;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.StyleSheetUtil;
import com.intellij.util.ui.SwingHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.text.html.StyleSheet;

import org.jetbrains.annotations.NotNull;

class R extends A<sb> {
    // Encoded string table and the cache of its decoded entries.
    private static final String[] g;
    private static final String[] h;

    // Fills the encoded string table.
    static {
        String[] table = new String[18];
        int count = 0;
        String encoded = "";
        int limit = ""
                .length();
        char chunk = '\u001f';
        int offset = -1;
        decode: while (true) {
            int seed = 55;
            offset++;
            String part = encoded.substring(offset, offset + chunk);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int previousStage = stage;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int bound = charCount;
                char[] buffer = chars;
                int mask = seed;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int savedBound = bound;
                        char[] savedBuffer = buffer;
                        int savedMask = mask;
                        bound = savedBound;
                        if (savedBound <= pos) {
                            String decoded = new String(buffer).intern();
                            int boundCopy = bound;
                            switch (currentStage) {
                                case 0:
                                    table[count++] = decoded;
                                    if ((offset += chunk) < limit) {
                                        chunk = encoded.charAt(offset);
                                        break;
                                    }
                                    g = table;
                                    h = new String[18];
                                    break decode;
                                default:
                                    table[count++] = decoded;
                                    if ((offset += chunk) < limit) {
                                        chunk = encoded.charAt(offset);
                                        continue decode;
                                    }
                                    encoded = "";
                                    limit = ""
                                            .length();
                                    chunk = '\u0015';
                                    offset = -1;
                                    break;
                            }
                            seed = 112;
                            offset++;
                            part = encoded.substring(offset, offset + chunk);
                            stage = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int maskCopy = mask;
                    char[] target = buffer;
                    int index = pos;
                    while (true) {
                        char[] dest = target;
                        int at = index;
                        int salt = maskCopy;
                        char original = target[index];
                        int rotation;
                        switch (pos % 7) {
                            case 0:
                                rotation = 24;
                                break;
                            case 1:
                                rotation = 54;
                                break;
                            case 2:
                                rotation = 101;
                                break;
                            case 3:
                                rotation = 52;
                                break;
                            case 4:
                                rotation = 49;
                                break;
                            case 5:
                                rotation = 9;
                                break;
                            default:
                                rotation = 8;
                                break;
                        }
                        dest[at] = (char) (original ^ (salt ^ rotation));
                        pos++;
                        if (mask != 0) {
                            pending = 1;
                            break;
                        }
                        maskCopy = mask;
                        target = buffer;
                        index = mask;
                    }
                }
            }
        }
    }

    R(@NotNull sb model, short keyHigh, short keyMid, int keyLow) {
        super(model,
                ((long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32) ^ 0x5f37aa297d9L,
                com.intellij.ide.s.P.s(d(1559733000 - (char) -23426, 1559601930 + (char) -4580,
                        (int) ((long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32)),
                        ((long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32)
                                ^ 0x4359fb28e8a9L));
    }

    @Override
    @NotNull
    JPanel s_6(long key) {
        try {
            long panelKey = key ^ 0x57ca9c8879c5L;
            long bundleKey = key ^ 0x6344d8756336L;
            long modelComponentKey = key ^ 0x4861509fe394L;
            long listKey = key ^ 0x54bfe9936b09L;
            int listKeyHigh = (int) (listKey >>> 48);
            int listKeyMid = (int) (listKey << 16 >>> 48);
            int listKeyLow = (int) (listKey << 32 >>> 32);
            long buttonKey = key ^ 0x46758eee7473L;
            long rowKey = key ^ 0x150338b343b5L;
            int rowKeyHigh = (int) (rowKey >>> 48);
            int rowKeyMid = (int) (rowKey << 16 >>> 48);
            int rowKeyLow = (int) (rowKey << 32 >>> 32);
            long sectionKey = key ^ 0x6634b079feL;
            int sectionKeyHigh = (int) (sectionKey >>> 48);
            int sectionKeyMid = (int) (sectionKey << 16 >>> 48);
            int sectionKeyLow = (int) (sectionKey << 32 >>> 32);
            long listenerKey = key ^ 0x52fa768a2a6cL;
            long registerKey = key ^ 0x45756e79c49bL;
            Object[] panelArgs = com.jetbrains.codeWithMe.model.p.a(panelKey);
            Method panelFactory = com.jetbrains.codeWithMe.model.p.d(2209397835620153767L, key);
            JBPanel created;
            try {
                created = (JBPanel) panelFactory.invoke(null, panelArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JBPanel panel = created;
            GroupLayout layout = new GroupLayout(panel);
            GroupLayout.ParallelGroup horizontalGroup = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
            GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
            JEditorPane pane = new SwingHelper.HtmlViewerBuilder().create();
            StyleSheet defaultStyleSheet = StyleSheetUtil.getDefaultStyleSheet();
            pane.setEditorKit(new HTMLEditorKitBuilder().withStyleSheet(defaultStyleSheet).build());
            Object[] textArgs = com.jetbrains.codeWithMe.model.p.a(d(2141945940 - 2880, 2141945940 - 27050, (int) key),
                    bundleKey, new Object[0]);
            Method messageLookup = com.jetbrains.codeWithMe.model.p.d(2114244120810616516L, key);
            String text;
            try {
                text = (String) messageLookup.invoke(null, textArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            pane.setText(text);
            Object[] modelArgs = com.jetbrains.codeWithMe.model.p.a(modelComponentKey,
                    (sb) com.jetbrains.codeWithMe.model.p.c(2210049123175395364L, key).get(this));
            Method modelComponentFactory = com.jetbrains.codeWithMe.model.p.d(2205403847742999302L, key);
            JComponent createdModelComponent;
            try {
                createdModelComponent = (JComponent) modelComponentFactory.invoke(null, modelArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JComponent modelComponent = createdModelComponent;
            Object[] listArgs = com.jetbrains.codeWithMe.model.p.a((short) listKeyHigh, (short) listKeyMid, listKeyLow);
            Method listFactory = com.jetbrains.codeWithMe.model.p.d(2205491521401656565L, key);
            JComponent createdList;
            try {
                createdList = (JComponent) listFactory.invoke(this, listArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JComponent listComponent = createdList;
            Object[] buttonTextArgs = com.jetbrains.codeWithMe.model.p.a(d(2141945940 - 2877, 2141945940 - 15324,
                    (int) key), bundleKey, new Object[0]);
            Method buttonTextLookup = com.jetbrains.codeWithMe.model.p.d(2114244120810616516L, key);
            Object buttonText;
            try {
                buttonText = buttonTextLookup.invoke(null, buttonTextArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] buttonArgs = com.jetbrains.codeWithMe.model.p.a(buttonText, buttonKey,
                    com.jetbrains.codeWithMe.model.p.c(2209531429439165740L, key).get(this));
            Method buttonFactory = com.jetbrains.codeWithMe.model.p.d(2202820120880296170L, key);
            JButton createdButton;
            try {
                createdButton = (JButton) buttonFactory.invoke(null, buttonArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JButton button = createdButton;
            Object[] rowArgs = com.jetbrains.codeWithMe.model.p.a((short) rowKeyHigh, (short) rowKeyMid, rowKeyLow,
                    new JComponent[]{});
            Method rowFactory = com.jetbrains.codeWithMe.model.p.d(2203663758501976267L, key);
            JComponent createdRow;
            try {
                createdRow = (JComponent) rowFactory.invoke(null, rowArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JComponent row = createdRow;
            row.setBorder(JBUI.Borders.emptyTop(18));
            com.intellij.ide.s.M.s.G model = (com.intellij.ide.s.M.s.G) com.jetbrains.codeWithMe.model.p.c(
                    2210049123175395364L, key).get(this);
            Object[] titleArgs = com.jetbrains.codeWithMe.model.p.a(d(2141945940 - 2878, 2141945940 - 16044, (int) key),
                    bundleKey, new Object[0]);
            Method titleLookup = com.jetbrains.codeWithMe.model.p.d(2114244120810616516L, key);
            Object title;
            try {
                title = titleLookup.invoke(null, titleArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] hintArgs = com.jetbrains.codeWithMe.model.p.a(d(2141945940 - 2883, 2141945940 - 4815, (int) key),
                    bundleKey, new Object[0]);
            Method hintLookup = com.jetbrains.codeWithMe.model.p.d(2114244120810616516L, key);
            Object hint;
            try {
                hint = hintLookup.invoke(null, hintArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] sectionArgs = com.jetbrains.codeWithMe.model.p.a(model, row, title, true, hint, true,
                    (short) sectionKeyHigh, (short) sectionKeyMid, sectionKeyLow, null, false);
            Method sectionFactory = com.jetbrains.codeWithMe.model.p.d(2209219039051676138L, key);
            sw section;
            try {
                section = (sw) sectionFactory.invoke(this, sectionArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            try {
                sb stateModel = (sb) com.jetbrains.codeWithMe.model.p.c(2210049123175395364L, key).get(this);
                Object[] selectionListenerArgs = com.jetbrains.codeWithMe.model.p.a(
                        com.jetbrains.codeWithMe.model.p.c(2203469915939459623L, key).get(null), listenerKey,
                        (Consumer<Boolean>) selected -> {
                            try {
                                long lambdaKey = 46294237022107L;
                                Object[] accessorArgs = com.jetbrains.codeWithMe.model.p.a(lambdaKey ^ 0x74d51601f991L);
                                Method accessor = com.jetbrains.codeWithMe.model.p.d(-8861227482927095366L, lambdaKey);
                                Object selection;
                                try {
                                    selection = accessor.invoke(section, accessorArgs);
                                } catch (InvocationTargetException e1) {
                                    throw e1.getTargetException();
                                }
                                sA target = (sA) selection;
                                Object[] setArgs = com.jetbrains.codeWithMe.model.p.a(selected.booleanValue());
                                Method setter = com.jetbrains.codeWithMe.model.p.d(-8848869846856051808L, lambdaKey);
                                try {
                                    setter.invoke(target, setArgs);
                                    return;
                                } catch (InvocationTargetException e1) {
                                    throw e1.getTargetException();
                                }
                            } catch (Throwable t) {
                                throw rethrow$(t);
                            }
                        });
                Method subscribe = com.jetbrains.codeWithMe.model.p.d(2185487819466696353L, key);
                try {
                    subscribe.invoke(stateModel, selectionListenerArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                sb enabledModel = (sb) com.jetbrains.codeWithMe.model.p.c(2210049123175395364L, key).get(this);
                Object[] enabledListenerArgs = com.jetbrains.codeWithMe.model.p.a(
                        com.jetbrains.codeWithMe.model.p.c(2203431780128179927L, key).get(null), listenerKey,
                        (Consumer<Boolean>) enabled -> button.setEnabled(enabled));
                Method subscribeEnabled = com.jetbrains.codeWithMe.model.p.d(2185487819466696353L, key);
                try {
                    subscribeEnabled.invoke(enabledModel, enabledListenerArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                button.addActionListener(event -> {
                    try {
                        long lambdaKey = 137937305988448L;
                        long actionKey = lambdaKey ^ 0x7c08ad08bb2L;
                        sb actionModel = (sb) com.jetbrains.codeWithMe.model.p.c(-1154929523473743497L, lambdaKey)
                                .get(this);
                        Object[] actionArgs = com.jetbrains.codeWithMe.model.p.a(actionKey);
                        Method action = com.jetbrains.codeWithMe.model.p.d(-1168293100050326386L, lambdaKey);
                        try {
                            action.invoke(actionModel, actionArgs);
                            return;
                        } catch (InvocationTargetException e1) {
                            throw e1.getTargetException();
                        }
                    } catch (Throwable t) {
                        throw rethrow$(t);
                    }
                });
                Object[] registerArgs = com.jetbrains.codeWithMe.model.p.a(registerKey, button);
                Method register = com.jetbrains.codeWithMe.model.p.d(2203530911854404554L, key);
                try {
                    register.invoke(this, registerArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                horizontalGroup.addComponent(pane).addComponent(modelComponent).addComponent(listComponent)
                        .addComponent(section);
                verticalGroup.addComponent(pane, -1, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(modelComponent).addGap(JBUI.scale(26)).addComponent(listComponent)
                        .addGap(JBUI.scale(8)).addComponent(section, -1, -1, -2).addGap(0, 0, 32767);
                layout.setHorizontalGroup(horizontalGroup);
                layout.setVerticalGroup(verticalGroup);
                panel.setLayout(layout);
                if (key > 0L && panel == null) {
                    Object[] reportArgs = com.jetbrains.codeWithMe.model.p.a(1);
                    Method reportNull = com.jetbrains.codeWithMe.model.p.d(2203691354754784194L, key);
                    try {
                        reportNull.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return panel;
            } catch (IllegalArgumentException e) {
                throw a(e);
            }
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    @NotNull
    private JComponent s(short keyHigh, short keyMid, int keyLow) {
        try {
            long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
            long panelKey = key ^ 0x375751b12ccL;
            long bundleKey = key ^ 0x37fb31e6083fL;
            long optionsKey = key ^ 0x720f43e3a7aeL;
            Object[] panelArgs = com.jetbrains.codeWithMe.model.p.a(panelKey);
            Method panelFactory = com.jetbrains.codeWithMe.model.p.d(8475791127989228206L, key);
            JBPanel created;
            try {
                created = (JBPanel) panelFactory.invoke(null, panelArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JBPanel panel = created;
            GroupLayout layout = new GroupLayout(panel);
            int flag = D.W();
            GroupLayout.ParallelGroup horizontalGroup = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
            GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
            Object[] headerArgs = com.jetbrains.codeWithMe.model.p.a(d(-1774687800 - 19375, 1774687800 + 9905,
                    (int) key), bundleKey, new Object[0]);
            Method messageLookup = com.jetbrains.codeWithMe.model.p.d(8529282698429898189L, key);
            String header;
            try {
                header = (String) messageLookup.invoke(null, headerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JLabel label = new JLabel(header);
            label.setFont(JBFont.regular().asBold());
            sb stateModel = (sb) com.jetbrains.codeWithMe.model.p.c(8476618134216448813L, key).get(this);
            Object[] optionsArgs = com.jetbrains.codeWithMe.model.p.a(com.jetbrains.codeWithMe.model.p.c(
                    8475665684355112691L, key).get(null), optionsKey);
            Method optionsGetter = com.jetbrains.codeWithMe.model.p.d(8457397353711258326L, key);
            Object options;
            try {
                options = optionsGetter.invoke(stateModel, optionsArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            List checkBoxes = ContainerUtil.map((Collection) options, option -> lambda$made$1((sr) option));
            int flagCopy = flag;
            horizontalGroup.addComponent(label);
            Object[] iteratorArgs = com.jetbrains.codeWithMe.model.p.d();
            Method iteratorGetter = com.jetbrains.codeWithMe.model.p.d(8533421715555839271L, key);
            Iterator iterator;
            try {
                iterator = (Iterator) iteratorGetter.invoke(checkBoxes, iteratorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            InvocationTargetException failure;
            while (true) {
                Object[] hasNextArgs = com.jetbrains.codeWithMe.model.p.d();
                Method hasNextCheck = com.jetbrains.codeWithMe.model.p.d(8534244246119293968L, key);
                boolean hasNext;
                try {
                    hasNext = (Boolean) hasNextCheck.invoke(iterator, hasNextArgs);
                } catch (InvocationTargetException e1) {
                    throw e1.getTargetException();
                }
                Object source;
                nextPass: {
                    restart: {
                        if (hasNext) {
                            Object[] nextArgs = com.jetbrains.codeWithMe.model.p.d();
                            Method nextGetter = com.jetbrains.codeWithMe.model.p.d(8533296845230374864L, key);
                            Object next;
                            try {
                                next = nextGetter.invoke(iterator, nextArgs);
                            } catch (InvocationTargetException e1) {
                                throw e1.getTargetException();
                            }
                            JCheckBox box = (JCheckBox) next;
                            try {
                                source = horizontalGroup.addComponent(box);
                                if (keyLow > 0) {
                                    break nextPass;
                                }
                                if (flagCopy != 0) {
                                    break restart;
                                }
                                if (flagCopy == 0) {
                                    continue;
                                }
                            } catch (IllegalArgumentException e1) {
                                throw a(e1);
                            }
                            if (keyMid > 0) {
                                verticalGroup.addComponent(label);
                            }
                        } else {
                            verticalGroup.addComponent(label);
                        }
                    }
                    Object[] restartArgs = com.jetbrains.codeWithMe.model.p.d();
                    Method restartGetter = com.jetbrains.codeWithMe.model.p.d(8533421715555839271L, key);
                    try {
                        source = restartGetter.invoke(checkBoxes, restartArgs);
                    } catch (InvocationTargetException e1) {
                        failure = e1;
                        break;
                    }
                }
                Iterator secondIterator;
                try {
                    if (false) {
                        throw (InvocationTargetException) null;
                    }
                    secondIterator = (Iterator) source;
                } catch (InvocationTargetException e1) {
                    failure = e1;
                    break;
                }
                while (true) {
                    Object[] hasMoreArgs = com.jetbrains.codeWithMe.model.p.d();
                    Method hasMoreCheck = com.jetbrains.codeWithMe.model.p.d(8534244246119293968L, key);
                    boolean hasMore;
                    try {
                        hasMore = (Boolean) hasMoreCheck.invoke(secondIterator, hasMoreArgs);
                    } catch (InvocationTargetException e1) {
                        throw e1.getTargetException();
                    }
                    if (hasMore) {
                        Object[] nextArgs = com.jetbrains.codeWithMe.model.p.d();
                        Method nextGetter = com.jetbrains.codeWithMe.model.p.d(8533296845230374864L, key);
                        Object next;
                        try {
                            next = nextGetter.invoke(secondIterator, nextArgs);
                        } catch (InvocationTargetException e1) {
                            throw e1.getTargetException();
                        }
                        JCheckBox box = (JCheckBox) next;
                        try {
                            verticalGroup.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
                            verticalGroup.addComponent(box);
                            if (keyLow > 0 || flagCopy != 0) {
                                break;
                            }
                            if (flagCopy == 0) {
                                continue;
                            }
                        } catch (IllegalArgumentException e1) {
                            throw a(e1);
                        }
                        if (keyMid <= 0) {
                            break;
                        }
                    }
                    layout.setHorizontalGroup(horizontalGroup);
                    layout.setVerticalGroup(verticalGroup);
                    panel.setLayout(layout);
                    break;
                }
                try {
                    if (keyLow <= 0 && panel == null) {
                        Object[] reportArgs = com.jetbrains.codeWithMe.model.p.a(2);
                        Method reportNull = com.jetbrains.codeWithMe.model.p.d(8474720219050373323L, key);
                        try {
                            reportNull.invoke(null, reportArgs);
                        } catch (InvocationTargetException e1) {
                            throw e1.getTargetException();
                        }
                    }
                    return panel;
                } catch (IllegalArgumentException e1) {
                    throw a(e1);
                }
            }
            throw failure.getTargetException();
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    @NotNull
    private JCheckBox W(@NotNull short keyHigh, @NotNull sr option, short keyMid, int keyLow) {
        try {
            long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
            long checkBoxKey = key ^ 0x239d697621e4L;
            int checkBoxKeyHigh = (int) (checkBoxKey >>> 48);
            int checkBoxKeyMid = (int) (checkBoxKey << 16 >>> 48);
            int checkBoxKeyLow = (int) (checkBoxKey << 32 >>> 32);
            long selectionKey = key ^ 0x32d141ed3c37L;
            int flag = D.W();
            sr checked;
            resolved: {
                present: {
                    IllegalArgumentException e;
                    try {
                        checked = option;
                        if (flag != 0) {
                            break resolved;
                        }
                        if (checked != null) {
                            break present;
                        }
                    } catch (IllegalArgumentException e1) {
                        try {
                            throw a(e1);
                        } catch (IllegalArgumentException e2) {
                            e = e2;
                            throw a(e);
                        }
                    }
                    try {
                        Object[] reportArgs = com.jetbrains.codeWithMe.model.p.a(3);
                        Method reportNull = com.jetbrains.codeWithMe.model.p.d(-1295627130027119790L, key);
                        try {
                            reportNull.invoke(null, reportArgs);
                            break present;
                        } catch (InvocationTargetException e1) {
                            throw e1.getTargetException();
                        }
                    } catch (IllegalArgumentException e1) {
                        e = e1;
                    }
                    throw a(e);
                }
                checked = option;
            }
            Object[] nameArgs = com.jetbrains.codeWithMe.model.p.d();
            Method nameGetter = com.jetbrains.codeWithMe.model.p.d(-1295406948272845232L, key);
            sr target = checked;
            Object name;
            try {
                name = nameGetter.invoke(target, nameArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] checkBoxArgs = com.jetbrains.codeWithMe.model.p.a((short) checkBoxKeyHigh, (short) checkBoxKeyMid,
                    name, checkBoxKeyLow);
            Method checkBoxFactory = com.jetbrains.codeWithMe.model.p.d(-1295441485953744223L, key);
            JCheckBox box;
            try {
                box = (JCheckBox) checkBoxFactory.invoke(null, checkBoxArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JCheckBox result;
            int selected;
            configured: {
                IllegalArgumentException e;
                try {
                    result = box;
                    sb stateModel = (sb) com.jetbrains.codeWithMe.model.p.c(-1280219017275670348L, key).get(this);
                    Object[] selectionArgs = com.jetbrains.codeWithMe.model.p.a(com.jetbrains.codeWithMe.model.p.c(
                            -1295519924288088640L, key).get(null), selectionKey);
                    Method selectionGetter = com.jetbrains.codeWithMe.model.p.d(-1240751818392776369L, key);
                    Object selection;
                    try {
                        selection = selectionGetter.invoke(stateModel, selectionArgs);
                    } catch (InvocationTargetException e1) {
                        throw e1.getTargetException();
                    }
                    Set selectedOptions = (Set) selection;
                    Object[] containsArgs = com.jetbrains.codeWithMe.model.p.a(option);
                    Method contains = com.jetbrains.codeWithMe.model.p.d(-1342058414560111326L, key);
                    try {
                        selected = ((Boolean) contains.invoke(selectedOptions, containsArgs)).booleanValue() ? 1 : 0;
                    } catch (InvocationTargetException e1) {
                        throw e1.getTargetException();
                    }
                    if (flag != 0) {
                        break configured;
                    }
                    result.setSelected(selected != 0);
                    box.addActionListener(event -> {
                        try {
                            long lambdaKey = 127726974646548L;
                            long toggleKey = lambdaKey ^ 0x31d64d7bd5c9L;
                            sb actionModel = (sb) com.jetbrains.codeWithMe.model.p.c(-4932333393002048253L, lambdaKey)
                                    .get(this);
                            Object[] toggleArgs = com.jetbrains.codeWithMe.model.p.a(toggleKey, option, box.isSelected());
                            Method toggle = com.jetbrains.codeWithMe.model.p.d(-4918865396001093390L, lambdaKey);
                            try {
                                toggle.invoke(actionModel, toggleArgs);
                                return;
                            } catch (InvocationTargetException e3) {
                                throw e3.getTargetException();
                            }
                        } catch (Throwable t) {
                            throw rethrow$(t);
                        }
                    });
                    result = box;
                    if (result != null) {
                        return result;
                    }
                } catch (IllegalArgumentException e1) {
                    try {
                        throw a(e1);
                    } catch (IllegalArgumentException e2) {
                        e = e2;
                        throw a(e);
                    }
                }
                try {
                    selected = 4;
                    break configured;
                } catch (IllegalArgumentException e1) {
                    e = e1;
                }
                throw a(e);
            }
            Object[] reportArgs = com.jetbrains.codeWithMe.model.p.a(selected);
            Method reportNull = com.jetbrains.codeWithMe.model.p.d(-1295627130027119790L, key);
            try {
                reportNull.invoke(null, reportArgs);
                return result;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    @NotNull
    private static JComponent s(@NotNull long key, @NotNull sb model) {
        try {
            long stateKey = key ^ 0x6ed1faef2f33L;
            long componentKey = key ^ 0x6c2f1d509d57L;
            try {
                if (model == null) {
                    Object[] reportArgs = com.jetbrains.codeWithMe.model.p.a(5);
                    Method reportNull = com.jetbrains.codeWithMe.model.p.d(-215787962265372586L, key);
                    try {
                        reportNull.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            } catch (IllegalArgumentException e) {
                throw a(e);
            }
            Object[] stateArgs = com.jetbrains.codeWithMe.model.p.a(com.jetbrains.codeWithMe.model.p.c(
                    -211729242183434112L, key).get(null), stateKey);
            Method stateGetter = com.jetbrains.codeWithMe.model.p.d(-161097371839282613L, key);
            Object state;
            try {
                state = stateGetter.invoke(model, stateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return new com.intellij.ide.s.M.w((com.intellij.ide.s.M.s.O) state, componentKey);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    private JCheckBox lambda$made$1(sr option) {
        try {
            long key = 73191699126265L;
            long checkBoxKey = key ^ 0x5dc4d10cfb5aL;
            Object[] args = com.jetbrains.codeWithMe.model.p.a((short) (int) (checkBoxKey >>> 48), option,
                    (short) (int) (checkBoxKey << 16 >>> 48), (int) (checkBoxKey << 32 >>> 32));
            Method checkBoxFactory = com.jetbrains.codeWithMe.model.p.d(1535988643157331499L, key);
            try {
                return (JCheckBox) checkBoxFactory.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    // Builds the formatted message for the given check and throws it.
    private static void p(int index) {
        long key = 20085331011087L;
        int flag = D.s();
        String format;
        formatChosen: {
            try {
                switch (index) {
                    case 1:
                    case 2:
                    case 4:
                        break;
                    default:
                        format = d(2063959290 - 13771, 2063959290 - 18597, (int) key);
                        break formatChosen;
                }
            } catch (IllegalArgumentException e) {
                throw a(e);
            }
            format = d(2063959290 - 13772, 2063959290 - 7996, (int) key);
        }
        int size;
        sizeChosen: {
            IllegalArgumentException e;
            try {
                size = index;
                if (flag == 0) {
                    break sizeChosen;
                }
                switch (size) {
                    case 1:
                    case 2:
                    case 4:
                        size = 2;
                        break sizeChosen;
                    default:
                        break;
                }
            } catch (IllegalArgumentException e1) {
                try {
                    throw a(e1);
                } catch (IllegalArgumentException e2) {
                    e = e2;
                    throw a(e);
                }
            }
            try {
                size = 3;
                break sizeChosen;
            } catch (IllegalArgumentException e1) {
                e = e1;
            }
            throw a(e);
        }
        Object[] args;
        firstSet: {
            IllegalArgumentException e;
            firstThird: {
                IllegalArgumentException e1;
                firstFailed: {
                    firstSecond: {
                        IllegalArgumentException e2;
                        firstRetry: {
                            try {
                                args = new Object[size];
                                if (flag == 0) {
                                    break firstSet;
                                }
                                switch (index) {
                                    case 1:
                                    case 2:
                                    case 4:
                                        break firstSecond;
                                    case 3:
                                        break firstThird;
                                    default:
                                        break;
                                }
                            } catch (IllegalArgumentException e3) {
                                try {
                                    throw a(e3);
                                } catch (IllegalArgumentException e4) {
                                    e2 = e4;
                                    break firstRetry;
                                }
                            }
                            try {
                                try {
                                    args[0] = d(2063959290 - 13785, 2063959290 - 14666, (int) key);
                                    if (flag == 0) {
                                        break firstSecond;
                                    }
                                    break firstSet;
                                } catch (IllegalArgumentException e3) {
                                    e2 = e3;
                                }
                            } catch (IllegalArgumentException e3) {
                                e1 = e3;
                                break firstFailed;
                            }
                        }
                        try {
                            throw a(e2);
                        } catch (IllegalArgumentException e3) {
                            e1 = e3;
                            break firstFailed;
                        }
                    }
                    try {
                        try {
                            args[0] = d(2063959290 - 13786, 2063959290 - 15335, (int) key);
                            if (flag == 0) {
                                break firstThird;
                            }
                            break firstSet;
                        } catch (IllegalArgumentException e2) {
                            e1 = e2;
                        }
                    } catch (IllegalArgumentException e2) {
                        e = e2;
                        throw a(e);
                    }
                }
                try {
                    throw a(e1);
                } catch (IllegalArgumentException e2) {
                    e = e2;
                    throw a(e);
                }
            }
            try {
                args[0] = d(2063959290 - 13783, 2063959290 - 8661, (int) key);
                break firstSet;
            } catch (IllegalArgumentException e1) {
                e = e1;
            }
            throw a(e);
        }
        secondSet: {
            IllegalArgumentException e;
            secondThird: {
                IllegalArgumentException e1;
                secondFailed: {
                    secondSecond: {
                        IllegalArgumentException e2;
                        secondRetry: {
                            try {
                                switch (index) {
                                    case 1:
                                        break;
                                    case 2:
                                        break secondSecond;
                                    case 4:
                                        break secondThird;
                                    default:
                                        args[1] = d(2063959290 - 13784, 2063959290 - 24966, (int) key);
                                        if (flag == 0) {
                                            break;
                                        }
                                        break secondSet;
                                }
                            } catch (IllegalArgumentException e3) {
                                try {
                                    throw a(e3);
                                } catch (IllegalArgumentException e4) {
                                    e2 = e4;
                                    break secondRetry;
                                }
                            }
                            try {
                                try {
                                    args[1] = d(2063959290 - 13781, -2063959290 - -6015, (int) key);
                                    if (flag == 0) {
                                        break secondSecond;
                                    }
                                    break secondSet;
                                } catch (IllegalArgumentException e3) {
                                    e2 = e3;
                                }
                            } catch (IllegalArgumentException e3) {
                                e1 = e3;
                                break secondFailed;
                            }
                        }
                        try {
                            throw a(e2);
                        } catch (IllegalArgumentException e3) {
                            e1 = e3;
                            break secondFailed;
                        }
                    }
                    try {
                        try {
                            args[1] = d(2063959290 - 13782, -2063959290 - -20761, (int) key);
                            if (flag == 0) {
                                break secondThird;
                            }
                            break secondSet;
                        } catch (IllegalArgumentException e2) {
                            e1 = e2;
                        }
                    } catch (IllegalArgumentException e2) {
                        e = e2;
                        throw a(e);
                    }
                }
                try {
                    throw a(e1);
                } catch (IllegalArgumentException e2) {
                    e = e2;
                    throw a(e);
                }
            }
            try {
                args[1] = d(2063959290 - 13779, -2063959290 - -17265, (int) key);
                break secondSet;
            } catch (IllegalArgumentException e1) {
                e = e1;
            }
            throw a(e);
        }
        thirdSet: {
            IllegalArgumentException e;
            thirdThird: {
                IllegalArgumentException e1;
                thirdFailed: {
                    thirdSecond: {
                        IllegalArgumentException e2;
                        thirdRetry: {
                            try {
                                switch (index) {
                                    case 1:
                                    case 2:
                                    case 4:
                                        break;
                                    case 3:
                                        break thirdSecond;
                                    case 5:
                                        break thirdThird;
                                    default:
                                        args[2] = d(2063959290 - 13780, 2063959290 - 23952, (int) key);
                                        if (flag == 0) {
                                            break;
                                        }
                                        break thirdSet;
                                }
                            } catch (IllegalArgumentException e3) {
                                try {
                                    throw a(e3);
                                } catch (IllegalArgumentException e4) {
                                    e2 = e4;
                                    break thirdRetry;
                                }
                            }
                            try {
                                try {
                                    if (flag == 0) {
                                        break thirdSecond;
                                    }
                                    break thirdSet;
                                } catch (IllegalArgumentException e3) {
                                    e2 = e3;
                                }
                            } catch (IllegalArgumentException e3) {
                                e1 = e3;
                                break thirdFailed;
                            }
                        }
                        try {
                            throw a(e2);
                        } catch (IllegalArgumentException e3) {
                            e1 = e3;
                            break thirdFailed;
                        }
                    }
                    try {
                        try {
                            args[2] = d(2063959290 - 13761, 2063959290 - 13406, (int) key);
                            if (flag == 0) {
                                break thirdThird;
                            }
                            break thirdSet;
                        } catch (IllegalArgumentException e2) {
                            e1 = e2;
                        }
                    } catch (IllegalArgumentException e2) {
                        e = e2;
                        throw a(e);
                    }
                }
                try {
                    throw a(e1);
                } catch (IllegalArgumentException e2) {
                    e = e2;
                    throw a(e);
                }
            }
            try {
                args[2] = d(2063959290 - 13762, -2063959290 - -3761, (int) key);
                break thirdSet;
            } catch (IllegalArgumentException e1) {
                e = e1;
            }
            throw a(e);
        }
        RuntimeException error;
        exceptionChosen: {
            String message;
            try {
                message = String.format(format, args);
                switch (index) {
                    case 1:
                    case 2:
                    case 4:
                        break;
                    default:
                        error = new IllegalArgumentException(message);
                        break exceptionChosen;
                }
            } catch (IllegalArgumentException e1) {
                throw a(e1);
            }
            error = new IllegalStateException(message);
        }
        throw error;
    }

    private static IllegalArgumentException a(IllegalArgumentException e) {
        return e;
    }

    // Decodes an entry of the string table once and caches it.
    private static String d(int keyA, int keyB, int salt) {
        int slot = (keyA ^ salt ^ 0x6926) & 0xffff;
        if (h[slot] == null) {
            char[] chars = g[slot].toCharArray();
            int shift;
            switch (chars[0] & 0xff) {
                case 0:
                    shift = 70;
                    break;
                case 1:
                    shift = 82;
                    break;
                case 2:
                    shift = 18;
                    break;
                case 3:
                    shift = 209;
                    break;
                case 4:
                    shift = 78;
                    break;
                case 5:
                    shift = 151;
                    break;
                case 6:
                    shift = 215;
                    break;
                case 7:
                    shift = 179;
                    break;
                case 8:
                    shift = 200;
                    break;
                case 9:
                    shift = 228;
                    break;
                case 10:
                    shift = 249;
                    break;
                case 11:
                    shift = 175;
                    break;
                case 12:
                    shift = 238;
                    break;
                case 13:
                    shift = 208;
                    break;
                case 14:
                    shift = 180;
                    break;
                case 15:
                    shift = 207;
                    break;
                case 16:
                    shift = 76;
                    break;
                case 17:
                    shift = 71;
                    break;
                case 18:
                    shift = 55;
                    break;
                case 19:
                    shift = 4;
                    break;
                case 20:
                    shift = 243;
                    break;
                case 21:
                    shift = 161;
                    break;
                case 22:
                    shift = 246;
                    break;
                case 23:
                    shift = 106;
                    break;
                case 24:
                    shift = 189;
                    break;
                case 25:
                    shift = 113;
                    break;
                case 26:
                    shift = 145;
                    break;
                case 27:
                    shift = 245;
                    break;
                case 28:
                    shift = 105;
                    break;
                case 29:
                    shift = 205;
                    break;
                case 30:
                    shift = 195;
                    break;
                case 31:
                    shift = 188;
                    break;
                case 32:
                    shift = 16;
                    break;
                case 33:
                    shift = 160;
                    break;
                case 34:
                    shift = 110;
                    break;
                case 35:
                    shift = 221;
                    break;
                case 36:
                    shift = 13;
                    break;
                case 37:
                    shift = 62;
                    break;
                case 38:
                    shift = 178;
                    break;
                case 39:
                    shift = 184;
                    break;
                case 40:
                    shift = 42;
                    break;
                case 41:
                    shift = 123;
                    break;
                case 42:
                    shift = 96;
                    break;
                case 43:
                    shift = 121;
                    break;
                case 44:
                    shift = 41;
                    break;
                case 45:
                    shift = 239;
                    break;
                case 46:
                    shift = 124;
                    break;
                case 47:
                    shift = 64;
                    break;
                case 48:
                    shift = 14;
                    break;
                case 49:
                    shift = 91;
                    break;
                case 50:
                    shift = 165;
                    break;
                case 51:
                    shift = 90;
                    break;
                case 52:
                    shift = 156;
                    break;
                case 53:
                    shift = 171;
                    break;
                case 54:
                    shift = 214;
                    break;
                case 55:
                    shift = 101;
                    break;
                case 56:
                    shift = 181;
                    break;
                case 57:
                    shift = 138;
                    break;
                case 58:
                    shift = 83;
                    break;
                case 59:
                    shift = 133;
                    break;
                case 60:
                    shift = 146;
                    break;
                case 61:
                    shift = 87;
                    break;
                case 62:
                    shift = 236;
                    break;
                case 63:
                    shift = 19;
                    break;
                case 64:
                    shift = 159;
                    break;
                case 65:
                    shift = 154;
                    break;
                case 66:
                    shift = 48;
                    break;
                case 67:
                    shift = 54;
                    break;
                case 68:
                    shift = 137;
                    break;
                case 69:
                    shift = 187;
                    break;
                case 70:
                    shift = 166;
                    break;
                case 71:
                    shift = 240;
                    break;
                case 72:
                    shift = 17;
                    break;
                case 73:
                    shift = 204;
                    break;
                case 74:
                    shift = 232;
                    break;
                case 75:
                    shift = 95;
                    break;
                case 76:
                    shift = 222;
                    break;
                case 77:
                    shift = 185;
                    break;
                case 78:
                    shift = 149;
                    break;
                case 79:
                    shift = 226;
                    break;
                case 80:
                    shift = 182;
                    break;
                case 81:
                    shift = 254;
                    break;
                case 82:
                    shift = 33;
                    break;
                case 83:
                    shift = 80;
                    break;
                case 84:
                    shift = 5;
                    break;
                case 85:
                    shift = 9;
                    break;
                case 86:
                    shift = 176;
                    break;
                case 87:
                    shift = 25;
                    break;
                case 88:
                    shift = 217;
                    break;
                case 89:
                    shift = 252;
                    break;
                case 90:
                    shift = 131;
                    break;
                case 91:
                    shift = 247;
                    break;
                case 92:
                    shift = 169;
                    break;
                case 93:
                    shift = 37;
                    break;
                case 94:
                    shift = 39;
                    break;
                case 95:
                    shift = 248;
                    break;
                case 96:
                    shift = 148;
                    break;
                case 97:
                    shift = 174;
                    break;
                case 98:
                    shift = 202;
                    break;
                case 99:
                    shift = 73;
                    break;
                case 100:
                    shift = 233;
                    break;
                case 101:
                    shift = 201;
                    break;
                case 102:
                    shift = 219;
                    break;
                case 103:
                    shift = 49;
                    break;
                case 104:
                    shift = 177;
                    break;
                case 105:
                    shift = 72;
                    break;
                case 106:
                    shift = 53;
                    break;
                case 107:
                    shift = 15;
                    break;
                case 108:
                    shift = 30;
                    break;
                case 109:
                    shift = 61;
                    break;
                case 110:
                    shift = 85;
                    break;
                case 111:
                    shift = 52;
                    break;
                case 112:
                    shift = 20;
                    break;
                case 113:
                    shift = 190;
                    break;
                case 114:
                    shift = 23;
                    break;
                case 115:
                    shift = 130;
                    break;
                case 116:
                    shift = 93;
                    break;
                case 117:
                    shift = 162;
                    break;
                case 118:
                    shift = 60;
                    break;
                case 119:
                    shift = 212;
                    break;
                case 120:
                    shift = 44;
                    break;
                case 121:
                    shift = 170;
                    break;
                case 122:
                    shift = 111;
                    break;
                case 123:
                    shift = 58;
                    break;
                case 124:
                    shift = 128;
                    break;
                case 125:
                    shift = 255;
                    break;
                case 126:
                    shift = 125;
                    break;
                case 127:
                    shift = 118;
                    break;
                case 128:
                    shift = 109;
                    break;
                case 129:
                    shift = 163;
                    break;
                case 130:
                    shift = 59;
                    break;
                case 131:
                    shift = 197;
                    break;
                case 132:
                    shift = 40;
                    break;
                case 133:
                    shift = 127;
                    break;
                case 134:
                    shift = 2;
                    break;
                case 135:
                    shift = 3;
                    break;
                case 136:
                    shift = 153;
                    break;
                case 137:
                    shift = 167;
                    break;
                case 138:
                    shift = 193;
                    break;
                case 139:
                    shift = 115;
                    break;
                case 140:
                    shift = 132;
                    break;
                case 141:
                    shift = 26;
                    break;
                case 142:
                    shift = 220;
                    break;
                case 143:
                    shift = 86;
                    break;
                case 144:
                    shift = 81;
                    break;
                case 145:
                    shift = 244;
                    break;
                case 146:
                    shift = 223;
                    break;
                case 147:
                    shift = 126;
                    break;
                case 148:
                    shift = 79;
                    break;
                case 149:
                    shift = 194;
                    break;
                case 150:
                    shift = 196;
                    break;
                case 151:
                    shift = 11;
                    break;
                case 152:
                    shift = 135;
                    break;
                case 153:
                    shift = 68;
                    break;
                case 154:
                    shift = 21;
                    break;
                case 155:
                    shift = 136;
                    break;
                case 156:
                    shift = 56;
                    break;
                case 157:
                    shift = 186;
                    break;
                case 158:
                    shift = 142;
                    break;
                case 159:
                    shift = 144;
                    break;
                case 160:
                    shift = 213;
                    break;
                case 161:
                    shift = 66;
                    break;
                case 162:
                    shift = 225;
                    break;
                case 163:
                    shift = 134;
                    break;
                case 164:
                    shift = 99;
                    break;
                case 165:
                    shift = 158;
                    break;
                case 166:
                    shift = 100;
                    break;
                case 167:
                    shift = 114;
                    break;
                case 168:
                    shift = 191;
                    break;
                case 169:
                    shift = 211;
                    break;
                case 170:
                    shift = 206;
                    break;
                case 171:
                    shift = 116;
                    break;
                case 172:
                    shift = 241;
                    break;
                case 173:
                    shift = 6;
                    break;
                case 174:
                    shift = 34;
                    break;
                case 175:
                    shift = 36;
                    break;
                case 176:
                    shift = 147;
                    break;
                case 177:
                    shift = 47;
                    break;
                case 178:
                    shift = 24;
                    break;
                case 179:
                    shift = 242;
                    break;
                case 180:
                    shift = 198;
                    break;
                case 181:
                    shift = 89;
                    break;
                case 182:
                    shift = 230;
                    break;
                case 183:
                    shift = 168;
                    break;
                case 184:
                    shift = 45;
                    break;
                case 185:
                    shift = 237;
                    break;
                case 186:
                    shift = 65;
                    break;
                case 187:
                    shift = 112;
                    break;
                case 188:
                    shift = 32;
                    break;
                case 189:
                    shift = 157;
                    break;
                case 190:
                    shift = 172;
                    break;
                case 191:
                    shift = 251;
                    break;
                case 192:
                    shift = 43;
                    break;
                case 193:
                    shift = 227;
                    break;
                case 194:
                    shift = 74;
                    break;
                case 195:
                    shift = 8;
                    break;
                case 196:
                    shift = 38;
                    break;
                case 197:
                    shift = 46;
                    break;
                case 198:
                    shift = 250;
                    break;
                case 199:
                    shift = 12;
                    break;
                case 200:
                    shift = 92;
                    break;
                case 201:
                    shift = 102;
                    break;
                case 202:
                    shift = 108;
                    break;
                case 203:
                    shift = 31;
                    break;
                case 204:
                    shift = 140;
                    break;
                case 205:
                    shift = 129;
                    break;
                case 206:
                    shift = 150;
                    break;
                case 207:
                    shift = 107;
                    break;
                case 208:
                    shift = 234;
                    break;
                case 209:
                    shift = 35;
                    break;
                case 210:
                    shift = 22;
                    break;
                case 211:
                    shift = 117;
                    break;
                case 212:
                    shift = 98;
                    break;
                case 213:
                    shift = 67;
                    break;
                case 214:
                    shift = 57;
                    break;
                case 215:
                    shift = 253;
                    break;
                case 216:
                    shift = 63;
                    break;
                case 217:
                    shift = 69;
                    break;
                case 218:
                    shift = 143;
                    break;
                case 219:
                    shift = 216;
                    break;
                case 220:
                    shift = 224;
                    break;
                case 221:
                    shift = 164;
                    break;
                case 222:
                    shift = 97;
                    break;
                case 223:
                    shift = 29;
                    break;
                case 224:
                    shift = 119;
                    break;
                case 225:
                    shift = 84;
                    break;
                case 226:
                    shift = 183;
                    break;
                case 227:
                    shift = 152;
                    break;
                case 228:
                    shift = 199;
                    break;
                case 229:
                    shift = 235;
                    break;
                case 230:
                    shift = 88;
                    break;
                case 231:
                    shift = 203;
                    break;
                case 232:
                    shift = 218;
                    break;
                case 233:
                    shift = 120;
                    break;
                case 234:
                    shift = 210;
                    break;
                case 235:
                    shift = 155;
                    break;
                case 236:
                    shift = 192;
                    break;
                case 237:
                    shift = 28;
                    break;
                case 238:
                    shift = 27;
                    break;
                case 239:
                    shift = 7;
                    break;
                case 240:
                    shift = 103;
                    break;
                case 241:
                    shift = 75;
                    break;
                case 242:
                    shift = 1;
                    break;
                case 243:
                    shift = 0;
                    break;
                case 244:
                    shift = 50;
                    break;
                case 245:
                    shift = 122;
                    break;
                case 246:
                    shift = 139;
                    break;
                case 247:
                    shift = 229;
                    break;
                case 248:
                    shift = 77;
                    break;
                case 249:
                    shift = 173;
                    break;
                case 250:
                    shift = 231;
                    break;
                case 251:
                    shift = 51;
                    break;
                case 252:
                    shift = 10;
                    break;
                case 253:
                    shift = 141;
                    break;
                case 254:
                    shift = 94;
                    break;
                default:
                    shift = 104;
                    break;
            }
            int base = shift;
            int mixed;
            int evenKey = ((mixed = keyB ^ salt) & 0xff) - base;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - base;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int pos = 0; pos < chars.length; pos++) {
                int parity = pos % 2;
                int at = pos;
                char c = chars[at];
                if (parity == 0) {
                    chars[at] = (char) (c ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[at] = (char) (c ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
                }
            }
            h[slot] = new String(chars).intern();
        }
        return h[slot];
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
