package com.ibm.internet.nd.lic;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Writes a license object as a nodelock file in the form LIC_InputStream
 * reads: the message digest, the file type, then the object's nodelock lines.
 * Only LIC_LicenseObj.writeNodelock uses it, so it stays inside this package.
 */
class LIC_OutputStream extends DataOutputStream implements LIC_Interface {

   private MessageDigest md = null;

   public LIC_OutputStream(FileOutputStream licFile)
			  throws NoSuchAlgorithmException {

      super(licFile);
      md = MessageDigest.getInstance(MESSAGE_DIGEST_METHOD);
   }

   //----------------------------------------------------------------------
   //   writeObject
   //----------------------------------------------------------------------
   public void writeObject(LIC_LicenseObj licObj) throws IOException {
      int fileType;

      LIC_Utils.LIC_Log(5, "LIC_OutputStream.writeObject(): =======>");
      if (licObj instanceof LIC_TryAndBuyLicObj)
         fileType = TYPE_NODELOCK_TRY;
      else
         fileType = TYPE_NODELOCK_PERM;

      // the digest covers the file type line and the nodelock lines
      String body = fileType + "\n" + licObj.nodelockString();
      md.reset();
      md.update(body.getBytes());
      byte digest[] = md.digest();

      StringBuffer hexDigestSB = new StringBuffer("");
      for ( int i = 0; i < digest.length; i++) {
	 hexDigestSB.append(Byte.toString(digest[i]));
      }

      write((hexDigestSB.toString() + "\n" + body).getBytes());
      flush();
      LIC_Utils.LIC_Log(5, "LIC_OutputStream.writeObject(): <=======");
   }
}
