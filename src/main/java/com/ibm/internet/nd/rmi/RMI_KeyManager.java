package com.ibm.internet.nd.rmi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.rmi.registry.Registry;
import java.rmi.server.RemoteObject;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keys that let a client reach a server's RMI objects.
 *
 * At start a server calls getServerSignature. Its key pair is kept in the
 * server keys directory (ND_SERVER_KEYS_DIRECTORY), one file per node type and
 * RMI address, created on first start. Into the client keys directory
 * (ND_CLIENT_KEYS_DIRECTORY) it writes the client key file for that node type
 * and address: the address, the RMI port and the private key. A client on
 * another host holds a copy of that file; it gives the port to use for the
 * host and signs CMN_AUTHORIZATION followed by a challenge the server has just
 * given to its host, which the server checks with its public key and then
 * forgets. The local host is always accepted.
 */
public class RMI_KeyManager implements RMI_AuthStringInterface {

    private static final String KEY_ALGORITHM       = "DSA";
    private static final int    KEY_SIZE            = 2048;
    private static final String SIGNATURE_ALGORITHM = "SHA256withDSA";
    private static final String KEY_FILE_SUFFIX     = ".key";
    private static final String LOCALHOST_FILE      = "localhost";

    // Server names by modality (0 KND, 1 WTE, 2 MBL, 3 SSR, 4 RPE) and the node
    // type the key files of each carry.
    private static final String[] SERVER_NAMES = { "KNDServer", "WTEServer", "MBLServer", "SSRServer", "RPEServer" };
    private static final String[] NODE_TYPES   = { "dispatcher", "cbr", "ml", "ss", "lbc" };

    // This server's keys, set by getServerSignature.
    private static String  _sServerKeyFile = null;
    private static KeyPair _keyPair = null;
    // The client key file last written and what it was written with.
    private static String  _sClientKeyFileWritten = null;
    // The challenge last given to each client host, by address; taken by isAuthorized.
    private static Hashtable _challenges = new Hashtable();
    private static SecureRandom _random = new SecureRandom();

    /**
     * Server name of a modality, e.g. "KNDServer" for 0; null for an unknown one.
     */
    private static String getServerName(int iModality) {
        if (0 <= iModality && iModality < SERVER_NAMES.length)
            return SERVER_NAMES[iModality];
        return null;
    }

    /**
     * Node type whose key files belong to a server name; "SiteSelector" is
     * taken as the site selector's server.
     */
    private static String getNodeType(String sServerName) {
        for (int i = 0; i < SERVER_NAMES.length; i++) {
            if (SERVER_NAMES[i].equals(sServerName))
                return NODE_TYPES[i];
        }
        if ("SiteSelector".equals(sServerName))
            return NODE_TYPES[3];
        return null;
    }

    /**
     * The given directory, or the environment variable of that name when none
     * is given.
     */
    private static String getKeysDirectory(String sKeysDir, String sVariable) {
        if (null == sKeysDir || sKeysDir.length() == 0)
            sKeysDir = System.getenv(sVariable);
        return sKeysDir;
    }

    private static String getKeyFileName(String sNodeType, String sHostname) {
        return sNodeType + "_" + sHostname + KEY_FILE_SUFFIX;
    }

    /**
     * Builds this server's verifying signature, creating its key pair on first
     * use and writing the client key file with the address and port clients are
     * to use.
     */
    public static Signature getServerSignature(int iModality,
                                               String sServerKeysDir,
                                               String sClientKeysDir,
                                               String sRmiAddress,
                                               String sPort)
        throws IOException, ClassNotFoundException, GeneralSecurityException {

        String sNodeType = getNodeType(getServerName(iModality));
        if (null == sNodeType)
            throw new IllegalArgumentException("invalid modality " + iModality);
        sServerKeysDir = getKeysDirectory(sServerKeysDir, "ND_SERVER_KEYS_DIRECTORY");
        if (null == sServerKeysDir)
            throw new IOException("ND_SERVER_KEYS_DIRECTORY is not set");

        File fServerKey = new File(sServerKeysDir, getKeyFileName(sNodeType, sRmiAddress));
        synchronized (RMI_KeyManager.class) {
            if (null == _keyPair || !fServerKey.getPath().equals(_sServerKeyFile)) {
                if (fServerKey.exists()) {
                    FileInputStream fis = new FileInputStream(fServerKey);
                    try {
                        ObjectInputStream in = new ObjectInputStream(fis);
                        _keyPair = (KeyPair) in.readObject();
                    } finally {
                        fis.close();
                    }
                } else {
                    KeyPairGenerator kpg = KeyPairGenerator.getInstance(KEY_ALGORITHM);
                    kpg.initialize(KEY_SIZE);
                    KeyPair keyPair = kpg.generateKeyPair();
                    writeKeyFile(fServerKey, new Object[] { keyPair });
                    _keyPair = keyPair;
                }
                _sServerKeyFile = fServerKey.getPath();
            }

            // The client key file and the local host's address, for clients.
            sClientKeysDir = getKeysDirectory(sClientKeysDir, "ND_CLIENT_KEYS_DIRECTORY");
            if (null != sClientKeysDir) {
                File fClientKey = new File(sClientKeysDir, getKeyFileName(sNodeType, sRmiAddress));
                String sWritten = fClientKey.getPath() + " " + sPort + " " + _sServerKeyFile;
                if (!sWritten.equals(_sClientKeyFileWritten) || !fClientKey.exists()) {
                    writeKeyFile(fClientKey, new Object[] { sRmiAddress, sPort, _keyPair.getPrivate() });
                    writeKeyFile(new File(sClientKeysDir, LOCALHOST_FILE), new Object[] { sRmiAddress });
                    _sClientKeyFileWritten = sWritten;
                }
            }

            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(_keyPair.getPublic());
            return sig;
        }
    }

