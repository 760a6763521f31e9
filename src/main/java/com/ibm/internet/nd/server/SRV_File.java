/*
 * Runs the file subcommands of the server's command line: deleting, listing, saving and loading
 * configuration files kept in the save directory. handle reads the subcommand from the tokenizer
 * and sends it to one of the static worker methods, and each of them returns an RMI_ResponseVector
 * of success, error, info and debug entries. Every method that takes a file name first checks it
 * with isInSaveDir, and each path is built by joining SRV_ConfigServer.sSaveDir with the name. The
 * two load methods read the file line by line and pass each control-word line to the shared
 * command handler. The save method writes the text from SRV_Save and records the new configuration
 * file name.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.rmi.RMI_Response;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Offers only static methods, so callers use it without creating or starting an instance.
 */
public class SRV_File extends Thread
                      implements CMN_Interface {
    String COPYRIGHT = "(C) Copyright Example Vendor 1997,1998.  All Rights Reserved.\n";

    /**
     * Scans the whole vector and appends the WARNING_SOME_COMMANDS_FAILED error if any response
     * has code 0. The vector passed in is changed in place and also returned. An empty vector gets
     * no warning.
     */
    public static RMI_ResponseVector addErrorWarning(RMI_ResponseVector oRaw) {
        boolean success = true;

        // Stops at the first code-0 response, because one such response is enough to add the
        // warning.
        for (int i = 0; i < oRaw.size(); i++) {
            RMI_Response o = (RMI_Response)oRaw.elementAt(i);
            if (0 == o.getCode()) {
                success = false;
                break;
            }
        }
        if (false == success) {
            // Some load mode command(s) failed. Add an error object 
            // to the response vector.
            oRaw.addDebug("\n");
            oRaw.addError("WARNING_SOME_COMMANDS_FAILED");
        }
        return oRaw;
    }

    /**
     * Returns true only when the canonical path of save directory plus filename lies strictly
     * inside the canonical save directory. Any IOException or SecurityException counts as outside.
     */
    private static boolean isInSaveDir(String filename) {
        try {
            String sDir = SRV_ConfigServer.sSaveDir;
            // Uses "." as the base when no save directory is set, so the base still resolves to a
            // real canonical path.
            String base = new File((null == sDir || 0 == sDir.length()) ? "." : sDir).getCanonicalPath();
            // Canonical resolution collapses ".." segments and links. With base /srv/save, the
            // name "../x" resolves to /srv/x and fails the prefix test below.
            String path = new File(SRV_ConfigServer.sSaveDir + filename).getCanonicalPath();
            // Adding the separator stops a sibling such as /srv/saveother/x from matching base
            // /srv/save. It also means an empty filename, which resolves to the base itself, is
            // rejected.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        }
        catch (IOException e) {
            return false;
        }
        catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Runs each control-word line of an existing save file as a command on top of the current
     * configuration, without clearing it first. The result holds every command's responses in file
     * order, then a success entry, and then the warning from addErrorWarning if any response has
     * code 0.
     */
    public static RMI_ResponseVector appendLoadFile(String filename) {
        RMI_ResponseVector oResult = new RMI_ResponseVector();

        // Names longer than 255 characters, or names that resolve outside the save directory, are
        // rejected before any file access.
        if ((255 < filename.length()) || (false == isInSaveDir(filename))) {
            oResult.addError("INVALID_FILE_NAME", filename);
        }
        else {
            try {
                String sInput;

                File theFile = new File(SRV_ConfigServer.sSaveDir + filename);

                // get the control command word
                String sControl = SRV_ConfigServer.getControlCommand();

                // Nothing in this method sets success to false, so a file that is read to the end
                // always reports VALID_FILE_APPENDLOAD.
                boolean success = true;
                if (true == theFile.exists()) {
                    FileInputStream Istream = new FileInputStream(theFile);
                    InputStreamReader ISR = new InputStreamReader(Istream);
                    BufferedReader istream = new BufferedReader(ISR);
                    try {

                    // Reads until readLine returns null at end of file. Each line is handled on
                    // its own and in order.
                    sInput = istream.readLine();
                    while (null != sInput) {
                        // See if this is a command
                        if (sInput.length() <= sControl.length()) {
                            // Ignore lines like blank lines
                        }
                        else {
                            // A line counts as a command only if it is longer than the control
                            // word and its first whitespace-separated token equals the control
                            // word exactly. Every other line is skipped.
                            StringTokenizer Toke = new StringTokenizer(sInput);
                            String sCommand = Toke.hasMoreTokens() ? Toke.nextToken() : "";
                            if (false == sCommand.equals(sControl)) {
                                // Ignore lines like comments
                            }
                            else {
                                int start = sInput.indexOf(" "); 
                                String tmp = sInput.substring(start+1);
                                Toke = new StringTokenizer(tmp);
                                if (Toke.hasMoreElements()) {
                                    sCommand = Toke.nextToken();
                                    // The index from ParseArguments goes to the handler along with
                                    // the tokenizer, which now sits after the command word, and
                                    // the full text in tmp.
                                    int Index =
                                        CMN_Utilities.ParseArguments(sCommand,
                                                                    SRV_ConfigServer.getCommandSet());
                                    // mask any password before the line is logged
                                    int pwIndex = sInput.indexOf("password ");
                                    // Only sInput, which is used for logging, is masked. tmp,
                                    // which goes to the handler, still holds the real password.
                                    if (0 < pwIndex) {
                                        int pwStart = pwIndex + "password ".length();
                                        // Example: "cw x password abc port 1" becomes "cw x
                                        // password ******** port 1". If nothing follows the
                                        // password, nextSpace is -1 and no tail is appended.
                                        int nextSpace = sInput.indexOf(" ", pwStart); 
                                        String origCmd = sInput;
                                        sInput = origCmd.substring(0, pwStart) + "********";
                                        if (0 < nextSpace) {
                                            sInput += origCmd.substring(nextSpace);
                                        }
                                    }
                                                
                                    SRV_ConfigServer.log("AppendLoad command:  "
                                                        + sInput + "\n");
                                    // The handler's responses get a newline entry after them, so
                                    // results from different commands show up on separate lines in
                                    // the combined output.
                                    RMI_ResponseVector oRaw = SRV_ConfigServer.getCommandHandler()
                                                  .handleFileCmd(Index, sCommand,
                                                                 Toke, tmp);
                                    oRaw.addDebug("\n");
                                    oResult.addVector(oRaw);
                                }
                            }
                        }

                        //On to the next command
                        sInput = istream.readLine();
                    }
                    }
                    finally {
                        // Closing in finally releases the file even when a command handler throws.
                        istream.close();
                    }
                    // Returns here with the warning appended. The error paths below fall through
                    // to the final return.
                    if (true == success) {
                        oResult.addSuccess("VALID_FILE_APPENDLOAD", filename);
                        return(addErrorWarning(oResult));
                    }
                    else {
                        oResult.addError("INVALID_FILE_APPENDLOAD", filename);
                    }
                }
                else {
                    // A name that passes validation but does not exist yields its own error,
                    // separate from a read failure.
                    oResult.addError("INVALID_FILE_NONEXISTENT", filename);
                }
            }
            catch (FileNotFoundException fnfe) {
                // The " (1)" and " (2)" debug suffixes tell apart a file that could not be opened
                // and an I/O error during reading.
                oResult.addError("INVALID_FILE_APPENDLOAD", filename);
                oResult.addDebug(" (1)");
            }
            catch (IOException ioe) {
                oResult.addError("INVALID_FILE_APPENDLOAD", filename);
                oResult.addDebug(" (2)");
            }
        }       
    
        return oResult;
    }


    /**
     * Replaces the running configuration with the contents of a save file. It clears the existing
     * configuration, runs every control-word line the same way as appendLoadFile, and then records
     * the file as the current configuration. Unlike the append path, it also echoes each masked
     * command line into the result.
     */
    public static RMI_ResponseVector newLoadFile(String filename) {
        RMI_ResponseVector oResult = new RMI_ResponseVector();

        if ((255 < filename.length()) || (false == isInSaveDir(filename))) {
            oResult.addError("INVALID_FILE_NAME", filename);
        }
        else {
            try {
                String sInput;

                File theFile = new File(SRV_ConfigServer.sSaveDir + filename);

                // get the control command word
                String sControl = SRV_ConfigServer.getControlCommand();

                boolean success = true;
                if (true == theFile.exists()) {
                    // call the appropriate 'clean-up' method
                    // (cleanUpConfig in SRV_Executor or SRV_NameServer)
                    if(!SRV_ConfigServer.modeSSR()) {
                        // The clean-up runs before the file is opened. If opening or reading fails
                        // after this point, the configuration stays cleared and only the commands
                        // read so far are applied. The cleanup's own responses come first in the
                        // result.
                        oResult.addVector(SRV_Executor.cleanUpConfig());
                    }
                    else {
                        oResult.addVector(SRV_NameServer.cleanUpConfig());
                    }

                    FileInputStream Istream = new FileInputStream(theFile);
                    InputStreamReader ISR = new InputStreamReader(Istream);
                    BufferedReader istream = new BufferedReader(ISR);
                    try {

                    sInput = istream.readLine();
                    while (null != sInput) {
                        // See if this is a command
                        if (sInput.length() <= sControl.length()) {
                            // Ignore lines like blank lines
                        }
                        else {
                            StringTokenizer Toke = new StringTokenizer(sInput);
                            String sCommand = Toke.hasMoreTokens() ? Toke.nextToken() : "";
                            if (false == sCommand.equals(sControl)) {
                                // Ignore lines like comments
                            }
                            else {
                                int start = sInput.indexOf(" "); 
                                String tmp = sInput.substring(start+1);
                                Toke = new StringTokenizer(tmp);
                                if (Toke.hasMoreElements()) {
                                    sCommand = Toke.nextToken();
                                    int Index =
                                        CMN_Utilities.ParseArguments(sCommand,
                                                                    SRV_ConfigServer.getCommandSet());
                                    // Uses the same masking as appendLoadFile: the log line and
                                    // the echoed debug line show ******** in place of the
                                    // password, while tmp keeps the real text for the handler.
                                    int pwIndex = sInput.indexOf("password ");
                                    if (0 < pwIndex) {
                                        int pwStart = pwIndex + "password ".length();
                                        int nextSpace = sInput.indexOf(" ", pwStart); 
                                        String origCmd = sInput;
                                        sInput = sInput.substring(0, pwStart) + "********";
                                        if (0 < nextSpace) {
                                            sInput += origCmd.substring(nextSpace);
                                        }
                                    }
                                                
                                    SRV_ConfigServer.log("NewLoad command:  "
                                                        + sInput + "\n");
                                    // Echoes the masked command line before its responses, so each
                                    // response block in the result follows the command that
                                    // produced it.
                                    oResult.addDebug(sInput + "\n");
                                    RMI_ResponseVector oRaw = SRV_ConfigServer.getCommandHandler()
                                                  .handleFileCmd(Index, sCommand,
                                                                 Toke, tmp);
                                    oRaw.addDebug("\n");
                                    oResult.addVector(oRaw);
                                }
                            }
                        }

                        //On to the next command
                        sInput = istream.readLine();
                    }
                    // note -- after a successful addnew, reset config changed flag to false
                    if (true == success) {
                        // success is never cleared in this method, so a file that is read
                        // completely always takes this branch.
                        oResult.addSuccess("VALID_FILE_NEWLOAD", filename);
                        // Loading backup.config does not change the recorded configuration file
                        // name or refresh the GUI. Any other name becomes the current
                        // configuration file.
                        if (!"backup.config".equals(filename)) {
                            SRV_ConfigServer.setConfigFileName(filename);
                            SRV_ConfigServer.updateRootGUI(2);
                        }
                        // The configuration loaded from the file now counts as unchanged, so the
                        // changed flag is reset here, even for backup.config.
                        SRV_ConfigServer.bConfigChanged = false;
                        oResult = addErrorWarning(oResult);
                    }
                    else {
                        oResult.addError("INVALID_FILE_NEWLOAD", filename);
                    }
                    }
                    finally {
                        // The close stays inside the outer try, so an IOException from close is
                        // reported as INVALID_FILE_NEWLOAD (2).
                        istream.close();
                    }
                }
                else {
                    oResult.addError("INVALID_FILE_NONEXISTENT", filename);
                }
            }
            catch (FileNotFoundException fnfe) {
                oResult.addError("INVALID_FILE_NEWLOAD", filename);
                oResult.addDebug(" (1)");
            }
            catch (IOException ioe) {
                oResult.addError("INVALID_FILE_NEWLOAD", filename);
                oResult.addDebug(" (2)");
            }
        }
    
        return oResult;
    }


    /**
     * Lists the save directory's entries as one debug line per name, after a header info entry. It
     * does not filter, so subdirectories show up too.
     */
    public static RMI_ResponseVector getReport() {
        RMI_ResponseVector oResult = new RMI_ResponseVector();
        int i;

        try {
            // Collect data
            File o = new File(SRV_ConfigServer.sSaveDir);
            // File.list returns null when the path is not a directory or cannot be read. A null
            // save-directory string makes the File constructor throw NullPointerException, which
            // is caught below.
            String[] rgs = o.list();

            // Report data
            oResult.addInfo("FILE_REPORT_HEADER");
            // A null listing and an empty directory both produce the same FILE_REPORT_EMPTY info.
            if (null == rgs) {
                oResult.addInfo("FILE_REPORT_EMPTY");
            }
            else if (0 == rgs.length) {
                oResult.addInfo("FILE_REPORT_EMPTY");
            }
            else {
                for ( i = 0; i < rgs.length; ++i ) {
                    oResult.addDebug(rgs[i] + "\n");
                }
            }
        }
        catch (SecurityException e) {
            oResult.addError("INVALID_SAVE_DIR");
            oResult.addDebug(" (0)");
        }
        catch (NullPointerException npe) {
            // Reached when SRV_ConfigServer.sSaveDir is null. The debug suffix (1) marks this
            // case, and (0) marks a security manager refusing the listing.
            oResult.addError("INVALID_SAVE_DIR");
            oResult.addDebug(" (1)");
        }

        return(oResult);
    }


    /**
     * Deletes one file from the save directory after the same name and location checks as the
     * other file operations. It reports success, a failed delete, or a missing file as separate
     * outcomes.
     */
    public static RMI_ResponseVector deleteFile(String filename) {
        RMI_ResponseVector oResult = new RMI_ResponseVector();

        if ((255 < filename.length()) || (false == isInSaveDir(filename))) {
            oResult.addError("INVALID_FILE_NAME", filename);
        }
        else {
            try {
                File ofile = new File(SRV_ConfigServer.sSaveDir + filename);

                // Delete file
                if (true == ofile.exists()) {
                    // File.delete returns false rather than throwing when the file cannot be
                    // removed, so that case is reported here. A security manager refusal is caught
                    // below.
                    if (true == ofile.delete()) {
                        oResult.addSuccess("VALID_FILE_DELETE", filename);
                    }
                    else {
                        oResult.addError("INVALID_FILE_DELETE", filename);
                    }
                }
                else {
                    oResult.addError("INVALID_FILE_NONEXISTENT", filename);
                }
            }
            catch (SecurityException fnfe) {
                oResult.addError("INVALID_FILE_DELETE", filename);
            }
        }

        return(oResult);
    }


    /**
     * Passing a null tokenizer means no "force" argument, so an existing file is not overwritten.
     */
    public static RMI_ResponseVector saveFile(String filename) {
        return saveFile(filename, null);
    }


    /**
     * Writes the current configuration text from SRV_Save to a file in the save directory. An
     * existing file is replaced only when the next token in theToke is "force". Any other extra
     * token aborts with INVALID_ARGUMENT before the file is touched. Only one token is read from
     * theToke.
     */
    public static RMI_ResponseVector saveFile(String filename, StringTokenizer theToke) {
        RMI_ResponseVector oResult = new RMI_ResponseVector();

        if ((255 < filename.length()) || (false == isInSaveDir(filename))) {
            oResult.addError("INVALID_FILE_NAME", filename);
        }
        else {
            try {
                boolean isForced = false;
                if ((null != theToke) && (theToke.hasMoreTokens())) {
                    String sTmp = theToke.nextToken();
                    if (null != sTmp ) {
                        // ParseArguments returning 0 means the token matched the only entry,
                        // "force". Any other result is treated as a bad argument.
                        if (0 == CMN_Utilities.ParseArguments(sTmp, "force")) {
                            isForced = true;
                        }
                        else {
                            oResult.addError("INVALID_ARGUMENT", sTmp);  
                            return(oResult);  // return with error
                        }
                    }
                }
                File oFile = new File(SRV_ConfigServer.sSaveDir + filename);
                // With force, an existing file is deleted first. If that delete fails, the file
                // still exists and the check below reports INVALID_FILE_EXISTS instead of writing.
                if ((true == isForced) && (true == oFile.exists())) {
                    if (true == oFile.delete()) {
                        oResult.addSuccess("VALID_FILE_DELETE", filename);
                    }
                } // (if not forced, fall through to next test)
                if (false == oFile.exists()) {
                    // Creating the output stream can throw FileNotFoundException, a subclass of
                    // IOException, so it is reported as INVALID_FILE_SAVE.
                    FileOutputStream streamout = new FileOutputStream(oFile);
                    OutputStreamWriter writer = new OutputStreamWriter(streamout);
                    try {
                        // OutputStreamWriter without a charset encodes with the platform default,
                        // so the file uses that encoding.
                        writer.write(SRV_Save.getSaveString());
                        writer.flush();
                    }
                    finally {
                        writer.close();
                        streamout.close();
                    }
                    oResult.addSuccess("VALID_FILE_SAVE", filename);
                    // The file name and GUI are updated only when the name differs from the
                    // current one and is not backup.config. The changed flag below is cleared for
                    // every successful write.
                    if ((!"backup.config".equals(filename)) && (!filename.equals(SRV_ConfigServer.getConfigFileName()))) {
                        SRV_ConfigServer.setConfigFileName(filename);
                        SRV_ConfigServer.updateRootGUI(2);
                    }
                    SRV_ConfigServer.bConfigChanged = false;
                }
                else {
                    // Without force, an existing file is never overwritten.
                    oResult.addError("INVALID_FILE_EXISTS", filename);
                }
            }
            catch (java.io.IOException ioe) {
                oResult.addError("INVALID_FILE_SAVE", filename);
                oResult.addDebug(" (1)");
            }
        }       
    
        return oResult;
    }


    /**
     * Handles the file command. The first token picks the operation, and for delete, save, newload
     * and appendload the next token is the file name. If a required token is missing, nextToken
     * throws NoSuchElementException, and this is turned into MISSING_ARGUMENTS plus usage help.
     */
    public static RMI_ResponseVector handle(StringTokenizer Toke) {
        RMI_ResponseVector oRaw = new RMI_ResponseVector();
    
        String sCommand = new String();
        StringTokenizer theToke = null;
        try {
            // An empty command shows help in its full form, and the usage form is kept for a
            // missing file name.
            if (false == Toke.hasMoreTokens()) {
                // no arguments
                oRaw.addError("MISSING_ARGUMENTS");
                oRaw.addDebug("\n");
                oRaw.addVector(SRV_Help.file_help(Toke, true));
                return oRaw;
            }
            else {
                String tmp;

                tmp = Toke.nextToken();
                // theToke holds only the subcommand word, so the help calls below can show help
                // for the word the user typed.
                theToke = new StringTokenizer(tmp, " ");
                // The index follows the order of this list: delete is 0, report 1, save 2, newload
                // 3 and appendload 4. That order must match the switch cases below.
                int Index = CMN_Utilities.ParseArguments(tmp, "delete " +
                                                              "report " +
                                                              "save " +
                                                              "newload " +
                                                              "appendload");
                // -2 from ParseArguments marks a word that matches more than one subcommand. It
                // returns early with help.
                if (-2 == Index) {
                    oRaw.addError("AMBIGUOUS_FILE_COMMAND", tmp);
                    oRaw.addVector(SRV_Help.file_help(Toke, true));
                    return oRaw;
                }
                switch(Index) {
                case 0: // delete
                    tmp = Toke.nextToken();
                    oRaw.addVector(deleteFile(tmp));
                    break;
                case 1: // report
                    oRaw.addVector(getReport());
                    break;
                case 2: // save
                    tmp = Toke.nextToken();
                    // Save is refused unless the engine is running. Toke is passed on so that
                    // saveFile can read an optional "force" after the file name.
                    if (SRV_ConfigServer.isEngineRunning()) {
                        oRaw.addVector(saveFile(tmp, Toke));
                    }
                    else {
                        oRaw.addError("EXECUTOR_NOT_RUNNING");
                    }
                    break;
                case 3: // newload
                    tmp = Toke.nextToken();
                    oRaw.addVector(newLoadFile(tmp));
                    break;
                case 4: // appendload
                    tmp = Toke.nextToken();
                    oRaw.addVector(appendLoadFile(tmp));
                    break;
                // Any index other than 0 to 4 and -2, including a word that matches no subcommand,
                // ends up here.
                default:
                    oRaw.addError("INVALID_FILE_COMMAND", tmp);
                    oRaw.addVector(SRV_Help.file_help(theToke, true));
                }
            }
        } 
        catch (ArrayIndexOutOfBoundsException e) {
            // Both exception handlers give the same response. Which one fires depends on how a
            // missing token shows up in the code called from here.
            oRaw.addError("MISSING_ARGUMENTS");
            oRaw.addDebug("\n");
            oRaw.addInfo("USAGE");
            oRaw.addVector(SRV_Help.file_help(theToke, false));
        }
        catch (NoSuchElementException e) {
            oRaw.addError("MISSING_ARGUMENTS");
            oRaw.addDebug("\n");
            oRaw.addInfo("USAGE");
            oRaw.addVector(SRV_Help.file_help(theToke, false));
        }

        return oRaw;
    }
}
