package com.dravelia.geoiknow.quiz;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Stores serializable objects as hex text, for preferences and database columns.
 */
public final class BinLoader {

	/** The object's serialized bytes as hex text, two digits a byte. */
	public static String encode(final Serializable o) throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(o);
		out.close();
		final StringBuilder hex = new StringBuilder();
		for (final byte b : bytes.toByteArray()) {
			hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return hex.toString();
	}

	/** The object whose encoded text is given. */
	public static Object decode(final String hex) throws IOException, ClassNotFoundException {
		final byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		final ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	/** The object of a stored text, such as a hall-of-fame row's bin. */
	public static Object load(final String text) throws IOException, ClassNotFoundException {
		return decode(text);
	}
}