    /**
     * This server's public key; null before getServerSignature succeeded.
     */
    public static PublicKey getPublicKey() {
        synchronized (RMI_KeyManager.class) {
            return (null == _keyPair) ? null : _keyPair.getPublic();
        }
    }

    /**
     * A new random challenge for the client host, replacing the one it had.
     */
    public static byte[] newChallenge(String clientHost) {
        byte[] challenge = new byte[20];
        _random.nextBytes(challenge);
        _challenges.put(clientHost, challenge);
        return challenge;
    }

    /**
     * True when the client host is this host, or when the signature is the
     * client's signature of CMN_AUTHORIZATION and the challenge given to that
     * host, checked by the server signature. The challenge is used up either way.
     */
    public static boolean isAuthorized(String keyId,
                                       String clientHost,
                                       Signature sigServer,
                                       byte[] signature)
        throws SignatureException {
        if (isLocalHost(clientHost))
            return true;
        byte[] challenge = (null == clientHost) ? null : (byte[]) _challenges.remove(clientHost);
        if (null == sigServer || null == signature || 0 == signature.length || null == challenge)
            return false;
        synchronized (sigServer) {
            sigServer.update(CMN_AUTHORIZATION.getBytes());
            sigServer.update(challenge);
            return sigServer.verify(signature);
        }
    }

