// Stand-in for the wizard frame of an outside wizard framework (package sguide), which is not
// available: a window that runs one wizard script in a SmartGuideWindow.
package sguide;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class SmartGuideFrame extends JFrame {
    private SmartGuideWindow window;

    public SmartGuideFrame() {
        window = new SmartGuideWindow(this);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(window, BorderLayout.CENTER);
        setSize(600, 450);
        // Closing the window ends the wizard the same way as its Cancel button.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                window.close();
            }
        });
    }

    /** Gives the exits of the wizard an object, under the name. */
    public void addObject(String name, Object object) {
        window.addObject(name, object);
    }

    /**
     * Loads the wizard script and shows its first page. A name ending in "[cp]" is looked up on
     * the class path, otherwise it is a file.
     */
    public void loadScript(String name) {
        window.loadScript(name);
    }
}
