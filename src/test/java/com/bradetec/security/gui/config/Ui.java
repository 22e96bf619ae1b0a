package com.bradetec.security.gui.config;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.util.JMADialog;
import com.bradetec.ma.plugin.AbstractGUIPlugin;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IConfigElement;
import com.bradetec.mx.config.impl.InMemoryConfigServer;

/** The console as a user drives it: the loaded plug-in, and its dialogs found and answered on screen. */
final class Ui {
    final InMemoryConfigServer server;
    final AbstractGUIPlugin root;

    Ui() throws Exception {
        this(false);
    }

    Ui(boolean transacted) throws Exception {
        // Each Ui gets a fresh in-memory server typed by security-config-types.properties, so
        // tests share no stored config.
        this(new InMemoryConfigServer("security-config-types.properties", transacted));
    }

    /** Closes what an earlier test left open, then loads the plug-in over that new config server. */
    Ui(InMemoryConfigServer server) throws Exception {
        // Only dialogs are disposed; other windows are left alone.
        for (Window w : Window.getWindows()) {
            if (w instanceof javax.swing.JDialog) {
                edt(() -> w.dispose());
            }
        }
        this.server = server;
        root = MgmtConsole.loadSecurityPlugin(server);
        // Expanded at once so the root's children exist before tests look them up.
        root.ensureExpanded();
    }

    /** A config server on which listing or loading a path that ends so fails, as one that can't be reached. */
    static InMemoryConfigServer failingAt(String pathEnd) {
        return new InMemoryConfigServer("security-config-types.properties", false) {
            // Listing and loading both fail for a matching path, so the failure shows whichever
            // way the console reads it.
            public Set list(String folder) throws ConfigServiceException {
                if (folder.endsWith(pathEnd)) {
                    throw new ConfigServiceException(folder + " can't be read.");
                }
                return super.list(folder);
            }

            public IConfigElement loadConfigElement(String path) throws ConfigServiceException {
                if (path.endsWith(pathEnd)) {
                    throw new ConfigServiceException(path + " can't be read.");
                }
                return super.loadConfigElement(path);
            }
        };
    }

    /** The action of the menu item with that text among a plug-in's items of one menu part, or null. */
    static Action menuAction(AbstractGUIPlugin plugin, int type, String text) {
        JComponent[] items = plugin.getMenuItems(type);
        // A plug-in may return null for a menu part; that yields null here too.
        for (int i = 0; items != null && i < items.length; i++) {
            if (items[i] instanceof AbstractButton && text.equals(((AbstractButton) items[i]).getText())) {
                return ((AbstractButton) items[i]).getAction();
            }
        }
        return null;
    }

    static AbstractGUIPlugin child(AbstractGUIPlugin parent, String name) {
        // Expanded first so the children are there to count.
        parent.ensureExpanded();
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Matched by displayed text; the first match wins.
            if (parent.getChildAt(i).toString().equals(name)) {
                return (AbstractGUIPlugin) parent.getChildAt(i);
            }
        }
        return null;
    }

    static List names(AbstractGUIPlugin parent) {
        parent.ensureExpanded();
        List names = new ArrayList();
        for (int i = 0; i < parent.getChildCount(); i++) {
            names.add(parent.getChildAt(i).toString());
        }
        return names;
    }

    /** Runs on the event thread without waiting for it: it may open a modal dialog. */
    static void start(Runnable action) {
        SwingUtilities.invokeLater(action);
    }

    static void perform(final Action action) {
        start(() -> action.actionPerformed(null));
    }

    /** Runs on the event thread and waits for it. */
    static void edt(Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
    }

    static <T> T edt(Callable<T> action) throws Exception {
        List<T> result = new ArrayList<T>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                // A checked exception is rethrown unchecked on the event thread, so invokeAndWait
                // reports it wrapped in an InvocationTargetException.
                result.add(action.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // invokeAndWait returns only after the call ran, so the list holds exactly one result.
        return result.get(0);
    }

    /** The showing window of that type, waited for. */
    static <T extends Window> T window(Class<T> type) throws Exception {
        // Polls 200 times at 50 ms, about 10 seconds, before failing.
        for (int i = 0; i < 200; i++) {
            Window[] windows = Window.getWindows();
            for (int j = windows.length - 1; j >= 0; j--) {
                if (type.isInstance(windows[j]) && windows[j].isShowing()) {
                    return type.cast(windows[j]);
                }
            }
            Thread.sleep(50);
        }
        fail("no " + type.getSimpleName() + " showed");
        return null;
    }

    /** The components of that type in the container, depth first. */
    static <T extends Component> List<T> all(Container in, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : in.getComponents()) {
            // A matching component is not searched further inside.
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            } else if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    static <T extends Component> T find(Container in, Class<T> type) {
        List<T> found = all(in, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The showing message, question or input box, waited for. */
    static JOptionPane optionPane() throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                // Windows no longer showing are skipped, since disposed boxes may still be listed.
                JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class) : null;
                if (pane != null) {
                    return pane;
                }
            }
            Thread.sleep(50);
        }
        fail("no message box showed");
        return null;
    }

    /** Answers the box that shows and returns its text. */
    static String answer(int answer) throws Exception {
        JOptionPane pane = optionPane();
        // Setting the value closes the box as pressing that button would.
        edt(() -> pane.setValue(answer));
        return String.valueOf(pane.getMessage());
    }

    /** Types the text into the input box that shows and presses OK. */
    static void input(String text) throws Exception {
        JOptionPane pane = optionPane();
        edt(() -> {
            pane.setInputValue(text);
            pane.setValue(JOptionPane.OK_OPTION);
        });
    }

    static String dismiss() throws Exception {
        return answer(JOptionPane.OK_OPTION);
    }

    /** Presses the dialog's OK without waiting: a refusal shows a message box. */
    static void pressOk(JMADialog dialog) {
        perform(dialog.getDefaultOKAction());
    }

    /** Presses OK and waits until the dialog has closed and the action that opened it has returned. */
    static void ok(JMADialog dialog) throws Exception {
        pressOk(dialog);
        closed(dialog);
    }

    static void closed(Window dialog) throws Exception {
        // Waits up to about 10 seconds for the dialog to close.
        for (int i = 0; i < 200 && dialog.isShowing(); i++) {
            Thread.sleep(50);
        }
        if (dialog.isShowing()) {
            fail("the dialog stayed open");
        }
        // The empty wait lets queued event-thread work, such as the rest of the action that opened
        // the dialog, finish first.
        edt(() -> { });
    }

}
