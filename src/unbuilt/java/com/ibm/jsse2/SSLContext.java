/*
 * Gives this package a factory front end shaped like the standard SSL context: getInstance
 * validates the requested protocol, records it and attaches an SSLContextSpi. The provider
 * overloads only check that the provider matches the fixed PROVIDER and then delegate. Messages
 * come from the strings table filled at class load by decode. init and both engine factories cast
 * the SPI to SSLContextImpl.
 */
package com.ibm.jsse2;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.util.Objects;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.TrustManager;

public class SSLContext {
	private static final String[] strings;

	static {
		strings = new String[] {
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode("")
		};
	}

	private static final Provider PROVIDER = new IBMJSSEProvider2();

	private SSLContextSpi contextSpi;
	private String protocol;

	public static SSLContext getInstance(String p)
			throws NoSuchAlgorithmException {
		// impl is strings[1] itself, so the equals test below holds and the SSLContextImpl branch
		// is taken.
		String impl = strings[1];

		if (impl == null) {
			throw new NoSuchAlgorithmException(p + strings[3]);
		}

		SSLContext context = new SSLContext();

		try {
			// The validator object is built only for its check. Its IllegalArgumentException
			// becomes a NoSuchAlgorithmException, with extra text only when DebugFlags.isEnabled()
			// is true.
			new ProtocolValidator(new String[] { p });
		} catch (IllegalArgumentException e) {
			String debugMessage = "";
			if (DebugFlags.isEnabled()) {
				debugMessage = strings[0];
			}
			throw new NoSuchAlgorithmException(p + strings[2] + debugMessage);
		}

		// The protocol is recorded only after validation succeeds.
		context.protocol = p;

		if (impl.equals(strings[1])) {
			context.contextSpi = new SSLContextImpl(new String[] { p });
		} else {
			try {
				// Any reflective failure, including a class that is not an SSLContextSpi, is
				// reported as NoSuchAlgorithmException.
				context.contextSpi = (SSLContextSpi) Class.forName(impl)
						.newInstance();

			} catch (Exception e) {
				throw new NoSuchAlgorithmException(p + strings[3]);
			}
		}
		return context;
	}

	public static SSLContext getInstance(String p, String provider)
			throws NoSuchAlgorithmException, NoSuchProviderException {
		// A null provider name is accepted and behaves like the one-argument overload.
		if (provider != null && !provider.equals(PROVIDER.getName())) {
			throw new NoSuchProviderException(provider);
		}
		return getInstance(p);
	}

	public static SSLContext getInstance(String p, Provider provider)
			throws NoSuchAlgorithmException {
		// Unlike the String overload, a null Provider is rejected. Objects.equals also tolerates a
		// null provider name.
		if (provider == null) {
			throw new IllegalArgumentException(strings[4]);
		}

		if (!Objects.equals(provider.getName(), PROVIDER.getName())) {
			throw new IllegalArgumentException(strings[5]);
		}

		return getInstance(p);
	}

	public final String getProtocol() {
		return protocol;
	}

	public final Provider getProvider() {
		return PROVIDER;
	}

	/**
	 * This forwards to the SPI. The cast throws ClassCastException when getInstance attached some
	 * other SSLContextSpi class.
	 */
	public final void init(KeyManager[] km, TrustManager[] tm, SecureRandom sr)
			throws KeyManagementException {
		((SSLContextImpl) contextSpi).engineInit(km, tm, sr);
	}

	public ProtoSSLEngine createProtoSSLEngine() {
		return new SSLEngineImpl((SSLContextImpl) contextSpi);
	}

	public ProtoSSLEngine createProtoSSLEngine(String host, int port) {
		return new SSLEngineImpl((SSLContextImpl) contextSpi, host, port);
	}

	// Strings are stored masked with a repeating five-character XOR key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int length = chars.length;
		int off = 0;
		// The key repeats every five characters, so index 5 uses the same key as index 0.
		do {
			char ch = chars[off];
			switch (off % 5) {
			case 0:
				ch ^= '3';
				break;
			case 1:
				ch ^= 'O';
				break;
			case 2:
				ch ^= ';';
				break;
			case 3:
				ch ^= 'u';
				break;
			default:
				ch ^= 26;
				break;
			}

			chars[off] = ch;
			off++;
		} while (off < length);

		return new String(chars).intern();
	}
}
