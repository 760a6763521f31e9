// Stand-in for the wizard window of an outside wizard framework (package sguide), which is not
// available. It is a small wizard runner: it reads a plain wizard script, shows its pages one at
// a time with Back, Next, Finish and Cancel, keeps the wizard's variables and calls the
// SmartGuideExit classes the script names.
//
// Script format: one statement per line; blank lines and lines starting with # are skipped.
// ${name} in a value, option list or text is replaced by the variable's value when it is used.
//   title <text>                      window title         (these three may stand anywhere)
//   set <var> <value>                 initial value of a variable
//   close <class> <argument>          exit called once when the wizard ends
//   page <name>                       starts a page; the first page is shown first
//   heading <text>                    the page's heading
//   let <var> <value>                 on showing the page: sets the variable
//   call <var> <class> <argument>     on showing the page: calls the exit and stores its result
//                                     in the variable (- stores nothing)
//   text <text>                       a line of text
//   input <var> <label>               a text field holding the variable
//   choice <var> <options> <label>    radio buttons; options is a |-separated list
//   when <var> <value> <page>         on Next: goes to the page if the variable has the value
//   next <page>                       on Next: goes to the page
//   next @<class> <argument>          on Next: calls the exit; its result names the next page
//   finish                            the page ends the wizard (Finish instead of Next)
// A page with neither next nor finish (an error page) offers only Back.
package sguide;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class SmartGuideWindow extends JPanel implements ActionListener {

    /** One statement of a page: its keyword and its words. */
    private static class Statement {
        String keyword;
        String rest;      // the whole text after the keyword

        /** The n-th word after the keyword (0-based), or "". */
        String word(int n) {
            StringTokenizer st = new StringTokenizer(rest, " \t");
            String w = "";
            for (int i = 0; i <= n && st.hasMoreTokens(); i++)
                w = st.nextToken();
            return w;
        }

        /** The text after the first n words. */
        String after(int n) {
            String s = rest;
            for (int i = 0; i < n; i++) {
                s = s.trim();
                int sp = indexOfBlank(s);
                s = (sp < 0) ? "" : s.substring(sp + 1);
            }
            return s.trim();
        }
    }

    private static class Page {
        String name;
        Vector statements = new Vector();
        boolean finish = false;
    }

    private Frame frame;
    private XVariableSet variables = new XVariableSet();
    private Hashtable objects = new Hashtable();
    private Hashtable exits = new Hashtable();
    private Hashtable pages = new Hashtable();
    private String firstPage;
    private String closeClass;
    private String closeArgument;
    private boolean closed = false;

    private Page current;
    private Vector history = new Vector();
    /** The input fields and radio groups of the page shown: variable name -> component. */
    private Hashtable fields = new Hashtable();

    private JPanel pagePanel = new JPanel();
    private JLabel heading = new JLabel();
    private JButton backButton = new JButton("< Back");
    private JButton nextButton = new JButton("Next >");
    private JButton finishButton = new JButton("Finish");
    private JButton cancelButton = new JButton("Cancel");
    private int textSize = 14;

    public SmartGuideWindow(Frame frame) {
        this.frame = frame;
        objects.put("sg-smartguide", this);

        setLayout(new BorderLayout());
        heading.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        add(heading, BorderLayout.NORTH);
        pagePanel.setLayout(new BoxLayout(pagePanel, BoxLayout.Y_AXIS));
        pagePanel.setBorder(BorderFactory.createEmptyBorder(8, 12, 8, 12));
        add(new JScrollPane(pagePanel), BorderLayout.CENTER);

        JPanel buttons = new JPanel();
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(finishButton);
        buttons.add(cancelButton);
        add(buttons, BorderLayout.SOUTH);
        backButton.addActionListener(this);
        nextButton.addActionListener(this);
        finishButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    void addObject(String name, Object object) {
        objects.put(name, object);
    }

    /** Sets the font size of the page texts and shows the page again in it. */
    public void setTextSize(int size) {
        textSize = size;
        if (current != null)
            buildPage();
    }

    void loadScript(String name) {
        try {
            InputStream in = open(name);
            if (in == null) {
                showError("Wizard script not found: " + name);
                return;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            parse(reader);
            reader.close();
        } catch (IOException e) {
            showError("Cannot read wizard script " + name + ": " + e.getMessage());
            return;
        }
        if (firstPage == null) {
            showError("Wizard script has no page: " + name);
            return;
        }
        showPage(firstPage);
    }

    /** A "[cp]" name is a class path resource, tried with and then without its directory. */
    private InputStream open(String name) throws IOException {
        if (name.endsWith("[cp]")) {
            String path = name.substring(0, name.length() - 4);
            ClassLoader loader = SmartGuideWindow.class.getClassLoader();
            InputStream in = loader.getResourceAsStream(path);
            if (in == null && path.lastIndexOf('/') >= 0)
                in = loader.getResourceAsStream(path.substring(path.lastIndexOf('/') + 1));
            return in;
        }
        return new FileInputStream(name);
    }

    private void parse(BufferedReader reader) throws IOException {
        String line;
        Page page = null;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#"))
                continue;
            int sp = indexOfBlank(line);
            Statement s = new Statement();
            s.keyword = (sp < 0) ? line : line.substring(0, sp);
            s.rest = (sp < 0) ? "" : line.substring(sp + 1).trim();

            if (s.keyword.equals("page")) {
                page = new Page();
                page.name = s.rest;
                pages.put(page.name, page);
                if (firstPage == null)
                    firstPage = page.name;
            } else if (s.keyword.equals("title")) {
                frame.setTitle(s.rest);
            } else if (s.keyword.equals("set")) {
                variables.addOrReplaceVariable(s.word(0), s.after(1));
            } else if (s.keyword.equals("close")) {
                closeClass = s.word(0);
                closeArgument = s.after(1);
            } else if (page == null) {
                // other statements belong to a page
            } else if (s.keyword.equals("finish")) {
                page.finish = true;
            } else {
                page.statements.addElement(s);
            }
        }
    }

    private static int indexOfBlank(String s) {
        int sp = s.indexOf(' ');
        int tab = s.indexOf('\t');
        if (sp < 0 || (tab >= 0 && tab < sp))
            sp = tab;
        return sp;
    }

    /** Replaces each ${name} by the variable's value. */
    private String substitute(String text) {
        StringBuffer out = new StringBuffer();
        int i = 0;
        while (i < text.length()) {
            int start = text.indexOf("${", i);
            int end = (start < 0) ? -1 : text.indexOf('}', start);
            if (start < 0 || end < 0) {
                out.append(text.substring(i));
                break;
            }
            out.append(text.substring(i, start));
            out.append(variables.variableValue(text.substring(start + 2, end)));
            i = end + 1;
        }
        return out.toString();
    }

    /** Calls the exit; null when it failed (the error is shown). */
    private String callExit(String className, String argument) {
        try {
            SmartGuideExit exit = (SmartGuideExit) exits.get(className);
            if (exit == null) {
                // One instance per class, so an exit keeps its state between calls.
                exit = (SmartGuideExit) Class.forName(className).getDeclaredConstructor().newInstance();
                exits.put(className, exit);
            }
            return exit.go(variables, objects, argument);
        } catch (Throwable t) {
            showError(className + " " + argument + ": " + t);
            return null;
        }
    }

    private void showPage(String name) {
        Page page = (Page) pages.get(name);
        if (page == null) {
            showError("The wizard has no page " + name);
            return;
        }
        if (current != null)
            history.addElement(current.name);
        current = page;

        // Statements run when the page is shown.
        for (int i = 0; i < page.statements.size(); i++) {
            Statement s = (Statement) page.statements.elementAt(i);
            if (s.keyword.equals("let")) {
                variables.addOrReplaceVariable(s.word(0), substitute(s.after(1)));
            } else if (s.keyword.equals("call")) {
                String result = callExit(s.word(1), s.after(2));
                if (result != null && !s.word(0).equals("-"))
                    variables.addOrReplaceVariable(s.word(0), result);
            }
        }
        buildPage();
    }

    private void buildPage() {
        Font font = new Font("Dialog", Font.PLAIN, textSize);
        pagePanel.removeAll();
        fields.clear();
        heading.setText(current.name);
        heading.setFont(font.deriveFont(Font.BOLD, textSize + 2));

        for (int i = 0; i < current.statements.size(); i++) {
            Statement s = (Statement) current.statements.elementAt(i);
            if (s.keyword.equals("heading")) {
                heading.setText(substitute(s.rest));
            } else if (s.keyword.equals("text")) {
                addRow(label(substitute(s.rest), font));
            } else if (s.keyword.equals("input")) {
                String var = s.word(0);
                addRow(label(substitute(s.after(1)), font));
                JTextField field = new JTextField(variables.variableValue(var), 30);
                field.setFont(font);
                field.setMaximumSize(field.getPreferredSize());
                fields.put(var, field);
                addRow(field);
            } else if (s.keyword.equals("choice")) {
                String var = s.word(0);
                addRow(label(substitute(s.after(2)), font));
                String value = variables.variableValue(var);
                ButtonGroup group = new ButtonGroup();
                StringTokenizer options = new StringTokenizer(substitute(s.word(1)), "|");
                JRadioButton first = null;
                while (options.hasMoreTokens()) {
                    String option = options.nextToken();
                    JRadioButton radio = new JRadioButton(option);
                    radio.setActionCommand(option);
                    radio.setFont(font);
                    group.add(radio);
                    if (first == null)
                        first = radio;
                    if (option.equals(value))
                        radio.setSelected(true);
                    addRow(radio);
                }
                // The variable's value is preselected, or else the first option.
                if (group.getSelection() == null && first != null)
                    first.setSelected(true);
                fields.put(var, group);
            }
        }
        pagePanel.add(Box.createVerticalGlue());

        backButton.setEnabled(!history.isEmpty());
        // A page with no next statement only offers Back (or Finish).
        nextButton.setEnabled(!current.finish && hasNext(current));
        finishButton.setEnabled(current.finish);
        pagePanel.revalidate();
        pagePanel.repaint();
    }

    private static boolean hasNext(Page page) {
        for (int i = 0; i < page.statements.size(); i++) {
            String k = ((Statement) page.statements.elementAt(i)).keyword;
            if (k.equals("next") || k.equals("when"))
                return true;
        }
        return false;
    }

    /** A label that wraps its text to the width of the window (400 CSS pixels draw about 520). */
    private JLabel label(String text, Font font) {
        text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        JLabel l = new JLabel("<html><body style='width:400px'>" + text + "</body></html>");
        l.setFont(font);
        return l;
    }

    private void addRow(Component c) {
        ((javax.swing.JComponent) c).setAlignmentX(Component.LEFT_ALIGNMENT);
        pagePanel.add(c);
        pagePanel.add(Box.createVerticalStrut(4));
    }

    /** Copies the page's fields into their variables. */
    private void storeFields() {
        java.util.Enumeration names = fields.keys();
        while (names.hasMoreElements()) {
            String var = (String) names.nextElement();
            Object f = fields.get(var);
            if (f instanceof JTextField) {
                variables.addOrReplaceVariable(var, ((JTextField) f).getText());
            } else if (f instanceof ButtonGroup) {
                javax.swing.ButtonModel m = ((ButtonGroup) f).getSelection();
                variables.addOrReplaceVariable(var, (m == null) ? "" : m.getActionCommand());
            }
        }
    }

    private void next() {
        storeFields();
        for (int i = 0; i < current.statements.size(); i++) {
            Statement s = (Statement) current.statements.elementAt(i);
            if (s.keyword.equals("when")) {
                if (variables.variableValue(s.word(0)).equals(substitute(s.word(1)))) {
                    showPage(s.word(2));
                    return;
                }
            } else if (s.keyword.equals("next")) {
                String target = s.word(0);
                if (target.startsWith("@")) {
                    target = callExit(target.substring(1), s.after(1));
                    if (target == null)
                        return;
                }
                showPage(target.trim());
                return;
            }
        }
        showError("The page " + current.name + " has no next page");
    }

    private void back() {
        if (history.isEmpty())
            return;
        storeFields();
        current = (Page) pages.get(history.remove(history.size() - 1));
        buildPage();
    }

    /** Ends the wizard: calls the script's close exit once and closes the window. */
    void close() {
        if (!closed) {
            closed = true;
            if (closeClass != null)
                callExit(closeClass, closeArgument);
        }
        frame.dispose();
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == nextButton) {
            next();
        } else if (source == backButton) {
            back();
        } else if (source == finishButton) {
            storeFields();
            close();
        } else if (source == cancelButton) {
            close();
        }
    }

    private void showError(String message) {
        JOptionPane.showMessageDialog(frame, message, "Wizard", JOptionPane.ERROR_MESSAGE);
    }
}
