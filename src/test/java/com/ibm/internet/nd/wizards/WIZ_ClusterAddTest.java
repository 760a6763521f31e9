package com.ibm.internet.nd.wizards;

import static com.ibm.internet.nd.server.ServerHarness.find;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.ibm.internet.nd.server.SRV_ConfigServer;
import com.ibm.internet.nd.server.SRV_KNDConfigServer;
import com.ibm.internet.nd.server.ServerHarness;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;
import sguide.SmartGuideFrame;

/**
 * The dispatcher wizard's script run as the GUI runs it (SmartGuideFrame loading
 * WIZ_ClusterAdd.sgs from the class path), its pages driven by their buttons, against a dispatcher
 * on a loopback port. Needs a display (run under xvfb-run); skipped without one.
 */
class WIZ_ClusterAddTest {

  SmartGuideFrame frame;

  /** The page's texts, its heading first. */
  static String texts(Container c) {
    StringBuilder sb = new StringBuilder();
    for (Component k : c.getComponents()) {
      if (k instanceof JLabel) sb.append(((JLabel) k).getText()).append('\n');
      if (k instanceof Container) sb.append(texts((Container) k));
    }
    return sb.toString();
  }

  void press(String button) throws Exception {
    ServerHarness.onEdt(() -> find(frame, AbstractButton.class, button).doClick());
  }

  void enter(String text) throws Exception {
    ServerHarness.onEdt(() -> find(frame, JTextField.class, null).setText(text));
    press("Next >");
  }

  @Test
  void wizardAddsTheClusterAndShowsTheServersRefusal() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
    ServerHarness.start(SRV_KNDConfigServer::main, "", true);
    ServerHarness.onEdt(() -> {
      frame = new SmartGuideFrame();
      frame.loadScript("WIZ_ClusterAdd.sgs[cp]");
      frame.setVisible(true);
    });
    press("Next >"); // welcome: checkComponent
    press("Next >"); // what to expect: openConnection finds the local dispatcher's key
    press("Next >"); // host: connectToHost

    enter("not.an.address");
    assertTrue(texts(frame).startsWith("Cluster not added\n"), texts(frame));
    assertFalse(find(frame, AbstractButton.class, "Next >").isEnabled());
    press("< Back");

    enter("127.0.0.7");
    assertTrue(texts(frame).startsWith("Port\n"), texts(frame));
    assertNotNull(SRV_ConfigServer.TheExecutor.SelectCluster("127.0.0.7"));
  }
}
