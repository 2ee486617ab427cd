package com.intellij.ide.access.dialog;

import com.intellij.common.model.ComponentHandle;
import com.intellij.diagnostic.LoadingState;
import com.intellij.ide.AppLifecycleListener;
import com.intellij.ide.remote2.ActionItem;
import com.intellij.ide.remote2.NotificationBean;
import com.intellij.ide.remote2.NotificationSettings;
import com.intellij.ide.ui.InProductNotificationDialog;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.notification.NotificationsManager;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.ui.EdtInvocationManager;

import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.jetbrains.codeWithMe.digest.MutableBox;

import java.awt.AWTKeyStroke;
import java.awt.KeyboardFocusManager;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("ALL")
final public class StateHolder {

    private static String[] stringTable;

    private static final String[] encryptedStrings;

    private static final String[] decodedStrings;

    // Unpacks the encrypted string table
    static {
        String[] strings = new String[21];
        String[] table = new String[1];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        setStringTable(table);
        char chunkLength = '\u000b';
        int offset = -1;
        outer: while (true) {
            int seed = 26;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int limit = chars.length;
                int position = 0;
                int chunkSeed = seed;
                int checkEnd;
                if (limit <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        if (limit <= position) {
                            String value = new String(chars).intern();
                            switch (currentMode) {
                                case 0:
                                    strings[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    encryptedStrings = strings;
                                    decodedStrings = new String[21];
                                    break outer;
                                default:
                                    strings[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0018';
                                    offset = -1;
                                    break;
                            }
                            seed = 90;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int keySeed = chunkSeed;
                    char[] target = chars;
                    int index = position;
                    while (true) {
                        char current = target[index];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 34;
                                break;
                            case 1:
                                mask = 1;
                                break;
                            case 2:
                                mask = 103;
                                break;
                            case 3:
                                mask = 37;
                                break;
                            case 4:
                                mask = 36;
                                break;
                            case 5:
                                mask = 90;
                                break;
                            default:
                                mask = 62;
                                break;
                        }
                        target[index] = (char) (current ^ (keySeed ^ mask));
                        position++;
                        if (chunkSeed != 0) {
                            checkEnd = 1;
                            break;
                        }
                        keySeed = chunkSeed;
                        target = chars;
                        index = chunkSeed;
                    }
                }
            }
        }
    }

    public static void applyFocusTraversalKeys(JTextArea textArea, long key) {
        try {
            Object[] forwardArgs = ReflectionHelper.args(KeyStroke.getKeyStroke(decodeString(1997244660 - 24036,
                    1997244660 - 24034, (int) key)));
            Method forwardMethod = ReflectionHelper.method(-1211388647709121539L, key);
            Set<AWTKeyStroke> keystrokes;
            try {
                keystrokes = (Set<AWTKeyStroke>) forwardMethod.invoke(null, forwardArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            textArea.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keystrokes);

            Object[] backwardArgs = ReflectionHelper.args(KeyStroke.getKeyStroke(decodeString(1997244660 - 24035,
                    1997244660 - (char) -31844, (int) key)));
            Method backwardMethod = ReflectionHelper.method(-1211388647709121539L, key);
            Set<AWTKeyStroke> backwardStrokes;
            try {
                backwardStrokes = (Set<AWTKeyStroke>) backwardMethod.invoke(null, backwardArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            textArea.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardStrokes);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void showNotification(@NlsContexts.NotificationTitle String message,
                                        @NlsContexts.NotificationContent String details,
                                        long key,
                                        NotificationType type) {
        try {
            long loadKey = key ^ 0x53d3a6382050L;
            long notifyKey = key ^ 0x472350212477L;
            long settingsKey = key ^ 0x6a5b71182a5eL;
            long titleKey = key ^ 0x5284c9851345L;
            long contentKey = key ^ 0x5c56ae46e0f6L;
            long typeKey = key ^ 0x64976eb5eed3L;
            String[] table = getStringTable();

            Object[] loadArgs = ReflectionHelper.args(message, details, loadKey);
            Method loadMethod = ReflectionHelper.method(8641050093195959937L, key);
            NotificationBean bean;
            try {
                bean = (NotificationBean) loadMethod.invoke(null, loadArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            Object[] settingsArgs = table;
            if (key >= 0L) {
                if (table != null && bean == null) {
                    // Without a bean the given title and content are shown unchanged
                    Object[] plainArgs = ReflectionHelper.args(message, details, type, notifyKey,
                            (Function<Notification, Notification>) notification -> notification);
                    Method plainMethod = ReflectionHelper.method(8379885846325473169L, key);
                    try {
                        plainMethod.invoke(null, plainArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    return;
                }
                settingsArgs = ReflectionHelper.args(settingsKey);
            }
            Method settingsMethod = ReflectionHelper.method(8641797122268977282L, key);
            NotificationSettings settings;
            try {
                settings = (NotificationSettings) settingsMethod.invoke(bean, settingsArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            Object[] titleArgs = ReflectionHelper.args(titleKey);
            Method titleMethod = ReflectionHelper.method(8640718862919479538L, key);
            String text;
            try {
                text = (String) titleMethod.invoke(bean, titleArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            Object[] contentArgs = ReflectionHelper.args(contentKey);
            Method contentMethod = ReflectionHelper.method(8640833341033232295L, key);
            String contentHtml;
            try {
                contentHtml = (String) contentMethod.invoke(bean, contentArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            NotificationType type1;
            Object[] typeArgs = table;
            if (key > 0L && typeArgs != null && settings == null) {
                type1 = type;
            } else {
                if (key > 0L) {
                    typeArgs = ReflectionHelper.args(typeKey);
                }
                Method typeMethod = ReflectionHelper.method(8640883154701773479L, key);
                try {
                    type1 = (NotificationType) typeMethod.invoke(settings, typeArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }

            Object[] notifyArgs = ReflectionHelper.args(text, contentHtml, type1, notifyKey,
                    (Function<Notification, Notification>) notification -> {
                try {
                    long actionKey = 69233646933395L;
                    long actionsListKey = actionKey ^ 0x2409dba4c9d8L;
                    long actionItemKey = actionKey ^ 0x4f022545dd89L;
                    String[] actionTable = getStringTable();

                    Object[] actionsArgs = ReflectionHelper.args(actionsListKey);
                    Method actionsMethod = ReflectionHelper.method(-7515967556683612318L, actionKey);
                    Object actions;
                    try {
                        actions = actionsMethod.invoke(bean, actionsArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] iteratorArgs = ReflectionHelper.noArgs();
                    Method iteratorMethod = ReflectionHelper.method(-7724589539595669514L, actionKey);
                    Iterator iterator;
                    try {
                        iterator = (Iterator) iteratorMethod.invoke(actions, iteratorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }

                    Notification result;
                    while (true) {
                        Object[] hasNextArgs = ReflectionHelper.noArgs();
                        Method hasNextMethod = ReflectionHelper.method(-7726249994289002823L, actionKey);
                        boolean hasNext;
                        try {
                            hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (!hasNext) {
                            break;
                        }

                        Object[] nextArgs = ReflectionHelper.noArgs();
                        Method nextMethod = ReflectionHelper.method(-7726702271362491015L, actionKey);
                        ActionItem eachAction;
                        try {
                            eachAction = (ActionItem) nextMethod.invoke(iterator, nextArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }

                        Object[] createArgs = ReflectionHelper.args(actionItemKey);
                        Method createMethod = ReflectionHelper.method(-7516497570682502129L, actionKey);
                        NotificationAction notificationAction;
                        try {
                            notificationAction = (NotificationAction) createMethod.invoke(eachAction, createArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        result = notification.addAction(notificationAction);
                        if (actionTable == null) {
                            return result;
                        }
                    }
                    result = notification;
                    return result;
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            });
            Method notifyMethod = ReflectionHelper.method(8379885846325473169L, key);
            try {
                notifyMethod.invoke(null, notifyArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static NotificationBean loadNotificationFromXml(@NlsContexts.NotificationTitle String message, String details, long key) {
        String[] table = getStringTable();
        try {
            @NlsSafe Element element = JDOMUtil.load(details);
            if (!decodeString(1478600670 - 5152, -1478600670 - 2400, (int) key).equals(element.getName())) {
                return null;
            }

            Namespace ns = element.getNamespace();
            String idText = element.getChildText(decodeString(1478600670 - 5151, -1478600670 - 8773, (int) key), ns);
            String text;
            if (table == null) {
                text = idText;
            } else {
                if (idText == null) {
                    return null;
                }
                text = element.getChildText(decodeString(1478600670 - 5158, -1478600670 - 16661, (int) key), ns);
            }
            String typeText = element.getChildText(decodeString(1478600670 - 5157, -1478600670 - 19546, (int) key), ns);

            NotificationSettings settings;
            resolve: {
                boolean matches = decodeString(1478600670 - 5156, -1478600670 - -3006, (int) key).equals(typeText);
                if (key >= 0L && table != null) {
                    if (matches) {
                        settings = (NotificationSettings) ReflectionHelper.field(6322142164878563257L, key).get(null);
                        break resolve;
                    }
                    matches = decodeString(1478600670 - 5155, -1478600670 - -1972, (int) key).equals(typeText);
                }
                if (table != null) {
                    if (matches) {
                        settings = (NotificationSettings) ReflectionHelper.field(6321942959090760035L, key).get(null);
                        break resolve;
                    }
                    matches = decodeString(1478600670 - 5162, -1478600670 - -5783, (int) key).equals(typeText);
                }
                if (matches) {
                    settings = (NotificationSettings) ReflectionHelper.field(6322011027408831219L, key).get(null);
                    if (table != null) {
                        break resolve;
                    }
                }
                settings = null;
            }

            Element parameters = element.getChild(decodeString(1478600670 - 5161, -1478600670 - 1222, (int) key), ns);
            Object source = parameters;
            List values;
            collect: {
                if (key > 0L) {
                    if (source != null) {
                        values = new ArrayList<>();
                        List children = parameters.getChildren(decodeString(1478600670 - 5160, 1478600670 + 9820, (int) key), ns);
                        Object[] iteratorArgs = ReflectionHelper.noArgs();
                        Method iteratorMethod = ReflectionHelper.method(6109349277860450179L, key);
                        Iterator iterator;
                        try {
                            iterator = (Iterator) iteratorMethod.invoke(children, iteratorArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        while (true) {
                            Object[] hasNextArgs = ReflectionHelper.noArgs();
                            Method hasNextMethod = ReflectionHelper.method(6110171893786642100L, key);
                            boolean hasNext;
                            try {
                                hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            if (!hasNext) {
                                if (table != null) {
                                    break collect;
                                }
                                break;
                            }

                            Object[] nextArgs = ReflectionHelper.noArgs();
                            Method nextMethod = ReflectionHelper.method(6109226760082873716L, key);
                            try {
                                source = nextMethod.invoke(iterator, nextArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Element parameter = (Element) source;
                            String name = parameter.getChildText(decodeString(1478600670 - 5159, -1478600670 - -4361, (int) key), ns);
                            if (table == null) {
                                break collect;
                            }
                            if (name != null) {
                                String value = parameter.getChildText(decodeString(1478600670 - 5166, -1478600670 - -8109, (int) key), ns);
                                if (value != null) {
                                    Object[] addArgs = ReflectionHelper.args(new NamedValue(name, value));
                                    Method addMethod = ReflectionHelper.method(6066898945230409898L, key);
                                    try {
                                        addMethod.invoke(values, addArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                }
                            }
                        }
                    }
                    Object[] emptyArgs = ReflectionHelper.noArgs();
                    Method emptyMethod = ReflectionHelper.method(6070282746851721857L, key);
                    try {
                        source = emptyMethod.invoke(null, emptyArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                values = (List) source;
            }

            return new NotificationRecord(settings, text, message, idText, values);
        } catch (Throwable t) {
            return null;
        }
    }

    public static void showInProductNotification(ComponentHandle component,
                                                 NotificationBean bean,
                                                 long key) {
        try {
            long approvalKey = key ^ 0x302ea60a59ffL;
            long idKey = key ^ 0x32da490bbbf7L;
            long titleKey = key ^ 0x48a622b92ef0L;
            long contentKey = key ^ 0x4674457add43L;
            long settingsKey = key ^ 0x70799a2417ebL;
            long typeKey = key ^ 0x7eb58589d366L;
            long notifyKey = key ^ 0x5d01bb1d19c2L;
            String[] table = getStringTable();

            // Shows the in-product dialog when possible, otherwise falls back to a balloon notification
            Object[] titleArgs;
            fallback: {
                noDialog: {
                    Object[] approvalArgs = ReflectionHelper.args(approvalKey);
                    Method approvalMethod = ReflectionHelper.method(5361615156808187333L, key);
                    int check;
                    try {
                        check = ((Boolean) approvalMethod.invoke(component, approvalArgs)).booleanValue() ? 1 : 0;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (table != null) {
                        if (check == 0) {
                            break noDialog;
                        }
                        if (key < 0L) {
                            titleArgs = table;
                            break fallback;
                        }
                        Object[] idArgs = ReflectionHelper.args(idKey);
                        Method idMethod = ReflectionHelper.method(5357228671842825959L, key);
                        try {
                            check = (Integer) idMethod.invoke(bean, idArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    if (key >= 0L) {
                        if (check < 0) {
                            break noDialog;
                        }
                        check = InProductNotificationDialog.enabled() ? 1 : 0;
                    }
                    if (check == 0) {
                        break noDialog;
                    }

                    Application application = ApplicationManager.getApplication();
                    Object[] showArgs = ReflectionHelper.args((Runnable) () -> {
                        try {
                            long dialogKey = 11077333036583L;
                            Object[] dialogIdArgs = ReflectionHelper.args(dialogKey ^ 0x27a98751ddabL);
                            Method dialogIdMethod = ReflectionHelper.method(3171842986336112827L, dialogKey);
                            int notificationId;
                            try {
                                notificationId = (Integer) dialogIdMethod.invoke(bean, dialogIdArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] timeArgs = ReflectionHelper.noArgs();
                            Method timeMethod = ReflectionHelper.method(3434885145120986352L, dialogKey);
                            long expirationTimeout;
                            try {
                                expirationTimeout = (Long) timeMethod.invoke(null, timeArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            InProductNotificationDialog dialog = new InProductNotificationDialog(null,
                                    notificationId, expirationTimeout);
                            dialog.show();
                            dialog.handleAction();
                        } catch (Throwable thrown) {
                            throw sneakyThrow(thrown);
                        }
                    }, ModalityState.nonModal());
                    Method showMethod = ReflectionHelper.method(5325390812486043445L, key);
                    try {
                        showMethod.invoke(application, showArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (table != null) {
                        return;
                    }
                }
                titleArgs = ReflectionHelper.args(titleKey);
            }

            Method titleMethod = ReflectionHelper.method(5359030826055568711L, key);
            Object title;
            try {
                title = titleMethod.invoke(bean, titleArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] contentArgs = ReflectionHelper.args(contentKey);
            Method contentMethod = ReflectionHelper.method(5359127454183000594L, key);
            Object content;
            try {
                content = contentMethod.invoke(bean, contentArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] settingsArgs = ReflectionHelper.args(settingsKey);
            Method settingsMethod = ReflectionHelper.method(5357258877428163895L, key);
            Object settings;
            try {
                settings = settingsMethod.invoke(bean, settingsArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] typeArgs = ReflectionHelper.args(typeKey);
            Method typeMethod = ReflectionHelper.method(5359159656673171218L, key);
            Object notificationType;
            try {
                notificationType = typeMethod.invoke(settings, typeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            Object[] notifyArgs = ReflectionHelper.args(title, content, notificationType, notifyKey,
                    (Function<Notification, Notification>) notification -> {
                try {
                    long actionKey = 8925027623024L;
                    long actionsListKey = actionKey ^ 0x12e06853bc3bL;
                    long actionItemKey = actionKey ^ 0x79eb96b2a86aL;
                    String[] actionTable = getStringTable();

                    Object[] actionsArgs = ReflectionHelper.args(actionsListKey);
                    Method actionsMethod = ReflectionHelper.method(-2138403066352481663L, actionKey);
                    Object actions;
                    try {
                        actions = actionsMethod.invoke(bean, actionsArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] iteratorArgs = ReflectionHelper.noArgs();
                    Method iteratorMethod = ReflectionHelper.method(-2220406195917366763L, actionKey);
                    Iterator iterator;
                    try {
                        iterator = (Iterator) iteratorMethod.invoke(actions, iteratorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }

                    Notification result;
                    while (true) {
                        Object[] hasNextArgs = ReflectionHelper.noArgs();
                        Method hasNextMethod = ReflectionHelper.method(-2223108635440106662L, actionKey);
                        boolean hasNext;
                        try {
                            hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (!hasNext) {
                            break;
                        }

                        Object[] nextArgs = ReflectionHelper.noArgs();
                        Method nextMethod = ReflectionHelper.method(-2223076372076861286L, actionKey);
                        ActionItem eachAction;
                        try {
                            eachAction = (ActionItem) nextMethod.invoke(iterator, nextArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }

                        Object[] createArgs = ReflectionHelper.args(actionItemKey);
                        Method createMethod = ReflectionHelper.method(-2138295436617354772L, actionKey);
                        NotificationAction notificationAction;
                        try {
                            notificationAction = (NotificationAction) createMethod.invoke(eachAction, createArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        result = notification.addAction(notificationAction);
                        if (actionTable == null) {
                            return result;
                        }
                    }
                    result = notification;
                    return result;
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            });
            Method notifyMethod = ReflectionHelper.method(5331786856834109988L, key);
            try {
                notifyMethod.invoke(null, notifyArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void notifyWithAction(@NlsContexts.NotificationTitle String message,
                                        @NlsContexts.NotificationContent String text,
                                        NotificationType type,
                                        long key,
                                        Function function) {
        try {
            Object[] scheduleArgs = ReflectionHelper.args((ApplicationCallback) application -> {
                try {
                    long callbackKey = 416585046964L;
                    long expireKey = callbackKey ^ 0xe0a2e074a56L;
                    int keyHigh = (int) (expireKey >>> 48);
                    int keyMiddle = (int) (expireKey << 16 >>> 48);
                    int keyLow = (int) (expireKey << 32 >>> 32);
                    long notificationKey = callbackKey ^ 0x4817ea3dc32aL;

                    // Expires earlier notifications with the same type, title and content
                    Object[] expireArgs = ReflectionHelper.args((short) keyHigh,
                            (Predicate<Notification>) notification -> {
                        try {
                            long predicateKey = 67596906339984L;
                            String[] predicateTable = getStringTable();

                            Object[] typeArgs = ReflectionHelper.args(type, notification.getType());
                            Method equalsMethod = ReflectionHelper.method(2244145461599121456L, predicateKey);
                            boolean matches;
                            try {
                                matches = (Boolean) equalsMethod.invoke(null, typeArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            if (predicateTable != null) {
                                if (!matches) {
                                    return false;
                                }
                                Object[] titleArgs = ReflectionHelper.args(message, notification.getTitle());
                                Method titleEqualsMethod = ReflectionHelper.method(2244145461599121456L, predicateKey);
                                try {
                                    matches = (Boolean) titleEqualsMethod.invoke(null, titleArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                if (!matches) {
                                    return false;
                                }
                                Object[] contentArgs = ReflectionHelper.args(text, notification.getContent());
                                Method contentEqualsMethod = ReflectionHelper.method(2244145461599121456L, predicateKey);
                                try {
                                    matches = (Boolean) contentEqualsMethod.invoke(null, contentArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                return matches;
                            }
                            return matches;
                        } catch (Throwable thrown) {
                            throw sneakyThrow(thrown);
                        }
                    }, (short) keyMiddle, keyLow);
                    Method expireMethod = ReflectionHelper.method(6453873023196839097L, callbackKey);
                    try {
                        expireMethod.invoke(null, expireArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }

                    Object[] applyArgs = ReflectionHelper.args(new ExpirableNotification(message, text, type, notificationKey));
                    Method applyMethod = ReflectionHelper.method(6487296935535116970L, callbackKey);
                    Object notification;
                    try {
                        notification = applyMethod.invoke(function, applyArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Notifications.Bus.notify((Notification) notification);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }, key ^ 0x420702268b0dL);
            Method scheduleMethod = ReflectionHelper.method(5774648681318971951L, key);
            try {
                scheduleMethod.invoke(null, scheduleArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void expireMatchingNotifications(short keyHigh, Predicate predicate, short keyMiddle, int keyLow) {
        try {
            long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
            String[] table = getStringTable();

            ExpirableNotification[] notifications = NotificationsManager.getNotificationsManager()
                    .getNotificationsOfType(ExpirableNotification.class, null);
            int index = 0;
            while (index < notifications.length) {
                ExpirableNotification notification = notifications[index];
                if (keyLow <= 0 && table != null) {
                    Object[] testArgs = ReflectionHelper.args(notification);
                    Method testMethod = ReflectionHelper.method(1175099526813365140L, key);
                    boolean matches;
                    try {
                        matches = (Boolean) testMethod.invoke(predicate, testArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (matches) {
                        notification.expire();
                    }
                    index++;
                }
                if (table == null) {
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void invokeWithConsumer(Consumer consumer, Runnable runnable, long key) {
        try {
            Object[] invokeArgs = ReflectionHelper.args(new ConsumerRunnable(consumer, runnable), key ^ 0x2c6e3ec05222L);
            Method invokeMethod = ReflectionHelper.method(-8571262649493937408L, key);
            try {
                invokeMethod.invoke(null, invokeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void invokeWhenAppReady(@NotNull ApplicationCallback callback, long key) {
        try {
            String[] table = getStringTable();
            if (key < 0L) {
                return;
            }
            if (table != null && callback == null) {
                Object[] errorArgs = ReflectionHelper.args(0);
                Method errorMethod = ReflectionHelper.method(-2839720284708656058L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            SwingUtilities.invokeLater(() -> {
                try {
                    long readyKey = 5337719953623L;
                    long retryKey = readyKey ^ 0x3628c918825cL;
                    long disposedKey = readyKey ^ 0x6a02723a0dc4L;
                    String[] readyTable = getStringTable();
                    Application application = ApplicationManager.getApplication();

                    // Retries later until the application exists and is ready
                    if (readyTable == null || application == null || !LoadingState.APP_READY.isOccurred()) {
                        Object[] retryArgs = ReflectionHelper.args(application == null ? 3000L : 100L,
                                retryKey, (Runnable) () -> {
                            try {
                                long repeatKey = 34961126949724L;
                                Object[] repeatArgs = ReflectionHelper.args(callback, repeatKey ^ 0x1faa566c59e8L);
                                Method repeatMethod = ReflectionHelper.method(-9023258944696801078L, repeatKey);
                                try {
                                    repeatMethod.invoke(null, repeatArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                            } catch (Throwable thrown) {
                                throw sneakyThrow(thrown);
                            }
                        });
                        Method retryMethod = ReflectionHelper.method(-2669940512873110049L, readyKey);
                        try {
                            retryMethod.invoke(null, retryArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (readyTable != null) {
                            return;
                        }
                    }

                    boolean disposed = application.isDisposed();
                    if (disposed) {
                        Object[] disposedArgs = ReflectionHelper.args(disposedKey);
                        Method disposedMethod = ReflectionHelper.method(-2669890525120199900L, readyKey);
                        try {
                            disposedMethod.invoke(callback, disposedArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (readyTable != null) {
                            return;
                        }
                    }
                    Object[] readyArgs = ReflectionHelper.args(application);
                    Method readyMethod = ReflectionHelper.method(-2808405229218787529L, readyKey);
                    try {
                        readyMethod.invoke(callback, readyArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            });
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs the command on the application executor once the application is ready;
     * until then it is retried on the scheduled executor after a delay.
     */
    public static void executeOnAppExecutor(@NotNull long key, @NotNull Runnable command) {
        try {
            if (key > 0L && command == null) {
                Object[] errorArgs = ReflectionHelper.args(1);
                Method errorMethod = ReflectionHelper.method(4941928360036642884L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }

            LoadingState state = LoadingState.APP_READY;
            if (key < 0L) {
                return;
            }
            if (state.isOccurred() && ApplicationManager.getApplication() != null) {
                ExecutorService appExecutorService = AppExecutorUtil.getAppExecutorService();
                Object[] executeArgs = ReflectionHelper.args(command);
                Method executeMethod = ReflectionHelper.method(5148587482792805399L, key);
                try {
                    executeMethod.invoke(appExecutorService, executeArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                return;
            }

            ScheduledExecutorService appScheduledExecutorService = AppExecutorUtil.getAppScheduledExecutorService();
            Object[] scheduleArgs = ReflectionHelper.args((Runnable) () -> {
                try {
                    long retryKey = 46669193944044L;
                    Object[] retryArgs = ReflectionHelper.args(retryKey ^ 0x22cef24a5d5aL, command);
                    Method retryMethod = ReflectionHelper.method(1868454991837911459L, retryKey);
                    try {
                        retryMethod.invoke(null, retryArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }, 3000L, TimeUnit.MILLISECONDS);
            Method scheduleMethod = ReflectionHelper.method(5177634520402457899L, key);
            try {
                scheduleMethod.invoke(appScheduledExecutorService, scheduleArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs the runnable once the application has started; until the application is ready
     * the call is retried after a delay.
     */
    public static void runAfterAppStarted(@NotNull long key, @NotNull Runnable runnable) {
        try {
            long retryKey = key ^ 0x56b901a2eda7L;
            if (runnable == null) {
                Object[] errorArgs = ReflectionHelper.args(2);
                Method errorMethod = ReflectionHelper.method(-5400047542085533218L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }

            LoadingState state = LoadingState.APP_READY;
            if (key <= 0L) {
                return;
            }
            if (state.isOccurred() && ApplicationManager.getApplication() != null) {
                Application application = ApplicationManager.getApplication();
                if (application.isDisposed()) {
                    runnable.run();
                    return;
                }
                application.getMessageBus().simpleConnect().subscribe(AppLifecycleListener.TOPIC, new RunOnStartListener(runnable));
                return;
            }

            Object[] scheduleArgs = ReflectionHelper.args(3000L, retryKey, (Runnable) () -> {
                try {
                    long repeatKey = 18026206615203L;
                    Object[] repeatArgs = ReflectionHelper.args(repeatKey ^ 0x742e0df8e18fL, runnable);
                    Method repeatMethod = ReflectionHelper.method(6329011088720796139L, repeatKey);
                    try {
                        repeatMethod.invoke(null, repeatArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            });
            Method scheduleMethod = ReflectionHelper.method(-5401760241585206748L, key);
            try {
                scheduleMethod.invoke(null, scheduleArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static boolean invokeInNonModalState(long key, Runnable runnable) {
        try {
            long invokeKey = key ^ 0x3b1cd84f9fc3L;
            Object[] invokeArgs = ReflectionHelper.args((short) (int) (invokeKey >>> 48), (short) (int) (invokeKey << 16 >>> 48),
                    runnable, (int) (invokeKey << 32 >>> 32), ModalityState.nonModal());
            Method invokeMethod = ReflectionHelper.method(-2848373068271270060L, key);
            try {
                return (Boolean) invokeMethod.invoke(null, invokeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static boolean invokeAndWaitInModality(short keyHigh,
                                                  @NotNull short keyMiddle,
                                                  Runnable runnable,
                                                  int keyLow,
                                                  @NotNull ModalityState state) {
        try {
            long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
            long boxKey = key ^ 0x330aaa562afaL;
            long resultKey = key ^ 0x416448973b84L;
            if (state == null) {
                Object[] errorArgs = ReflectionHelper.args(3);
                Method errorMethod = ReflectionHelper.method(4923843458211885188L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }

            MutableBox<Boolean> offeredRun = new MutableBox<>(Boolean.TRUE, boxKey);
            EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
                try {
                    long edtKey = 33845003575010L;
                    long setKey = edtKey ^ 0x16a3a735525eL;
                    int setHigh = (int) (setKey >>> 48);
                    int setMiddle = (int) (setKey << 16 >>> 48);
                    int setLow = (int) (setKey << 32 >>> 32);
                    String[] edtTable = getStringTable();
                    Application application = ApplicationManager.getApplication();
                    // The runnable is skipped when the current modality does not accept the requested one
                    if (!(application == null || ModalityState.current().accepts(state))) {
                        Object[] setArgs = ReflectionHelper.args((short) setHigh, Boolean.FALSE, (short) setMiddle, setLow);
                        Method setMethod = ReflectionHelper.method(6694534354095064838L, edtKey);
                        try {
                            setMethod.invoke(offeredRun, setArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (edtTable != null) {
                            return;
                        }
                    }
                    runnable.run();
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            });
            Object[] getArgs = ReflectionHelper.args(resultKey);
            Method getMethod = ReflectionHelper.method(4932529732603016979L, key);
            Object result;
            try {
                result = getMethod.invoke(offeredRun, getArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return (Boolean) result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static void throwFormattedError(int errorCode) {
        try {
            long mask = 51493450971984L;
            String format = decodeString(-1088012070 + -(char) -31909, 1088012070 + (char) -25908, (int) mask);

            Object[] formatArgs = new Object[3];
            switch (errorCode) {
                case 3:
                    formatArgs[0] = decodeString(-1088012070 + -(char) -31907, 1088012070 + (char) -28406, (int) mask);
                    break;
                default:
                    formatArgs[0] = decodeString(-1088012070 + -(char) -31906, 1088012070 + (char) -17885, (int) mask);
                    break;
            }
            formatArgs[1] = decodeString(-1088012070 + -(char) -31880, -1088012070 + -(char) -21974, (int) mask);
            switch (errorCode) {
                case 1:
                    formatArgs[2] = decodeString(-1088012070 + -(char) -31878, -1088012070 - 29528, (int) mask);
                    break;
                case 3:
                    formatArgs[2] = decodeString(-1088012070 + -(char) -31884, -1088012070 + -(char) -20353, (int) mask);
                    break;
                case 2:
                    formatArgs[2] = decodeString(-1088012070 + -(char) -31879, 1088012070 + 29586, (int) mask);
                    break;
                default:
                    formatArgs[2] = decodeString(-1088012070 + -(char) -31881, -1088012070 + -(char) -31242, (int) mask);
                    break;
            }
            String message = String.format(format, formatArgs);
            throw new IllegalArgumentException(message);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void setStringTable(String[] t) {
        stringTable = t;
    }

    public static String[] getStringTable() {
        return stringTable;
    }

    // Decrypts and caches the string at the slot selected by key and index
    private static String decodeString(int key, int offset, int index) {
        int slot = (key ^ index ^ 0xffffc622) & 0xffff;
        if (decodedStrings[slot] == null) {
            char[] arr = encryptedStrings[slot].toCharArray();
            int corr;
            switch (arr[0] & 0xff) {
                case 0: corr = 28;
                    break;
                case 1: corr = 88;
                    break;
                case 2: corr = 145;
                    break;
                case 3: corr = 191;
                    break;
                case 4: corr = 92;
                    break;
                case 5: corr = 63;
                    break;
                case 6: corr = 121;
                    break;
                case 7: corr = 61;
                    break;
                case 8: corr = 25;
                    break;
                case 9: corr = 52;
                    break;
                case 10: corr = 210;
                    break;
                case 11: corr = 76;
                    break;
                case 12: corr = 226;
                    break;
                case 13: corr = 164;
                    break;
                case 14: corr = 185;
                    break;
                case 15: corr = 139;
                    break;
                case 16: corr = 119;
                    break;
                case 17: corr = 135;
                    break;
                case 18: corr = 10;
                    break;
                case 19: corr = 84;
                    break;
                case 20: corr = 68;
                    break;
                case 21: corr = 48;
                    break;
                case 22: corr = 180;
                    break;
                case 23: corr = 201;
                    break;
                case 24: corr = 155;
                    break;
                case 25: corr = 46;
                    break;
                case 26: corr = 47;
                    break;
                case 27: corr = 202;
                    break;
                case 28: corr = 38;
                    break;
                case 29: corr = 101;
                    break;
                case 30: corr = 108;
                    break;
                case 31: corr = 13;
                    break;
                case 32: corr = 71;
                    break;
                case 33: corr = 248;
                    break;
                case 34: corr = 4;
                    break;
                case 35: corr = 81;
                    break;
                case 36: corr = 181;
                    break;
                case 37: corr = 87;
                    break;
                case 38: corr = 16;
                    break;
                case 39: corr = 211;
                    break;
                case 40: corr = 184;
                    break;
                case 41: corr = 127;
                    break;
                case 42: corr = 186;
                    break;
                case 43: corr = 242;
                    break;
                case 44: corr = 35;
                    break;
                case 45: corr = 192;
                    break;
                case 46: corr = 59;
                    break;
                case 47: corr = 219;
                    break;
                case 48: corr = 173;
                    break;
                case 49: corr = 209;
                    break;
                case 50: corr = 78;
                    break;
                case 51: corr = 146;
                    break;
                case 52: corr = 44;
                    break;
                case 53: corr = 41;
                    break;
                case 54: corr = 244;
                    break;
                case 55: corr = 45;
                    break;
                case 56: corr = 129;
                    break;
                case 57: corr = 116;
                    break;
                case 58: corr = 240;
                    break;
                case 59: corr = 225;
                    break;
                case 60: corr = 124;
                    break;
                case 61: corr = 74;
                    break;
                case 62: corr = 216;
                    break;
                case 63: corr = 94;
                    break;
                case 64: corr = 39;
                    break;
                case 65: corr = 241;
                    break;
                case 66: corr = 178;
                    break;
                case 67: corr = 120;
                    break;
                case 68: corr = 230;
                    break;
                case 69: corr = 217;
                    break;
                case 70: corr = 206;
                    break;
                case 71: corr = 51;
                    break;
                case 72: corr = 159;
                    break;
                case 73: corr = 215;
                    break;
                case 74: corr = 151;
                    break;
                case 75: corr = 123;
                    break;
                case 76: corr = 105;
                    break;
                case 77: corr = 1;
                    break;
                case 78: corr = 213;
                    break;
                case 79: corr = 195;
                    break;
                case 80: corr = 31;
                    break;
                case 81: corr = 255;
                    break;
                case 82: corr = 227;
                    break;
                case 83: corr = 122;
                    break;
                case 84: corr = 80;
                    break;
                case 85: corr = 249;
                    break;
                case 86: corr = 32;
                    break;
                case 87: corr = 34;
                    break;
                case 88: corr = 50;
                    break;
                case 89: corr = 250;
                    break;
                case 90: corr = 5;
                    break;
                case 91: corr = 60;
                    break;
                case 92: corr = 220;
                    break;
                case 93: corr = 182;
                    break;
                case 94: corr = 169;
                    break;
                case 95: corr = 83;
                    break;
                case 96: corr = 118;
                    break;
                case 97: corr = 18;
                    break;
                case 98: corr = 223;
                    break;
                case 99: corr = 33;
                    break;
                case 100: corr = 73;
                    break;
                case 101: corr = 104;
                    break;
                case 102: corr = 89;
                    break;
                case 103: corr = 9;
                    break;
                case 104: corr = 55;
                    break;
                case 105: corr = 200;
                    break;
                case 106: corr = 43;
                    break;
                case 107: corr = 158;
                    break;
                case 108: corr = 75;
                    break;
                case 109: corr = 111;
                    break;
                case 110: corr = 67;
                    break;
                case 111: corr = 166;
                    break;
                case 112: corr = 2;
                    break;
                case 113: corr = 29;
                    break;
                case 114: corr = 199;
                    break;
                case 115: corr = 160;
                    break;
                case 116: corr = 77;
                    break;
                case 117: corr = 96;
                    break;
                case 118: corr = 228;
                    break;
                case 119: corr = 175;
                    break;
                case 120: corr = 137;
                    break;
                case 121: corr = 232;
                    break;
                case 122: corr = 167;
                    break;
                case 123: corr = 65;
                    break;
                case 124: corr = 91;
                    break;
                case 125: corr = 79;
                    break;
                case 126: corr = 15;
                    break;
                case 127: corr = 97;
                    break;
                case 128: corr = 22;
                    break;
                case 129: corr = 177;
                    break;
                case 130: corr = 142;
                    break;
                case 131: corr = 49;
                    break;
                case 132: corr = 196;
                    break;
                case 133: corr = 131;
                    break;
                case 134: corr = 156;
                    break;
                case 135: corr = 251;
                    break;
                case 136: corr = 147;
                    break;
                case 137: corr = 37;
                    break;
                case 138: corr = 86;
                    break;
                case 139: corr = 62;
                    break;
                case 140: corr = 161;
                    break;
                case 141: corr = 130;
                    break;
                case 142: corr = 3;
                    break;
                case 143: corr = 234;
                    break;
                case 144: corr = 214;
                    break;
                case 145: corr = 114;
                    break;
                case 146: corr = 21;
                    break;
                case 147: corr = 194;
                    break;
                case 148: corr = 204;
                    break;
                case 149: corr = 221;
                    break;
                case 150: corr = 203;
                    break;
                case 151: corr = 99;
                    break;
                case 152: corr = 170;
                    break;
                case 153: corr = 157;
                    break;
                case 154: corr = 8;
                    break;
                case 155: corr = 238;
                    break;
                case 156: corr = 0;
                    break;
                case 157: corr = 69;
                    break;
                case 158: corr = 188;
                    break;
                case 159: corr = 66;
                    break;
                case 160: corr = 198;
                    break;
                case 161: corr = 150;
                    break;
                case 162: corr = 237;
                    break;
                case 163: corr = 243;
                    break;
                case 164: corr = 57;
                    break;
                case 165: corr = 143;
                    break;
                case 166: corr = 106;
                    break;
                case 167: corr = 70;
                    break;
                case 168: corr = 235;
                    break;
                case 169: corr = 7;
                    break;
                case 170: corr = 6;
                    break;
                case 171: corr = 14;
                    break;
                case 172: corr = 17;
                    break;
                case 173: corr = 102;
                    break;
                case 174: corr = 233;
                    break;
                case 175: corr = 132;
                    break;
                case 176: corr = 125;
                    break;
                case 177: corr = 128;
                    break;
                case 178: corr = 208;
                    break;
                case 179: corr = 126;
                    break;
                case 180: corr = 95;
                    break;
                case 181: corr = 141;
                    break;
                case 182: corr = 179;
                    break;
                case 183: corr = 54;
                    break;
                case 184: corr = 165;
                    break;
                case 185: corr = 189;
                    break;
                case 186: corr = 171;
                    break;
                case 187: corr = 252;
                    break;
                case 188: corr = 154;
                    break;
                case 189: corr = 246;
                    break;
                case 190: corr = 140;
                    break;
                case 191: corr = 103;
                    break;
                case 192: corr = 26;
                    break;
                case 193: corr = 162;
                    break;
                case 194: corr = 231;
                    break;
                case 195: corr = 134;
                    break;
                case 196: corr = 64;
                    break;
                case 197: corr = 36;
                    break;
                case 198: corr = 239;
                    break;
                case 199: corr = 253;
                    break;
                case 200: corr = 187;
                    break;
                case 201: corr = 20;
                    break;
                case 202: corr = 152;
                    break;
                case 203: corr = 117;
                    break;
                case 204: corr = 82;
                    break;
                case 205: corr = 56;
                    break;
                case 206: corr = 30;
                    break;
                case 207: corr = 11;
                    break;
                case 208: corr = 183;
                    break;
                case 209: corr = 24;
                    break;
                case 210: corr = 207;
                    break;
                case 211: corr = 229;
                    break;
                case 212: corr = 144;
                    break;
                case 213: corr = 53;
                    break;
                case 214: corr = 98;
                    break;
                case 215: corr = 190;
                    break;
                case 216: corr = 110;
                    break;
                case 217: corr = 100;
                    break;
                case 218: corr = 93;
                    break;
                case 219: corr = 115;
                    break;
                case 220: corr = 19;
                    break;
                case 221: corr = 193;
                    break;
                case 222: corr = 254;
                    break;
                case 223: corr = 112;
                    break;
                case 224: corr = 174;
                    break;
                case 225: corr = 109;
                    break;
                case 226: corr = 90;
                    break;
                case 227: corr = 176;
                    break;
                case 228: corr = 236;
                    break;
                case 229: corr = 148;
                    break;
                case 230: corr = 163;
                    break;
                case 231: corr = 85;
                    break;
                case 232: corr = 197;
                    break;
                case 233: corr = 58;
                    break;
                case 234: corr = 212;
                    break;
                case 235: corr = 222;
                    break;
                case 236: corr = 23;
                    break;
                case 237: corr = 42;
                    break;
                case 238: corr = 27;
                    break;
                case 239: corr = 133;
                    break;
                case 240: corr = 205;
                    break;
                case 241: corr = 113;
                    break;
                case 242: corr = 153;
                    break;
                case 243: corr = 72;
                    break;
                case 244: corr = 149;
                    break;
                case 245: corr = 168;
                    break;
                case 246: corr = 247;
                    break;
                case 247: corr = 224;
                    break;
                case 248: corr = 136;
                    break;
                case 249: corr = 172;
                    break;
                case 250: corr = 40;
                    break;
                case 251: corr = 245;
                    break;
                case 252: corr = 218;
                    break;
                case 253: corr = 12;
                    break;
                case 254: corr = 138;
                    break;
                default: corr = 107;
                    break;
            }
            int shift;
            int evenShift = ((shift = offset ^ index) & 0xff) - corr;
            if (evenShift < 0) {
                evenShift += 256;
            }
            int oddShift = ((shift & 0xffff) >>> 8) - corr;
            if (oddShift < 0) {
                oddShift += 256;
            }
            for (int j = 0; j < arr.length; j++) {
                char c = arr[j];
                if (j % 2 == 0) {
                    arr[j] = (char) (c ^ evenShift);
                    evenShift = ((evenShift >>> 3 | evenShift << 5) ^ arr[j]) & 0xff;
                } else {
                    arr[j] = (char) (c ^ oddShift);
                    oddShift = ((oddShift >>> 3 | oddShift << 5) ^ arr[j]) & 0xff;
                }
            }
            decodedStrings[slot] = new String(arr).intern();
        }
        return decodedStrings[slot];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
