package com.ibm.internet.nd.gui;

import static com.ibm.internet.nd.server.ServerHarness.find;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.ibm.internet.nd.common.CMN_PortNum;
import com.ibm.internet.nd.framework.FWK_Framework;
import com.ibm.internet.nd.framework.FWK_NLS;
import com.ibm.internet.nd.framework.FWK_Node;
import com.ibm.internet.nd.framework.FWK_SubPanel;
import com.ibm.internet.nd.manager.MGR_Manager;
import com.ibm.internet.nd.rmi.RMI_Cluster;
import com.ibm.internet.nd.server.SRV_KNDConfigServer;
import com.ibm.internet.nd.server.ServerHarness;
import com.roguewave.chart.v2_0.Chart;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The admin GUI as a user starts it (FWK_Framework.main with the root node class), connected from
 * the dispatcher node's Connect to Host dialog to a dispatcher on a loopback port. Needs a display
 * (run under xvfb-run); skipped without one.
 */
class GUI_NdHostNodeTest {

  static GUI_NdHostNode host;

  static void waitFor(BooleanSupplier done) throws InterruptedException {
    ServerHarness.await(15, () -> "timed out", done);
  }

  static Window showing(Class<? extends Window> type, String title) {
    for (Window w : Window.getWindows())
      if (type.isInstance(w) && w.isShowing()
          && (title == null || title.equals(w instanceof Frame ? ((Frame) w).getTitle() : ((Dialog) w).getTitle()))) return w;
    return null;
  }

  /** The node's menu item for that command, as its menu shows it. */
  static AbstractButton item(FWK_Node node, String command) {
    node.informMenuSelected();
    for (Component c : node.getMenu().getMenuComponents())
      if (c instanceof AbstractButton && command.equals(((AbstractButton) c).getActionCommand())) return (AbstractButton) c;
    return null;
  }

  /** Chooses the menu item, then OK in the dialog it opens. */
  static void pressOk(AbstractButton menuItem) throws Exception {
    SwingUtilities.invokeLater(menuItem::doClick);
    waitFor(() -> showing(JDialog.class, null) != null);
    ServerHarness.onEdt(() -> find(showing(JDialog.class, null), AbstractButton.class,
        FWK_NLS.get("admin", "GUI_BUTTON_OK")).doClick());
  }

  @BeforeAll
  static void connect() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
    ServerHarness.start(SRV_KNDConfigServer::main, "", true);
    for (String c : new String[] {"cluster add 127.0.0.5", "port add 127.0.0.5:80",
        "server add 127.0.0.5:80:127.0.0.6", "server add 127.0.0.5:80:127.0.0.8", "manager start m.log " + ServerHarness.freePort()})
      ServerHarness.run(c);
    // A class path entry that is a bare framework.jar, with no folder, does not stop the start.
    String classPath = System.getProperty("java.class.path");
    System.setProperty("java.class.path", classPath + File.pathSeparator + "framework.jar");
    FWK_Framework.main(new String[] {"com.ibm.internet.nd.gui.GUI_eNDRootNode"});
    System.setProperty("java.class.path", classPath);
    GUI_NdRootNode nd = (GUI_NdRootNode) FWK_Framework.getTree().getRootNode().getChildAt(0);

