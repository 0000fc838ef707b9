/*
 * Stores typed key-value pairs in a text file in the app's files directory, one "key:TYPE:value"
 * line each, with an in-memory cache in front. Puts change only the cache and mark it dirty. flush
 * and remove read the file, lay the cache over it so cached entries win, and write the merged map
 * back. Getters and contains re-read and merge the file when a key is missing from the cache, so
 * entries written to the same file by other instances become visible. Instances come from open or
 * getDefault.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"WeakerAccess", "unused"})
public class KeyValueStorage {
	private static final String TAG = "d1";

	private File file;
	private HashMap<String, StoredValue> cache = new HashMap<>();
	// Set by every put and cleared only after flush writes successfully. remove writes immediately
	// but leaves this flag unchanged.
	private boolean dirty;

	private KeyValueStorage(Context context, String name) {
		file = new File(context.getFilesDir() + File.separator + name);
	}

	public static KeyValueStorage getDefault(@NonNull Context context) {
		CyrifenLogger.init(context);
		return open(context, "cyrifen_multi_process_storage");
	}

	// Returns null rather than an empty map when the file cannot be opened or read, for example
	// before the first write. Lines that parseLine rejects are skipped, and a later line with the
	// same key overwrites an earlier one.
	private synchronized HashMap<String, StoredValue> readFromFile() {
		List<String> lines = new ArrayList<>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));

			HashMap<String, StoredValue> result = new HashMap<>();

			for (String line; (line = reader.readLine()) != null; ) {
				Pair<String, StoredValue> pair = parseLine(line);
				if (pair == null) continue;
				result.put(pair.first, pair.second);
			}

			reader.close();

			return result;
		} catch (IOException e) {
			CyrifenLogger.log("ERROR", "Could not read MultiProcessStorage: " + e.getMessage());
		}
		return null;
	}

	// File contents form the base and every cached entry overwrites its key, so unsaved puts
	// survive while keys found only in the file are pulled into the cache. Nothing is written
	// here.
	private void mergeWithFile() {
		HashMap<String, StoredValue> fileData = readFromFile();
		if (fileData == null) fileData = new HashMap<>();
		Set<String> cacheKeys = cache.keySet();
		for (String key : cacheKeys) fileData.put(key, cache.get(key));
		cache = fileData;
	}

	// Joins the lines with " | " after a leading space. For example, lines "a:INTEGER:1" and
	// "b:NULL" give " a:INTEGER:1 | b:NULL | ". Returns null if reading fails.
	public String readFileContents() {
		StringBuilder builder = new StringBuilder();

		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			for (String line; (line = reader.readLine()) != null; ) {
				builder.append(line);
				builder.append(" | ");
			}
			reader.close();
			String result = builder.toString();
			return result != null ? " " + result : " ";
		} catch (IOException e) {
			return null;
		}
	}

	// Returns null for an empty name and throws for a name containing a colon. The file itself is
	// not touched until the first read or write.
	public static KeyValueStorage open(@NonNull Context context, @NonNull String name) {
		if (name.isEmpty()) return null;

		if (name.contains(":")) {
			throw new IllegalArgumentException("Storage name may not contain colons (:).");
		}

		return new KeyValueStorage(context, name);
	}

	// Does nothing when no put happened since the last successful write. A failed write leaves
	// dirty set, so the next flush tries again.
	public void flush() {
		if (!dirty) return;
		mergeWithFile();
		if (writeToFile(cache)) dirty = false;
	}

	private synchronized boolean writeToFile(HashMap<String, StoredValue> data) {
		try {
			// FileWriter truncates the file, so the whole merged map replaces the previous
			// contents instead of being appended.
			file.createNewFile();
			FileWriter fileWriter = new FileWriter(file);
			BufferedWriter writer = new BufferedWriter(fileWriter);
			try {
				writer.write(serialize(data));
				writer.flush();
			} finally {
				writer.close();
			}
			return true;
		} catch (IOException e) {
			CyrifenLogger.log("ERROR", "Could not store MultiProcessStorage: " + e.getMessage());
		}
		return false;
	}

	private Pair<String, StoredValue> parseLine(String line) {
		String[] split = line.split(":", 3);

		if (split.length < 2 || split.length > 3 || split[0].length() <= 0 || split[1].length() <= 0) return null;

		if (split.length == 2) return new Pair<>(split[0], StoredValue.nullValue());

		ValueType type;
		try {
			type = ValueType.valueOf(split[1]);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Illegal data type '" + split[1] + "': " + e.getMessage());
			return null;
		}

		StoredValue value = null;

		try {
			// A value that fails to parse for its type is logged together with the whole file, and
			// the line is dropped. A three-part NULL line also produces no value and is dropped.
			switch (type) {
				case INTEGER:
					value = StoredValue.ofInt(type, Integer.valueOf(split[2]));
					break;
				case LONG:
					value = StoredValue.ofLong(type, Long.valueOf(split[2]));
					break;
				case FLOAT:
					value = StoredValue.ofFloat(type, Float.valueOf(split[2]));
					break;
				case DOUBLE:
					value = StoredValue.ofDouble(type, Double.valueOf(split[2]));
					break;
				case STRING:
					value = StoredValue.ofString(type, split[2]);
					break;
				case BOOLEAN:
					value = StoredValue.ofBoolean(type, Boolean.valueOf(split[2]));
					break;
				default:
					break;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
			Log.v(TAG, readFileContents());
		}

		return value == null ? null : new Pair<>(split[0], value);
	}

	// Writes one line per non-null entry and leaves out the value part for NULL, so the line
	// parses back through the two-part case of parseLine. Numbers and booleans are written in
	// their toString form, which the valueOf calls in parseLine read back. A null or empty map
	// gives "", which leaves the file empty.
	private String serialize(HashMap<String, StoredValue> data) {
		if (data == null || data.isEmpty()) return "";
		List<String> lines = new ArrayList<>();
		Set<String> keys = data.keySet();
		for (String key : keys) {
			StoredValue val = data.get(key);
			if (val == null) continue;
			lines.add(key + ":" + val.type.name() + (val.type == ValueType.NULL ? "" : (":" + val.getValue())));
		}
		return join(lines, "\n");
	}

	// Merges and writes straight away instead of waiting for flush, so any pending puts are
	// written as well. The result of the write is not checked.
	public KeyValueStorage remove(@NonNull String key) {
		mergeWithFile();
		cache.remove(key);
		writeToFile(cache);
		return this;
	}

	// Only the cache changes; nothing reaches the file until flush or remove. ofInt with INTEGER
	// always returns a value, so the null check always passes.
	public KeyValueStorage putInt(@NonNull String key, int value) {
		StoredValue storedValue = StoredValue.ofInt(ValueType.INTEGER, value);
		if (storedValue != null) {
			dirty = true;
			cache.put(key, storedValue);
		}
		return this;
	}

	private String join(List<String> list, String delimiter) {
		if (list == null || list.isEmpty()) return "";
		StringBuilder builder = new StringBuilder(list.get(0));
		for (int i = 1; i < list.size(); i++) {
			builder.append(delimiter);
			builder.append(list.get(i));
		}
		return builder.toString();
	}

	public KeyValueStorage putLong(@NonNull String key, long value) {
		StoredValue storedValue = StoredValue.ofLong(ValueType.LONG, value);
		if (storedValue != null) {
			dirty = true;
			cache.put(key, storedValue);
		}
		return this;
	}

	// A key missing from the cache triggers a merge with the file before the second check. A key
	// stored as null still counts as present.
	public boolean contains(@NonNull String key) {
		if (cache == null || !cache.containsKey(key)) mergeWithFile();
		return cache != null && cache.containsKey(key);
	}

	public KeyValueStorage putString(@NonNull String key, String value) {
		StoredValue storedValue = value == null ? StoredValue.nullValue() : StoredValue.ofString(ValueType.STRING, value);
		if (storedValue != null) {
			dirty = true;
			cache.put(key, storedValue);
		}
		return this;
	}

	// Returns the default when the key is still absent after merging or is stored under another
	// type. For example, a value written with putLong is not returned by getInt.
	public int getInt(@NonNull String key, int defaultValue) {
		if (cache == null || !cache.containsKey(key)) mergeWithFile();
		if (cache == null || !cache.containsKey(key)) return defaultValue;
		StoredValue value = cache.get(key);
		if (value == null) return defaultValue;
		if (value.type != ValueType.INTEGER) return defaultValue;
		return value.getValue();
	}

	public long getLong(@NonNull String key, long defaultValue) {
		if (cache == null || !cache.containsKey(key)) mergeWithFile();
		if (cache == null || !cache.containsKey(key)) return defaultValue;
		StoredValue value = cache.get(key);
		if (value == null) return defaultValue;
		if (value.type != ValueType.LONG) return defaultValue;
		return value.getValue();
	}

	public String getString(@NonNull String key, String defaultValue) {
		if (cache == null || !cache.containsKey(key)) mergeWithFile();
		if (cache == null || !cache.containsKey(key)) return defaultValue;
		StoredValue value = cache.get(key);
		if (value == null) return defaultValue;
		// A stored null comes back as null rather than as the default, so putString(key, null)
		// reads back as null.
		if (value.type == ValueType.NULL) return null;
		if (value.type != ValueType.STRING) return defaultValue;
		return value.getValue();
	}

	private enum ValueType {
		NULL, BOOLEAN, INTEGER, LONG, FLOAT, DOUBLE, STRING
	}

	// Each factory returns null unless it is given its own type, which keeps the tag matched to
	// the Java type of the value. getValue casts without checking, and the callers' type checks
	// keep that cast correct.
	private static class StoredValue {
		private ValueType type;
		private Object value;

		private StoredValue(ValueType type, Object value) {
			this.type = type;
			this.value = value;
		}

		static StoredValue nullValue() {
			return new StoredValue(ValueType.NULL, null);
		}

		static StoredValue ofBoolean(ValueType type, boolean value) {
			if (type != ValueType.BOOLEAN) return null;
			else return new StoredValue(type, value);
		}

		static StoredValue ofInt(ValueType type, int value) {
			if (type != ValueType.INTEGER) return null;
			else return new StoredValue(type, value);
		}

		static StoredValue ofLong(ValueType type, long value) {
			if (type != ValueType.LONG) return null;
			else return new StoredValue(type, value);
		}

		static StoredValue ofFloat(ValueType type, float value) {
			if (type != ValueType.FLOAT) return null;
			else return new StoredValue(type, value);
		}

		static StoredValue ofDouble(ValueType type, double value) {
			if (type != ValueType.DOUBLE) return null;
			else return new StoredValue(type, value);
		}

		static StoredValue ofString(ValueType type, String value) {
			if (type != ValueType.STRING) return null;
			else return new StoredValue(type, value);
		}

		public <T> T getValue() {
			return (T) value;
		}
	}

}
