package com.ibm.internet.nd.server;

import java.io.File;

/**
 * Saves the configuration to a backup file every hour.
 */
public class SRV_AutoSaveThread extends Thread {
    String COPYRIGHT =
        "(C) Copyright IBM Corporation 1998, All Rights Reserved.\n";

    public SRV_AutoSaveThread() {
        SRV_ConfigServer.Log.write(0, "SAVE: AutoSaveThread initialized.\n");
    }

    /**
     * Runs until interrupted, writing the configuration to backup.config once an hour
     * while the executor or the name server is running.
     */
    public void run() {
        while (true) {
            try {
                Thread.sleep(3600000);
 
                // run only if the executor or the name server is running
                if ((SRV_ConfigServer.executorRunning)
                    || ((SRV_ConfigServer.modeSSR())
                        && (SRV_ConfigServer.TheNameServer.isRunning()))) {

                    SRV_ConfigServer.Log.write(
                        0,
                        "SAVE: Saving configuration to file.\n");
                    String sTmpFile = "backup.config";
                    if (true
                        == new File(
                            SRV_ConfigServer.sSaveDir + sTmpFile).exists()) {
                        SRV_File.deleteFile(sTmpFile);
                    }
                    SRV_File.saveFile(sTmpFile);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            } catch (Exception e) {
                SRV_ConfigServer.Log.write(
                    0,
                    "SAVE: Saving configuration to file failed: " + e + "\n");
            } // log exceptions, keep the hourly thread running
        } // end of while loop
    } // end of run
} // end of SRV_AutoSaveThread
