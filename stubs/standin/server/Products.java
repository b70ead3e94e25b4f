/* Replacement (stand-in) for the archive server: the files it hands out (products, cut-outs, beams, postcards). */
package standin.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.DoubleBinaryOperator;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/**
 * The files the stand-in server serves under its own URL: each file it builds is published under
 * data/TOKEN/NAME; postcards are drawn on request. The contents are plain generated files: FITS
 * files (a header, and a generated image when it is one), PNG images, tar and gzip archives, text.
 */
final class Products {

	private static final int FITS_BLOCK = 2880;
	private static final int TAR_BLOCK = 512;

	private final String baseUrl;
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final AtomicLong tokens = new AtomicLong();

	Products(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	String baseUrl() {
		return baseUrl;
	}

	/** Publishes the file and returns its URL. */
	String publish(String name, byte[] content) {
		return publish(String.valueOf(tokens.incrementAndGet()), name, content);
	}

	/** Publishes the file under the token (e.g. a request id) and returns its URL. */
	String publish(String token, String name, byte[] content) {
		String path = token + "/" + safeName(name);
		files.put(path, content);
		return baseUrl + "/data/" + path;
	}

	/** A published file by its path below data/, or null. */
	byte[] get(String path) {
		return files.get(path);
	}

	/** The name with every character other than letters, digits and ._- replaced by '_'. */
	static String safeName(String name) {
		return name.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/** A FITS file: header cards (and comments), and a width x height image of the function's values when width > 0. */
	static byte[] fits(Map<String, Object> cards, List<String> comments, int width, int height, DoubleBinaryOperator pixel) {
		StringBuilder header = new StringBuilder();
		card(header, "SIMPLE", Boolean.TRUE);
		card(header, "BITPIX", width > 0 ? -32 : 8);
		card(header, "NAXIS", width > 0 ? 2 : 0);
		if (width > 0) {
			card(header, "NAXIS1", width);
			card(header, "NAXIS2", height);
		}
		for (Map.Entry<String, Object> entry : cards.entrySet()) {
			card(header, entry.getKey(), entry.getValue());
		}
		for (String comment : comments) {
			String text = "COMMENT " + comment;
			header.append(pad(text.length() > 80 ? text.substring(0, 80) : text, 80));
		}
		header.append(pad("END", 80));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(pad(header.toString(), blocks(header.length(), FITS_BLOCK)).getBytes(StandardCharsets.US_ASCII));
			if (width > 0) {
				DataOutputStream data = new DataOutputStream(out);
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						data.writeFloat((float) pixel.applyAsDouble(x, y));
					}
				}
				int size = width * height * 4;
				data.write(new byte[blocks(size, FITS_BLOCK) - size]);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static void card(StringBuilder header, String key, Object value) {
		String text = value instanceof Boolean ? ((Boolean) value ? "T" : "F")
				: value instanceof Number ? String.valueOf(value) : "'" + pad(String.valueOf(value).replace("'", "''"), 8) + "'";
		String card = pad(key, 8) + "= " + (value instanceof String ? text : String.format("%20s", text));
		header.append(pad(card.length() > 80 ? card.substring(0, 80) : card, 80));
	}

	private static String pad(String text, int length) {
		StringBuilder padded = new StringBuilder(text);
		while (padded.length() < length) {
			padded.append(' ');
		}
		return padded.toString();
	}

	private static int blocks(int size, int block) {
		return (size + block - 1) / block * block;
	}

	/** A PNG image of the function's values, scaled from their minimum (black) to their maximum (white). */
	static byte[] png(int width, int height, DoubleBinaryOperator pixel) {
		double[][] values = new double[height][width];
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				values[y][x] = pixel.applyAsDouble(x, y);
				min = Math.min(min, values[y][x]);
				max = Math.max(max, values[y][x]);
			}
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int grey = max > min ? (int) Math.round(255 * (values[y][x] - min) / (max - min)) : 128;
				image.setRGB(x, height - 1 - y, grey << 16 | grey << 8 | grey);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** A postcard: a plain picture told apart by its name (a blob on a background of the name's colour). */
	static byte[] postcard(String name, int width, int height) {
		int seed = name.hashCode();
		double fx = 0.5 + (seed & 0xff) / 512.0;
		double fy = 0.5 + ((seed >> 8) & 0xff) / 512.0;
		return png(width, height, (x, y) -> Math.exp(-(Math.pow(x / (double) width - fx, 2) + Math.pow(y / (double) height - fy, 2)) * 20)
				+ 0.2 * Math.sin(x * 0.3 + (seed & 7)));
	}

	/** A tar archive (ustar) of the named files. */
	static byte[] tar(Map<String, byte[]> entries) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
			byte[] header = new byte[TAR_BLOCK];
			put(header, 0, entry.getKey(), 100);
			put(header, 100, "0000644", 8);
			put(header, 108, "0000000", 8);
			put(header, 116, "0000000", 8);
			put(header, 124, String.format("%011o", entry.getValue().length), 12);
			put(header, 136, String.format("%011o", System.currentTimeMillis() / 1000), 12);
			put(header, 148, "        ", 8);
			header[156] = '0';
			put(header, 257, "ustar", 6);
			put(header, 263, "00", 2);
			int sum = 0;
			for (byte b : header) {
				sum += b & 0xff;
			}
			put(header, 148, String.format("%06o", sum) + "\0", 7);
			out.write(header, 0, TAR_BLOCK);
			out.write(entry.getValue(), 0, entry.getValue().length);
			out.write(new byte[blocks(entry.getValue().length, TAR_BLOCK) - entry.getValue().length], 0,
					blocks(entry.getValue().length, TAR_BLOCK) - entry.getValue().length);
		}
		out.write(new byte[2 * TAR_BLOCK], 0, 2 * TAR_BLOCK);
		return out.toByteArray();
	}

	private static void put(byte[] block, int offset, String text, int length) {
		byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(bytes, 0, block, offset, Math.min(bytes.length, length));
	}

	static byte[] gzip(byte[] content) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
			zip.write(content);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	static String contentType(String name) {
		return name.endsWith(".png") ? "image/png" : name.endsWith(".fits") ? "application/fits"
				: name.endsWith(".tar") ? "application/x-tar" : name.endsWith(".gz") ? "application/gzip"
						: name.endsWith(".txt") ? "text/plain" : "application/octet-stream";
	}
}
