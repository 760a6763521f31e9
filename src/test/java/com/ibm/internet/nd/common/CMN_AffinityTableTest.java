package com.ibm.internet.nd.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.internet.nd.server.SRV_ConfigServer;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An affinity record expires when it was not looked up for longer than the maximum age; a lookup
 * in time restarts its clock. An idle record (no active client) is collected after the idle time.
 */
class CMN_AffinityTableTest
{
  @Test
  void recordsExpireByAgeAndIdleTime(@TempDir Path dir)
  {
    SRV_ConfigServer.Log = new CMN_Log(dir.resolve("affinity.log").toString(), 100000, 4);
    CMN_AffinityTable at = new CMN_AffinityTable();
    int now = (int) (System.currentTimeMillis() / 1000);
    at.insertRecord("192.0.2.1", new CMNServer()).setAge(now - 30);
    at.insertRecord("192.0.2.2", new CMNServer()).setAge(now - 61);

    assertTrue(at.selectRecord("192.0.2.1", 60).getAge() >= now);
    assertNull(at.selectRecord("192.0.2.2", 60));
    assertNull(at.selectRecord("192.0.2.2"));

    // only a record with no active client is collected
    at.insertRecord("192.0.2.3", new CMNServer()).setNumActive(0);
    at.selectRecord("192.0.2.3").setAge(now - 301);
    at.selectRecord("192.0.2.1").setAge(now - 301);
    at.garbageCollect(300);
    assertNull(at.selectRecord("192.0.2.3"));
    assertEquals("192.0.2.1", at.selectRecord("192.0.2.1").getClientAddress());
  }
}
