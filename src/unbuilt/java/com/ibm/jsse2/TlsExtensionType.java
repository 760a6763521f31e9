/*
 * Represents TLS extension types as id and name pairs. The static block sets namePrefix, creates
 * registry, and then registers each known type in order, since register adds to registry. forId
 * scans registry linearly and returns the registered instance for a known id. For any other id it
 * builds a new, unregistered instance whose name is namePrefix followed by the id.
 */
package com.ibm.jsse2;

import java.util.ArrayList;
import java.util.List;

final class TlsExtensionType {
	final int id;
	final String name;

	private TlsExtensionType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	static TlsExtensionType forId(int id) {
		// The first entry with a matching id wins. Unknown ids get a new object on each call, so
		// callers should compare by id rather than by identity.
		for (TlsExtensionType t : registry) {
			if (t.id == id) {
				return t;
			}
		}
		// For example, forId(99) is named namePrefix plus "99", while forId(13) returns
		// signatureAlgorithms.
		return new TlsExtensionType(id, namePrefix + id);
	}

	private static TlsExtensionType register(int id, String name) {
		// No duplicate check is made, so a repeated id would be shadowed in forId by the earlier
		// entry.
		TlsExtensionType t = new TlsExtensionType(id, name);
		registry.add(t);
		return t;
	}

	// Prefix for the names of extension types that are not registered.
	private static final String namePrefix;

	static List<TlsExtensionType> registry;

	final static TlsExtensionType serverName;
	final static TlsExtensionType maxFragmentLength;
	final static TlsExtensionType clientCertificateUrl;
	final static TlsExtensionType trustedCaKeys;
	final static TlsExtensionType truncatedHmac;
	final static TlsExtensionType statusRequest;

	final static TlsExtensionType ellipticCurves;
	final static TlsExtensionType ecPointFormats;
	final static TlsExtensionType signatureAlgorithms;
	final static TlsExtensionType renegotiationInfo;

	static {
		namePrefix = decodeString(decodeChars(
				""));
		// Initial capacity 8 is below the ten types registered next, so the list grows once.
		registry = new ArrayList<>(8);

		serverName 
				= register(
						0,
						decodeString(decodeChars(
								"")));

		maxFragmentLength 
				= register(
						1,
						decodeString(decodeChars(
								"")));

		clientCertificateUrl 
				= register(
						2,
						decodeString(decodeChars(
								"")));

		trustedCaKeys 
				= register(
						3,
						decodeString(decodeChars(
								"")));

		truncatedHmac 
				= register(
						4,
						decodeString(decodeChars(
								"")));

		statusRequest 
				= register(
						5,
						decodeString(decodeChars(
								"")));
		ellipticCurves 
				= register(
						10,
						decodeString(decodeChars(
								"")));

		ecPointFormats 
				= register(
						11,
						decodeString(decodeChars(
								"")));

		signatureAlgorithms 
				= register(
						13,
						decodeString(decodeChars(
								"")));

		// 65281 is 0xff01, so this is far above the small contiguous ids registered before it.
		renegotiationInfo = register(
				65281,
				decodeString(decodeChars(
						"")));

	}

	// A single-character string gets an extra mask on its only character.
	private static char[] decodeChars(String encoded) {
		// toCharArray returns a copy, so the XOR steps here and in decodeString never modify the
		// literal.
		char[] chars = encoded.toCharArray();
		for (;;) {
			int n = chars.length;
			if (n >= 2) {
				break;
			}
			if (n == 0) {
				continue;
			}
			chars[0] = (char) (chars[0] ^ 0x48);
			break;
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		int n = chars.length;
		// The key char is chosen by the index modulo 5, and the result is interned so that equal
		// names share one instance.
		for (int i = 0; i < n; i++) {
			char ch = chars[i];
			switch (i % 5) {
			case 0:
				ch = (char) (ch ^ 'X');
				break;
			case 1:
				ch = (char) (ch ^ ';');
				break;
			case 2:
				ch = (char) (ch ^ '\f');
				break;
			case 3:
				ch = (char) (ch ^ 'I');
				break;
			default:
				ch = (char) (ch ^ 'H');
				break;
			}
			chars[i] = ch;
		}
		return new String(chars).intern();
	}
}
