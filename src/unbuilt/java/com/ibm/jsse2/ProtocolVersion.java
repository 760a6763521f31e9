/*
 * Models SSL/TLS protocol versions as immutable objects that hold a 16-bit code, its high and low
 * bytes, and a display name. The static block fills NAMES first by passing each stored string
 * through decodeChars and then decodeString. Every version constant, default and name array is
 * then built from entries of NAMES, so NAMES must be filled before any of them. forVersion packs
 * two bytes into a code and forCode maps it to a shared constant or a new instance. forName maps a
 * name to a constant, and ordering compares codes.
 */
package com.ibm.jsse2;

public final class ProtocolVersion implements Comparable<ProtocolVersion> {
	static final int NONE = 0;

	static final ProtocolVersion UNKNOWN;
	static final ProtocolVersion SSL_2;
	static final ProtocolVersion SSL_3;
	static final ProtocolVersion TLS_1_0;
	static final ProtocolVersion TLS_1_1;
	static final ProtocolVersion TLS_1_2;

	static final int SSL3_VERSION = 0x0300;
	static final int TLS10_VERSION = 0x0301;
	static final int TLS11_VERSION = 0x0302;
	static final int TLS12_VERSION = 0x0303;

	static final int MAX_UINT16 = 0xffff;

	static final ProtocolVersion DEFAULT_MIN;
	static final ProtocolVersion DEFAULT_MAX;
	static final ProtocolVersion DEFAULT_TLS;
	static final ProtocolVersion DEFAULT_TLS_FALLBACK;

	static final String[] KNOWN_NAMES;
	static final String[] SUPPORTED_NAMES;

	static final String[] SSL3_CIPHER_NAMES;
	static final String[] SSL3_ALIAS_NAMES;
	static final String[] TLS10_CIPHER_NAMES;
	static final String[] TLS10_ALIAS_NAMES;
	static final String[] TLS11_CIPHER_NAMES;
	static final String[] TLS12_CIPHER_NAMES;

	/**
	 * The 16-bit code with the major version in the high byte. compareTo orders versions by this
	 * value alone.
	 */
	public final int id;
	public final byte major;
	public final byte minor;
	final String name;
	private static final String[] NAMES;

	static {
		String[] names = {
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars(""))
		};

		NAMES = names;

		// NONE - 1 is -1, so the constructor sets both major and minor to (byte) 0xff, which is
		// -1.
		UNKNOWN
				= new ProtocolVersion(
						NONE - 1,
						NAMES[3]);

		// Code 2 gives major 0 and minor 2, so this sorts below every constant built from a 0x03xx
		// code.
		SSL_2
				= new ProtocolVersion(
						2,
						NAMES[7]);

		SSL_3
				= new ProtocolVersion(
						SSL3_VERSION,
						NAMES[4]);

		TLS_1_0
				= new ProtocolVersion(
						TLS10_VERSION,
						NAMES[5]);

		TLS_1_1
				= new ProtocolVersion(
						TLS11_VERSION,
						NAMES[6]);

		TLS_1_2
				= new ProtocolVersion(
						TLS12_VERSION,
						NAMES[8]);

		// Each default points at one of the shared constants above, so identity comparison against
		// them works.
		DEFAULT_MIN = SSL_3;
		DEFAULT_MAX = TLS_1_2;
		DEFAULT_TLS = TLS_1_0;
		DEFAULT_TLS_FALLBACK = TLS_1_0;

		String[] knownNames = {
				NAMES[1],
				decodeString(decodeChars(""))
		};

		KNOWN_NAMES = knownNames;

		// NAMES[1] is listed here instead of SSL_3's own name NAMES[4]; forName accepts both for
		// SSL_3.
		String[] supportedNames = {
				NAMES[1],
				NAMES[5],
				NAMES[6],
				NAMES[8]
		};

		SUPPORTED_NAMES = supportedNames;

		String[] ssl3CipherNames = {
				NAMES[4]
		};

		SSL3_CIPHER_NAMES = ssl3CipherNames;

