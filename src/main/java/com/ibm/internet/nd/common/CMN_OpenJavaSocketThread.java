/*
 * Opens a TCP connection on its own thread and keeps the socket and its streams available until
 * told to stop. CMN_OpenJavaSocketThreadInit first turns the numeric address into an InetAddress,
 * sets the status to WAITING and marks the object initialized. run then connects from
 * SRV_ConfigServer.TheLocalHost, publishes the socket and streams, sets OPENED and sleeps until
 * setStopSignal or stopThread; an exception sets FAILED and keeps its text. close can be called
 * from another thread at any point: it sets CLOSED, and a socket that connects after close is shut
 * down by run.
 */
package com.ibm.internet.nd.common;

import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.io.DataInputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class CMN_OpenJavaSocketThread extends Thread
{

  // Instance variables

  private InetAddress    _iaHost;
  private int            _iPort;
  private Socket         _so;
  private PrintWriter    _psOut;
  private DataInputStream _disIn;
  private int            _iSocketStatus;
  private volatile boolean _bStopSignal;
  private String         _sException;
  private boolean        _bInitialized;

  // Status Values for open socket

  public final static int OST_STATUS_WAITING = 1;
  public final static int OST_STATUS_OPENED  = 2;
  public final static int OST_STATUS_FAILED  = 3;
  public final static int OST_STATUS_CLOSED  = 4;

  // -----------------------------------------------
  //
  public void CMN_OpenJavaSocketThreadInit( int iAddr, int iPort )
  {
      // The int address is rendered as text by CMN_IpAddr and then resolved; if resolution fails,
      // _iaHost keeps its previous value (null on a first init), and run later returns without
      // connecting.
      String sHost = (new CMN_IpAddr(iAddr)).toString();

      try {
          _iaHost = InetAddress.getByName( sHost );
      } catch ( UnknownHostException e ) { /* skip */ }
      _iPort         = iPort;
      _so            = null;
      _psOut         = null;
      _disIn         = null;
      _iSocketStatus = OST_STATUS_WAITING;
      _bStopSignal   = false;
      _sException    = "n/a";
      _bInitialized  = true;
  }

  // -----------------------------------------------
  //
  public InetAddress getHost() { return _iaHost; }
  public int         getPort() { return _iPort;  }
  public Socket      getSocket() { return _so;  }
  public PrintWriter getPsOut() { return _psOut; }
  public DataInputStream  getDisIn() { return _disIn; }
  public int         getSocketStatus() { return _iSocketStatus; }
  public void        setStopSignal() { _bStopSignal = true; }
  public boolean     getInitialized() { return _bInitialized; }
  public boolean     getWaiting() {
      // Both conditions are needed: an unresolved host makes run clear _bInitialized while the
      // status stays WAITING, so this then reports false.
      return ((OST_STATUS_WAITING == _iSocketStatus) && _bInitialized);
  }

  // -----------------------------------------------
  //
  public String toString()
  {
      String s = "";
      s += "CMN_OpenJavaSocketThread status:\n";

      s += "_iaHost ......... " + _iaHost + "\n";
      s += "_iPort .......... " + _iPort + "\n";
      s += "_so ............. " + _so + "\n";
      s += "_psOut .......... " + _psOut + "\n";
      s += "_disIn .......... " + _disIn + "\n";
      s += "_iSocketStatus .. ";
      switch (_iSocketStatus) {
      case OST_STATUS_WAITING:
          s += "OST_STATUS_WAITING \n";
          break;
      case OST_STATUS_OPENED:
          s += "OST_STATUS_OPENED  \n";
          break;
      case OST_STATUS_FAILED:
          s += "OST_STATUS_FAILED  \n";
          break;
      case OST_STATUS_CLOSED:
          s += "OST_STATUS_CLOSED  \n";
          break;
      default:
          s += "unknown            \n";
      }
      s += "_bStopSignal .... " + _bStopSignal + "\n";
      s += "_sException ..... " + _sException + "\n";
      s += "_bInitialized ... " + _bInitialized + "\n";

      return s;
  }

  /**
   * Synchronized with the block in run that publishes the socket, so either close finds the socket
   * and closes it, or run finds CLOSED and closes it itself.
   */
  public synchronized void close( ) {
      _iSocketStatus = OST_STATUS_CLOSED ;
      this._bInitialized = false ;
      if ( _so != null) {
          try {
              _so.close();
          } catch ( Exception e ) { /* skip */ }
      }
  }

  public void stopThread() { _bStopSignal = true; }

  // Opens the socket, then idles until a stop is signalled

  public void run()
  {
      // Only the initialized flag is cleared; the status is left at WAITING and no exception text
      // is recorded.
      if ( null == _iaHost ) {
          this._bInitialized = false ;
          return ;
      }

      try {
          // Local port 0 lets the system choose one; the blocking connect runs outside the lock,
          // so close is not held up while it waits.
          Socket so = new Socket( _iaHost, _iPort, SRV_ConfigServer.TheLocalHost, 0 );
          synchronized ( this ) {
              _so = so;
              // close ran while the connect was pending, so the new socket is closed and no
              // streams are created.
              if ( OST_STATUS_CLOSED == _iSocketStatus ) {
                  _so.close();
                  return;
              }
              _disIn = new DataInputStream( _so.getInputStream() );
              _psOut = new PrintWriter( _so.getOutputStream());
              _iSocketStatus = OST_STATUS_OPENED;
          }
          // The stop flag is volatile, so a stop set by another thread is seen here; it is checked
          // once a second, so stopping can take up to about one second.
          while ( false == _bStopSignal ) {
             try { this.sleep( 1000 ) ; } catch ( InterruptedException ie ) { /* skip */ }
          }
      } catch ( Exception e ) {
          // Also reached when creating the streams fails, in which case _so is already set but the
          // status becomes FAILED, not OPENED.
          _iSocketStatus = OST_STATUS_FAILED;
          _sException    = e.toString();
      }
  }
}
