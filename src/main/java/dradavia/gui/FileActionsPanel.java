/*
 * Swing panel that saves the session's table to a CSV file and opens print or preview dialogs for
 * sample data and graphs. An editable combo box holds the target path. Keystrokes in it pass
 * autocomplete work to a LastExecutor; doAutoComplete then refills the popup with matching
 * subdirectories on the event thread. Closing that autocomplete popup swaps the directory history
 * from Settings back in. Both save actions turn the path into a .csv file, call saveToTable on the
 * session, add the parent folder to the history and rebuild the popup. Session events enable or
 * disable the save buttons. Checkbox choices are stored in Settings and decide whether the print
 * buttons are enabled.
 */
package dradavia.gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;

import dradavia.Project;
import dradavia.Session;
import dradavia.SessionEvent;
import dradavia.Settings;
import dradavia.util.LastExecutor;

/*
 * Provides access to file operations.
 */
public class FileActionsPanel extends ProjectComponent {
    private JPanel contentPane;

    /**
     * Editable path box whose list items are File objects, while the typed text is what the save
     * button reads.
     */
    private JComboBox browserField;
    private FittedComboBoxRenderer browserFieldRenderer;
    /**
     * Text component inside the combo box; the cast in the constructor relies on the default combo
     * editor being a JTextField.
     */
    private JTextField browserFieldEditor;
    private ComponentFlasher browserFieldFlasher;
    /**
     * True while the popup shows autocomplete matches rather than history, so that closing it
     * knows to restore the history list.
     */
    boolean browserFieldPopupIsAutocomplete = false;
    /**
     * Raised while setBrowserFieldPopup rebuilds the items, so the combo's action listener ignores
     * the events that removeAllItems, addItem and setSelectedIndex fire.
     */
    boolean browserFieldUpdatingPopup = false;

    private JButton browseButton;
    private JButton saveToTableButton;
    private JButton printButton;
    private JButton printPreviewButton;

    /**
     * Every autocomplete-worthy keystroke submits doAutoComplete here instead of running it in
     * place.
     */
    private LastExecutor autocompleteExecutor = new LastExecutor(100, true);

    /**
     * Starts as the working directory. It is the chooser's start folder, the folder used when the
     * path box is empty, the value Escape restores, and the autocomplete base when a path has no
     * parent.
     */
    private File directory = new File(System.getProperty("user.dir"));
    /**
     * Last non-directory path accepted by setFile.
     */
    private File file = null;
    private JCheckBox sampleDataBox;
    private JCheckBox graphsBox;

    /**
     * Extension without its dot; it is appended as "." plus this value when missing and compared
     * case-insensitively.
     */
    private static final String FILE_TYPE = "csv";


