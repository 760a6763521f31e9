package com.ibm.internet.nd.framework;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Frame that hosts an applet when the program is run as an application.
 * It is the applet's stub: the command line arguments become the applet
 * parameters "0", "1", ..., so getParameter("0") gives the first argument.
 * The applet builds and shows its own windows in init, so this frame itself
 * stays hidden.
 */
public class FWK_AppletFrame extends Frame implements AppletStub {

  private String[] _args;
  private Applet   _applet;
  private boolean  _active = false;

  public FWK_AppletFrame(String[] args, Applet applet) {
    super();
    _args = (null == args) ? new String[0] : args;
    _applet = applet;

    setLayout(new BorderLayout());
    add(_applet, BorderLayout.CENTER);
    _applet.setStub(this);

    _applet.init();
    _active = true;
    _applet.start();
  }

  public boolean isActive() {
    return _active;
  }

  public URL getDocumentBase() {
    try {
      return new File(System.getProperty("user.dir")).toURI().toURL();
    } catch (MalformedURLException e) {
      return null;
    }
  }

  public URL getCodeBase() {
    return getDocumentBase();
  }

  /**
   * Parameters are the command line arguments, named by their index.
   */
  public String getParameter(String name) {
    try {
      int i = Integer.parseInt(name);
      if (i >= 0 && i < _args.length)
        return _args[i];
    } catch (NumberFormatException e) {
    }
    return null;
  }

  /**
   * There is no browser around the applet, so there is no applet context.
   */
  public AppletContext getAppletContext() {
    return null;
  }

  public void appletResize(int width, int height) {
    setSize(width, height);
  }
}