    /**
     * True when the server of that modality at that address and port gave this
     * public key: the private key in the client key file held here for it must
     * make signatures the public key verifies.
     */
    public static boolean isAuthorized(PublicKey oKey,
                                       int iModality,
                                       String sKeysDir,
                                       String sHostname,
                                       String sPort) {
        if (null == oKey || null == sHostname)
            return false;
        try {
            Signature sigClient = getClientSignature(getServerName(iModality), sKeysDir, sHostname, sPort);
            sigClient.update(CMN_AUTHORIZATION.getBytes());
            byte[] signature = sigClient.sign();

            Signature sigServer = Signature.getInstance(SIGNATURE_ALGORITHM);
            sigServer.initVerify(oKey);
            sigServer.update(CMN_AUTHORIZATION.getBytes());
            return sigServer.verify(signature);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A signature ready to sign with the client key held for that server on
     * that host.
     */
    public static Signature getClientSignature(String sServiceName,
                                               String sKeysDir,
                                               String sHostname,
                                               String sPort)
        throws IOException, ClassNotFoundException,
               NoSuchAlgorithmException, InvalidKeyException {
        Object[] key = readClientKeyFile(sServiceName, sKeysDir, sHostname);
        if (null == key)
            throw new IOException("no key for " + sServiceName + " on " + sHostname);
        Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
        sig.initSign((PrivateKey) key[2]);
        return sig;
    }

    /**
     * The RMI port the server of that name on that host wrote into its client
     * key file; null when there is no key for it.
     */
    public static String getPort(String sServerName, String sKeysDir, String sHostname) {
        try {
            Object[] key = readClientKeyFile(sServerName, sKeysDir, sHostname);
            return (null == key) ? null : (String) key[1];
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * "host port" of every server of that node type ("dispatcher", "cbr", "ml",
     * "ss", "lbc") with a client key here; null when the directory cannot be read.
     */
    public static String[] listHosts(String sNodeType, String sKeysDir) {
        sKeysDir = getKeysDirectory(sKeysDir, "ND_CLIENT_KEYS_DIRECTORY");
        if (null == sKeysDir)
            return null;
        String[] files = new File(sKeysDir).list();
        if (null == files)
            return null;

        Vector vHosts = new Vector();
        String sPrefix = sNodeType + "_";
        for (int i = 0; i < files.length; i++) {
            if (files[i].startsWith(sPrefix) && files[i].endsWith(KEY_FILE_SUFFIX)) {
                try {
                    Object[] key = readKeyFile(new File(sKeysDir, files[i]), 3);
                    vHosts.addElement(key[0] + " " + key[1]);
                } catch (Exception e) {
                    // not a client key file
                }
            }
        }
        String[] hosts = new String[vHosts.size()];
        vHosts.copyInto(hosts);
        return hosts;
    }

    /**
     * The RMI address of the server last started on this host, as written in
     * the client keys directory; null when none is written there.
     */
    public static String getLocalhostFileAddress(String sKeysDir) {
        sKeysDir = getKeysDirectory(sKeysDir, "ND_CLIENT_KEYS_DIRECTORY");
        if (null == sKeysDir)
            return null;
        try {
            return (String) readKeyFile(new File(sKeysDir, LOCALHOST_FILE), 1)[0];
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The address clients reach the registry on: the host of its endpoint, or
     * the local host's address when the endpoint does not show it.
     */
    public static String getRegistryAddress(Registry registry) {
        if (registry instanceof RemoteObject && null != ((RemoteObject) registry).getRef()) {
            // e.g. "[endpoint:[10.0.0.5:1099](local),objID:[0:0:0, 0]]"
            String sRef = ((RemoteObject) registry).getRef().remoteToString();
            int iStart = sRef.indexOf("endpoint:[");
            if (-1 != iStart) {
                iStart += "endpoint:[".length();
                int iEnd = sRef.indexOf(']', iStart);
                if (-1 != iEnd) {
                    String sEndpoint = sRef.substring(iStart, iEnd);
                    if (-1 != sEndpoint.indexOf(','))
                        sEndpoint = sEndpoint.substring(0, sEndpoint.indexOf(','));
                    if (-1 != sEndpoint.lastIndexOf(':'))
                        return sEndpoint.substring(0, sEndpoint.lastIndexOf(':'));
                }
            }
        }
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }

    /**
     * True when the host is a loopback address or an address of this host.
     */
    public static boolean isLocalHost(String sHost) {
        if (null == sHost)
            return false;
        try {
            InetAddress addr = InetAddress.getByName(sHost);
            return addr.isLoopbackAddress()
                || addr.getHostAddress().equals(InetAddress.getLocalHost().getHostAddress())
                || null != NetworkInterface.getByInetAddress(addr);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Address, port and private key of the client key file for that server on
     * that host: the file named by the host, else the one whose host has the
     * same address. Null when there is none.
     */
    private static Object[] readClientKeyFile(String sServerName, String sKeysDir, String sHostname)
        throws IOException, ClassNotFoundException {
        String sNodeType = getNodeType(sServerName);
        sKeysDir = getKeysDirectory(sKeysDir, "ND_CLIENT_KEYS_DIRECTORY");
        if (null == sNodeType || null == sKeysDir || null == sHostname)
            return null;

        File fKey = new File(sKeysDir, getKeyFileName(sNodeType, sHostname));
        if (fKey.exists())
            return readKeyFile(fKey, 3);

        InetAddress addr;
        try {
            addr = InetAddress.getByName(sHostname);
        } catch (UnknownHostException e) {
            return null;
        }
        String[] hosts = listHosts(sNodeType, sKeysDir);
        for (int i = 0; null != hosts && i < hosts.length; i++) {
            String sHost = hosts[i].substring(0, hosts[i].indexOf(' '));
            try {
                if (addr.equals(InetAddress.getByName(sHost)))
                    return readKeyFile(new File(sKeysDir, getKeyFileName(sNodeType, sHost)), 3);
            } catch (UnknownHostException e) {
                // try the next one
            }
        }
        return null;
    }

    private static Object[] readKeyFile(File fKey, int iCount)
        throws IOException, ClassNotFoundException {
        Object[] objects = new Object[iCount];
        FileInputStream fis = new FileInputStream(fKey);
        try {
            ObjectInputStream in = new ObjectInputStream(fis);
            for (int i = 0; i < iCount; i++)
                objects[i] = in.readObject();
        } finally {
            fis.close();
        }
        return objects;
    }

    /**
     * Writes the objects to the file, readable by its owner only, creating the
     * directory if need be.
     */
    private static void writeKeyFile(File fKey, Object[] objects) throws IOException {
        File fDir = fKey.getAbsoluteFile().getParentFile();
        if (null != fDir && !fDir.exists())
            fDir.mkdirs();
        FileOutputStream fos = new FileOutputStream(fKey);
        fKey.setReadable(false, false);
        fKey.setWritable(false, false);
        fKey.setReadable(true, true);
        fKey.setWritable(true, true);
        ObjectOutputStream out = new ObjectOutputStream(fos);
        try {
            for (int i = 0; i < objects.length; i++)
                out.writeObject(objects[i]);
        } finally {
            out.close();
        }
    }
}