    // Connect to Host lists the local dispatcher from its client key; OK connects to it.
    pressOk(item(nd, "GUI_POPUP_CONNECT_TO_HOST"));
    waitFor(() -> nd.getChildCount() == 1);
    host = (GUI_NdHostNode) nd.getChildAt(0);
  }

  @Test
  void treeShowsExecutorAndClusterAndFollowsServerUpdates() throws Exception {
    GUI_NdExecutorNode executor = (GUI_NdExecutorNode) host.getChildAt(0);
    GUI_NdClusterNode cluster = (GUI_NdClusterNode) executor.getChildAt(0);
    assertEquals("127.0.0.5", ((RMI_Cluster) cluster.getUserObject()).Address);
    assertInstanceOf(GUI_NdClusterPanel.class, cluster.getRightHandPanel());

    // A change made on the server reaches the tree through the GUI's registered callback.
    ServerHarness.run("cluster add 127.0.0.7");
    waitFor(() -> executor.getChildCount() == 2);
  }

  @Test
  void serverMonitorOpensItsChart() throws Exception {
    FWK_Node server = (FWK_Node) host.getChildAt(0).getChildAt(0).getChildAt(0).getChildAt(0);
    ServerHarness.onEdt(() -> item(server, "GUI_POPUP_MONITOR").doClick());
    String title = GUI_NLS.get("GUI_TITLE_SERVER_MONITOR");
    waitFor(() -> showing(Frame.class, title) != null);
    assertNotNull(find(showing(Frame.class, title), Chart.class, null));
  }

  @Test
  void portMonitorDrawsARowForEachServerOfThePort() throws Exception {
    FWK_Node port = (FWK_Node) host.getChildAt(0).getChildAt(0).getChildAt(0);
    // The monitor charts the histories of the manager's port table, filled by its first cycle.
    waitFor(() -> MGR_Manager.ThePortTable.getExternalAddresses(new CMN_PortNum(80)) != null);
    List<Window> before = List.of(Window.getWindows());
    ServerHarness.onEdt(() -> item(port, "GUI_POPUP_MONITOR").doClick());
    Window frame = Arrays.stream(Window.getWindows()).filter(w -> !before.contains(w) && w instanceof Frame).findFirst().get();
    assertEquals(GUI_NLS.get("GUI_TITLE_SERVER_MONITOR"), ((Frame) frame).getTitle());
    // What the chart draws: row 0 blue, row 1 red, row 2 green; the two servers give red, no green.
    Chart chart = find(frame, Chart.class, null);
    BufferedImage image = new BufferedImage(chart.getWidth(), chart.getHeight(), BufferedImage.TYPE_INT_RGB);
    ServerHarness.onEdt(() -> chart.paint(image.getGraphics()));
    Set<Integer> colours = new HashSet<>();
    for (int x = 0; x < image.getWidth(); x++)
      for (int y = 0; y < image.getHeight(); y++) colours.add(image.getRGB(x, y));
    assertTrue(colours.contains(Color.red.getRGB()), "second server's row");
    assertFalse(colours.contains(new Color(0, 128, 0).getRGB()), "a third row");
  }

  @Test
  void advisorStartedWithNoClusterRunsOnThePort() throws Exception {
    // The Start Advisor dialog's defaults: Http on port 80, no cluster.
    GUI_NdNode manager = host.getChildNode(Integer.valueOf(7));
    pressOk(item(manager, "GUI_POPUP_STARTADVISOR"));
    waitFor(() -> manager.getChildCount() == 1);
  }

  @Test
  void startManagerChosenOnTheHostNodeOpensItsDialog() throws Exception {
    String title = GUI_NLS.get("GUI_TITLE_START_MANAGER");
    SwingUtilities.invokeLater(() -> host.actionPerformed(new ActionEvent(host, 0, "GUI_POPUP_STARTMANAGER")));
    waitFor(() -> showing(JDialog.class, title) != null);
    ServerHarness.onEdt(() -> find(showing(JDialog.class, title), AbstractButton.class,
        FWK_NLS.get("admin", "GUI_BUTTON_CANCEL")).doClick());
  }

  @Test
  void saveAsThatCannotWriteTheFileSaysSo(@TempDir Path dir) throws Exception {
    // The name offered first is a folder's, which cannot be written as a file.
    Files.createDirectory(dir.resolve("hosts"));
    System.setProperty("ND_HOSTS_DIRECTORY", dir.toString());
    JMenuBar bar = FWK_Framework.getFrameMenuBar();
    AbstractButton saveAs = null;
    for (int i = 0; i < bar.getMenuCount(); i++)
      for (Component c : bar.getMenu(i).getMenuComponents())
        if (c instanceof AbstractButton && "Save As".equals(((AbstractButton) c).getActionCommand())) saveAs = (AbstractButton) c;
    pressOk(saveAs);
    String title = FWK_NLS.get("admin", "GUI_TITLE_ERROR_MESSAGE");
    waitFor(() -> showing(JDialog.class, title) != null);
    ServerHarness.onEdt(() -> find(showing(JDialog.class, title), AbstractButton.class,
        FWK_NLS.get("admin", "GUI_BUTTON_OK")).doClick());
  }

  @Test
  void aTableSetOnAShowingPanelIsLaidOut() throws Exception {
    JFrame frame = new JFrame();
    FWK_SubPanel panel = new FWK_SubPanel("t", new JTable(1, 1));
    JTable table = new JTable(1, 1);
    ServerHarness.onEdt(() -> {
      frame.add(panel);
      frame.pack();
      frame.setVisible(true);
    });
    waitFor(() -> frame.isShowing() && frame.isValid());
    ServerHarness.onEdt(() -> panel.setTable(table));
    // The layout that setTable asks for is queued before this.
    ServerHarness.onEdt(() -> assertTrue(table.getParent().getWidth() > 0));
    frame.dispose();
  }
}
