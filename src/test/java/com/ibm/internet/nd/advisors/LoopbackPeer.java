package com.ibm.internet.nd.advisors;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/**
 * A scripted server for the advisors on a loopback address: on each connection (each on its own
 * thread) it sends the greeting (if any), reads once, answers with the reply (if any) and closes. A TLS server socket
 * may be given instead; its read runs the handshake. Threads are daemons; close() stops it.
 */
public final class LoopbackPeer implements AutoCloseable {

  private final ServerSocket server;

  /** With stayOpen the connection is kept after the reply until the advisor closes it. */
  public LoopbackPeer(String address, int port, String greeting, String reply, boolean stayOpen) throws IOException {
    this(new ServerSocket(port, 50, InetAddress.getByName(address)), greeting, reply, stayOpen);
  }

  public LoopbackPeer(ServerSocket server, String greeting, String reply, boolean stayOpen) {
    this.server = server;
    serve(server, s -> answer(s, greeting, reply, stayOpen));
  }

  /** Accepts connections until the server socket closes, each on its own daemon thread. */
  public static void serve(ServerSocket server, Consumer<Socket> handler) {
    Thread t = new Thread(() -> {
      while (!server.isClosed()) {
        try {
          Socket s = server.accept();
          Thread h = new Thread(() -> handler.accept(s));
          h.setDaemon(true);
          h.start();
        } catch (IOException e) {
          return;
        }
      }
    });
    t.setDaemon(true);
    t.start();
  }

  private static void answer(Socket s, String greeting, String reply, boolean stayOpen) {
    try (s) {
      s.setSoTimeout(5000);
      OutputStream out = s.getOutputStream();
      InputStream in = s.getInputStream();
      byte[] b = new byte[4096];
      if (greeting != null) out.write(greeting.getBytes(StandardCharsets.ISO_8859_1));
      if (in.read(b) > 0 && reply != null) out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
      while (stayOpen && in.read(b) >= 0) { }
    } catch (IOException e) {
      // the advisor closed first, or the TLS handshake was refused (after its alert went out)
    }
  }

  @Override
  public void close() throws IOException {
    server.close();
  }
}