		String[] ssl3AliasNames = {
				NAMES[4]
		};

		SSL3_ALIAS_NAMES = ssl3AliasNames;

		String[] tls10CipherNames = {
				NAMES[5]
		};

		TLS10_CIPHER_NAMES = tls10CipherNames;

		String[] tls10AliasNames = {
				NAMES[5]
		};

		TLS10_ALIAS_NAMES = tls10AliasNames;

		String[] tls11CipherNames = {
				NAMES[6]
		};

		TLS11_CIPHER_NAMES = tls11CipherNames;

		String[] tls12CipherNames = {
				NAMES[8]
		};

		TLS12_CIPHER_NAMES = tls12CipherNames;

	}

	private ProtocolVersion(int id, String name) {
		this.id = id;

		this.name = name;
		// The casts keep the low 8 bits of each shift, so 0x0303 gives major 3 and minor 3.
		major = (byte) (id >>> 8);
		minor = (byte) (id & 0xff);
	}

	private static ProtocolVersion forCode(int code) {
		// Only the four codes from SSL_3 to TLS_1_2 return shared constants. SSL_2's code 2 falls
		// through and gets a new instance with a composed name.
		if (code == SSL_3.id) {
			return SSL_3;
		}

		if (code == TLS_1_0.id) {
			return TLS_1_0;
		}

		if (code == TLS_1_1.id) {
			return TLS_1_1;
		}

		if (code == TLS_1_2.id) {
			return TLS_1_2;
		}

		// The name is NAMES[2] followed by the high byte and then the low byte as decimals, with
		// nothing between them. For example, 0x0304 appends "3" and then "4".
		String newName = (NAMES[2] + (code >>> 8 & 0xff)) + "" + (code & 0xff);
		return new ProtocolVersion(code, newName);
	}

	public static ProtocolVersion forVersion(int major, int minor) {
		// Each argument is masked to 8 bits first. For example, forVersion(3, 1) gives 0x0301 and
		// returns TLS_1_0, and forVersion(3, 257) gives the same result.
		return forCode((major & 0xff) << 8 | minor & 0xff);
	}

	static ProtocolVersion forName(String key) {
		if (key == null) {
			// A null key fails with the message NAMES[0]. An unmatched key fails with the key
			// itself as the message, and equals makes the match case-sensitive.
			throw new IllegalArgumentException(NAMES[0]);
		}

		if (key.equals(SSL_3.name) || key.equals(NAMES[1])) {
			return SSL_3;
		}

		if (key.equals(TLS_1_0.name)) {
			return TLS_1_0;
		}

		if (key.equals(TLS_1_1.name)) {
			return TLS_1_1;
		}

		if (key.equals(TLS_1_2.name)) {
			return TLS_1_2;
		}

		throw new IllegalArgumentException(key);
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public int compareTo(ProtocolVersion other) {
		// Every id lies between -1 and 0xffff, so the difference cannot overflow an int.
		return id - other.id;
	}

	// A single-character string gets an extra mask on its only character.
	private static char[] decodeChars(String encoded) {
		// toCharArray returns a new array, so the in-place changes here and in decodeString leave
		// the argument untouched.
		char[] chars = encoded.toCharArray();
		for (;;) {
			// Arrays of length two or more are returned unchanged.
			int n = chars.length;
			if (n >= 2) {
				break;
			}

			if (n == 0) {
				continue;
			}
			chars[0] = (char) (chars[0] ^ 0x3b);
			break;
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		int n = chars.length;
		// Each char is XORed with a key char chosen by its index modulo 5, and positions 1 and 2
		// share the same key.
		for (int i = 0; i < n; i++) {
			char c = chars[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 'W');
				break;
			case 1:
				c = (char) (c ^ '2');
				break;
			case 2:
				c = (char) (c ^ '2');
				break;
			case 3:
				c = (char) (c ^ 'x');
				break;
			default:
				c = (char) (c ^ ';');
				break;
			}
			chars[i] = c;
		}
		// Interning makes equal results share one String instance, although forName still compares
		// with equals.
		return new String(chars).intern();
	}
}
