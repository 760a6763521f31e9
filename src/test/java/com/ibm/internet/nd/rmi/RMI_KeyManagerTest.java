package com.ibm.internet.nd.rmi;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.security.Signature;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The check a dispatcher makes of a client on another host, named 192.0.2.7 here (only named,
 * never reached): the client signs the fixed string and the challenge just given to its host with
 * the private key from its client key file.
 */
class RMI_KeyManagerTest {

  @Test
  void aSignedChallengeIsTakenOnceAndTheFixedStringAloneNever(@TempDir Path dir) throws Exception {
    String host = "192.0.2.7", keys = dir.resolve("client").toString();
    Signature server = RMI_KeyManager.getServerSignature(0, dir.resolve("server").toString(), keys, host, "10099");
    Signature client = RMI_KeyManager.getClientSignature("KNDServer", keys, host, "10099");

    client.update(RMI_AuthStringInterface.CMN_AUTHORIZATION.getBytes());
    byte[] fixed = client.sign();
    RMI_KeyManager.newChallenge(host);
    assertFalse(RMI_KeyManager.isAuthorized("k", host, server, fixed));

    client.update(RMI_AuthStringInterface.CMN_AUTHORIZATION.getBytes());
    client.update(RMI_KeyManager.newChallenge(host));
    byte[] signed = client.sign();
    assertTrue(RMI_KeyManager.isAuthorized("k", host, server, signed));
    assertFalse(RMI_KeyManager.isAuthorized("k", host, server, signed), "replayed");
  }
}