    public FileActionsPanel() {
        // Must run first, because it creates every component the rest of the constructor
        // configures.
        $$$setupUI$$$();

        // Prepare & set up directory browser object and actions
        browserField.setBackground(Color.WHITE);
        browserFieldEditor = (JTextField) browserField.getEditor().getEditorComponent();
        browserFieldFlasher = new ComponentFlasher(browserFieldEditor);
        // Tab must not move focus, so that the key listener below can turn it into an arrow key
        // for walking the popup.
        browserFieldEditor.setFocusTraversalKeysEnabled(false);
        browserFieldRenderer = new FittedComboBoxRenderer(browserFieldEditor);
        browserField.setRenderer(browserFieldRenderer);
        sampleDataBox.setSelected(Settings.getSampleDataCheckBox());
        graphsBox.setSelected(Settings.getGraphsCheckBox());
        // Printing needs at least one of the two content types ticked; the checkbox listeners keep
        // this rule afterwards.
        printButton.setEnabled(sampleDataBox.isSelected() || graphsBox.isSelected());
        printPreviewButton.setEnabled(sampleDataBox.isSelected() || graphsBox.isSelected());


        setLayout(new BorderLayout());
        add(contentPane, BorderLayout.CENTER);
        contentPane.setBorder(BorderFactory.createEmptyBorder(0, 4, 8, 4));

        // A saved directory that is null or no longer a directory is ignored, leaving the
        // directory field at the working directory.
        setDirectory(Settings.getLastTableDirectory());

        // Saving stays disabled until sessionUpdated reports added components or changed data.
        saveToTableButton.setEnabled(false);
        browseButton.setEnabled(false);

        // The chooser opens in the current directory with the project name preselected; the open
        // dialog is relabelled to act as a save dialog.
        browseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Setup file chooser

                final JFileChooser fc = new JFileChooser(directory);
                fc.setDialogTitle("Change directory");
                fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                fc.setFileFilter(new GenericFileFilter(FILE_TYPE.toUpperCase() + " File", FILE_TYPE));
                fc.setSelectedFile(new File(directory, getProject().getName()));
                fc.setApproveButtonText("Save");
                fc.setApproveButtonToolTipText("Save the specified file");
                int returnVal = fc.showOpenDialog(browseButton);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = fc.getSelectedFile();

                    // Forces the CSV extension, e.g. "report" becomes "report.csv", while
                    // "DATA.CSV" is kept because the check ignores case.
                    if (!file.getName().toLowerCase().endsWith("." + FILE_TYPE))
                        file = new File(file.getAbsolutePath() + "." + FILE_TYPE);

                    // Same order as the Save to Table button: write the file, show it in the path
                    // box, record its folder in history, then rebuild the popup from the updated
                    // history.
                    getSession().saveToTable(file);
                    setFile(file);
                    Settings.updateTableDirectoryHistory(file.getParentFile());
                    setBrowserFieldPopup(getDirectoryHistory(), false);
                }
            }
        });

        // Setup directory browser object events
        browserField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // Skip the events fired while the popup items are being rebuilt.
                if (browserFieldUpdatingPopup) {
                    return;
                }

                Object item = browserField.getEditor().getItem();
                // The editor item is a File when picked from the list and a String when typed;
                // typed text is resolved against the working directory. A directory becomes the
                // current directory, and any other path is kept as the chosen file.
                File dir = (item instanceof File) ? (File) item : new File((String) item).getAbsoluteFile();
                if (!setFile(dir)) {
                    browserFieldFlasher.flash();
                }

            }
        });

        browserField.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                if (browserFieldPopupIsAutocomplete) {
                    browserFieldPopupIsAutocomplete = false;

                    // The selection is saved first because setBrowserFieldPopup clears it, and it
                    // is put back after the history list replaces the matches.
                    Object item = browserField.getSelectedItem();
                    setBrowserFieldPopup(getDirectoryHistory(), false);  // Replace dynamic autocomplete list with history list
                    browserField.setSelectedItem(item);
                }
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });

        browserFieldEditor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {

                // Process tab
                if (e.getKeyCode() == KeyEvent.VK_TAB) {
                    // Shift+Tab has its Shift bit cleared with XOR and becomes Up; plain Tab
                    // becomes Down. The combo's own key handling therefore sees arrow keys and
                    // moves through the popup.
                    if ((e.getModifiers() & KeyEvent.SHIFT_MASK) != 0) {  // Shift + Tab: select previous item
                        e.setModifiers(e.getModifiers() ^ KeyEvent.SHIFT_MASK);
                        e.setKeyCode(KeyEvent.VK_UP);
                    } else  // Tab: Select next item
                        e.setKeyCode(KeyEvent.VK_DOWN);
                }

            }

            @Override
            public void keyTyped(KeyEvent e) {

                // Process escape
                if (e.getKeyChar() == '\u001b') {  // Escape typed
                    // Escape resets the box to the current directory. Enter and Tab end here
                    // without starting autocomplete.
                    browserField.setSelectedItem(directory);
                    return;
                } else if (e.getKeyChar() == '\n')  // Enter typed
                    return;
                else if (e.getKeyChar() == '\t')
                    return;


                // Ctrl + Delete: remove last path component
                if (e.getModifiers() == KeyEvent.CTRL_MASK && e.getKeyChar() == '\u007f') {  // Ctrl + Delete typed
                    // Ctrl+Delete cuts the text before the caret back to its last separator and
                    // keeps the text after the caret. For example, "/home/user/docs" with the
                    // caret at the end and "/" as separator becomes "/home/user". With no
                    // separator, lastIndexOf gives -1, which is clamped to 0 and empties the part
                    // before the caret. Autocomplete still runs afterwards.
                    int pos = browserFieldEditor.getCaretPosition();
                    String text = browserFieldEditor.getText();
                    String textA = text.substring(0, pos);
                    String textB = text.substring(pos);
                    textA = textA.substring(0, Math.max(0, textA.lastIndexOf(System.getProperty("file.separator"))));
                    browserFieldEditor.setText(textA + textB);
                    browserFieldEditor.setCaretPosition(textA.length());
                } else if ((e.getModifiers() & ActionEvent.ALT_MASK) != 0 || (e.getModifiers() & KeyEvent.CTRL_MASK) != 0) {  // If Alt or Ctrl is pressed, don't process autocomplete
                    // Other Alt or Ctrl combinations close the popup and skip autocomplete.
                    browserField.hidePopup();
                    return;
                }

                // Perform autocomplete
                autocompleteExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        doAutoComplete();
                    }
                });

            }
        });

        // Setup and define action for saveToTableButton button
        saveToTableButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // If no project exists, don't do anything
                if (getProject() == null)
                    return;

                File file;
                String fileText;

                try {
                    // Reads the whole editor text; a BadLocationException is treated as an empty
                    // box.
                    fileText = browserFieldEditor.getDocument().getText(0, browserFieldEditor.getDocument().getLength());
                } catch (BadLocationException ex) {
                    fileText = "";
                }

                // Text with wildcard or redirection characters is rejected with a console message,
                // and nothing is saved.
                if (fileText.contains("?") || fileText.contains("*") || fileText.contains(">") || fileText.contains("<")) {
                    System.out.println("Cannot write to file " + fileText);
                    return;
                } else if (fileText.equals("")) {
                    // An empty box saves as the project name in the current directory, e.g. folder
                    // /data and project "Run1" give /data/Run1.csv.
                    String dir = directory.getAbsolutePath();
                    String name = getProject().getName() + "." + FILE_TYPE;
                    file = new File(dir, name);
                } else {
                    file = new File(fileText);
                    // An existing directory gets the project-named file inside it; any other path
                    // only gets the extension appended when it lacks one.
                    if (file.isDirectory()) {
                        String name = getProject().getName() + "." + FILE_TYPE;
                        file = new File(file.getAbsolutePath(), name);
                    } else if (!file.getName().toLowerCase().endsWith("." + FILE_TYPE))
                        file = new File(file.getAbsolutePath() + "." + FILE_TYPE);
                }

                getSession().saveToTable(file);
                setFile(file);
                Settings.updateTableDirectoryHistory(file.getParentFile());
                setBrowserFieldPopup(getDirectoryHistory(), false);
            }
        });
        printButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                if (sampleDataBox.isSelected()) {
                    // The final true makes this button print, while Preview passes false. With
                    // both boxes ticked, both dialogs open one after the other.
                    SettingsDialog.showDataPrintPreview(getParentFrame(), "Print Preview", getSession(), getProject(), true);
                }
                if (graphsBox.isSelected()) {
                    SettingsDialog.showGraphPrintPreview(getParentFrame(), "Print Preview", getSession(), getProject(), true);
                }
            }
        });
        printPreviewButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (sampleDataBox.isSelected()) {
                    SettingsDialog.showDataPrintPreview(getParentFrame(), "Print Preview", getSession(), getProject(), false);
                }
                if (graphsBox.isSelected()) {
                    SettingsDialog.showGraphPrintPreview(getParentFrame(), "Print Preview", getSession(), getProject(), false);
                }
            }
        });

        sampleDataBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Persist the choice, then enable printing only if either box is still ticked.
                Settings.setSampleDataCheckBox(sampleDataBox.isSelected());

                boolean enabled = sampleDataBox.isSelected() || graphsBox.isSelected();
                printButton.setEnabled(enabled);
                printPreviewButton.setEnabled(enabled);
            }
        });

        graphsBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Settings.setGraphsCheckBox(graphsBox.isSelected());

                boolean enabled = sampleDataBox.isSelected() || graphsBox.isSelected();
                printButton.setEnabled(enabled);
                printPreviewButton.setEnabled(enabled);
            }
        });
    }

    @Override
    public void setProject(Project project) {
        // After the project changes, close any open popup and reload the directory history from
        // Settings.
        super.setProject(project);
        browserField.hidePopup();
        setBrowserFieldPopup(getDirectoryHistory(), false);  // Update table directory history list
    }

    private boolean setDirectory(File directory) {
        // Only an existing directory is accepted; otherwise the current directory stays as it is,
        // and false is returned.
        if (directory != null && directory.isDirectory()) {
            this.directory = directory;
            browserField.setSelectedItem(this.directory);
            return true;
        }

        return false;
    }

    private boolean setFile(File file) {
        // Returns false only for null. A directory is handed to setDirectory and reported as true
        // even if setDirectory rejects it; any other path is stored and shown as the selection.
        if (file == null)
            return false;
        else if (file.isDirectory()) {
            setDirectory(file);
            return true;
        } else {
            this.file = file;
            browserField.setSelectedItem(this.file);
            return true;
        }
    }

    private File[] getDirectoryHistory() {
        return Settings.getTableDirectoryHistory();
    }

    private File[] getAutocompleteFiles(String dirmatch) {
        File dirfile = new File(dirmatch);

        // Relative text, including empty text, offers the file system roots instead of matches.
        if (!dirfile.isAbsolute())
            return File.listRoots();
        else {
            // An absolute existing directory lists all of its subdirectories. Otherwise the parent
            // folder is searched for subdirectories whose names start with the last component,
            // ignoring case. For example, "/home/us" searches /home for names starting with "us".
            // A missing parent yields an empty array.
            File dir = dirfile.isDirectory() ? dirfile : dirfile.getParentFile();

            if (dir == null)
                dir = directory;
            else if (!dir.isDirectory())
                return new File[0];

            final String match = dirfile.isDirectory() ? "" : dirfile.getName();
            final File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.isDirectory() && file.getName().toLowerCase().startsWith(match.toLowerCase());
                }
            });
            // Sorted in File order, so the popup lists matches by path.
            Arrays.sort(files);

            return files;
        }
    }

    private void doAutoComplete() {
        // The item may be a String or a File, so toString gives the text to match.
        final File[] files = getAutocompleteFiles(browserField.getEditor().getItem().toString());

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared before hidePopup so the closing listener does not swap
                // history in mid-update. It is then set, so that the next close of this popup
                // restores the history list.
                browserFieldPopupIsAutocomplete = false;
                browserField.hidePopup();  // Hide the popup before refilling it
                browserFieldPopupIsAutocomplete = true;
                setBrowserFieldPopup(files, true);
                // The popup only opens when there is at least one match.
                if (files.length > 0)
                    browserField.showPopup();
            }
        });
    }

    private void setBrowserFieldPopup(File[] files, boolean uniformFit) {
        // Rebuilding the items changes the editor text, so the typed text and caret are saved
        // first and restored at the end.
        browserFieldUpdatingPopup = true;

        String browserFieldEditorText = browserFieldEditor.getText();
        int browserFieldEditorCursorPosition = browserFieldEditor.getCaretPosition();

        browserField.removeAllItems();
        for (File file : files)
            browserField.addItem(file);

        // Autocomplete lists use one shared fit limit, the largest fitValue among the items;
        // history lists pass -1 instead.
        if (uniformFit) {
            int maxFitValue = 0;
            for (int i = 0; i < browserField.getItemCount(); i++) {
                Object item = browserField.getItemAt(i);
                int fitValue = browserFieldRenderer.fitValue(item);
                maxFitValue = Math.max(maxFitValue, fitValue);
            }
            browserFieldRenderer.setFitLimit(maxFitValue);
        } else
            browserFieldRenderer.setFitLimit(-1);

        // Clears the selection so that no list item replaces the typed text.
        browserField.setSelectedIndex(-1);
        browserFieldEditor.setText(browserFieldEditorText);
        browserFieldEditor.setCaretPosition(browserFieldEditorCursorPosition);

        browserFieldUpdatingPopup = false;
    }

    @Override
    public void sessionUpdated(SessionEvent event) {
        // Adding components or changing data enables saving. Removing a component keeps saving
        // enabled only if the session still has components, and other event types change nothing.
        if (event != null) {
            Session s = event.getSession();
            SessionEvent.Type type = event.getType();
            if (SessionEvent.Type.COMPONENT_ADD_NEW == (type)) {
                saveToTableButton.setEnabled(true);
                browseButton.setEnabled(true);
            } else if (SessionEvent.Type.DATA_CHANGE == (type)) {
                saveToTableButton.setEnabled(true);
                browseButton.setEnabled(true);
            } else if (SessionEvent.Type.COMPONENT_REMOVE == (type)) {
                saveToTableButton.setEnabled(s.getNumOfComponents() > 0);
                browseButton.setEnabled(s.getNumOfComponents() > 0);
            }
        }
    }

    private void setBrowserFieldCursorToEnd() {
        // Puts the caret after the last character of the path text.
        browserFieldEditor.setCaretPosition(browserFieldEditor.getDocument().getLength());
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        // Builds a three-row, six-column grid. Row 0 holds Save to Table, the path box spanning
        // columns 3 and 4 at a fixed 160 pixels, and Save As. Row 1 is a 4-pixel vertical gap. Row
        // 2 holds Print, Preview, the "Print:" label and the two checkboxes. The growing spacers
        // in column 2 push the right-hand controls apart from the left-hand buttons.
        contentPane = new JPanel();
        contentPane.setLayout(new GridLayoutManager(3, 6, new Insets(0, 0, 0, 0), -1, -1));
        saveToTableButton = new JButton();
        saveToTableButton.setText("Save to Table");
        contentPane.add(saveToTableButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        printButton = new JButton();
        printButton.setText("Print");
        contentPane.add(printButton, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        contentPane.add(spacer1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 4), null));
        browseButton = new JButton();
        browseButton.setText("Save As...");
        contentPane.add(browseButton, new GridConstraints(0, 5, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        browserField = new JComboBox<>();
        browserField.setEditable(true);
        contentPane.add(browserField, new GridConstraints(0, 3, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, 0, new Dimension(160, -1), new Dimension(160, -1), new Dimension(160, -1)));
        final JLabel label1 = new JLabel();
        label1.setText("Print:");
        contentPane.add(label1, new GridConstraints(2, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        sampleDataBox = new JCheckBox();
        sampleDataBox.setText("Sample Data");
        contentPane.add(sampleDataBox, new GridConstraints(2, 4, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        graphsBox = new JCheckBox();
        graphsBox.setText("Graphs");
        contentPane.add(graphsBox, new GridConstraints(2, 5, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        printPreviewButton = new JButton();
        printPreviewButton.setText("Preview");
        contentPane.add(printPreviewButton, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer2 = new Spacer();
        contentPane.add(spacer2, new GridConstraints(2, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
        final Spacer spacer3 = new Spacer();
        contentPane.add(spacer3, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
    }

}
