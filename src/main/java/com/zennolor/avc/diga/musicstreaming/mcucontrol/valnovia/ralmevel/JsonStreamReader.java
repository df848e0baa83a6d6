/*
 * Maps JSON read from a stream onto plain Java objects by reflection. It wraps one Android
 * JsonReader whose cursor is shared by every read method, so each call must consume exactly the
 * value the stream is positioned on. readObject creates the target with its no-arg constructor and
 * lets readFields fill the matching public fields. readFields and readCollection call each other
 * and readObject for nested values. Targets that are Maps receive keys with no matching field. A
 * token the parser cannot place raises IllegalStateException, which readObject turns into a null
 * result.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class JsonStreamReader implements Closeable {

	private final JsonReader reader;

	public JsonStreamReader(InputStream in) {
		// InputStreamReader is built without a charset, so bytes are decoded with the platform
		// default.
		this(new BufferedReader(new InputStreamReader(in)));
	}

	public JsonStreamReader(Reader reader) {
		this.reader = new JsonReader(reader);
		// Lenient mode relaxes the syntax JsonReader accepts, such as unquoted names.
		this.reader.setLenient(true);
	}

	/**
	 * Requires an accessible no-arg constructor; an interface, abstract class or private
	 * constructor yields null, which callers pass on as a null result.
	 */
	private <T> T createInstance(Class<T> type) {
		try {

			return type.newInstance();
		} catch (IllegalAccessException | InstantiationException e) {

			return null;
		}
	}

	/**
	 * Each pass consumes one name and its value. The loop stops before END_OBJECT so that
	 * readObject's endObject can consume it.
	 */
	private <T> void readFields(Class<T> type, T o) throws IOException {
		while (reader.hasNext()) {
			if (reader.peek() == JsonToken.END_OBJECT) {
				break; // No more fields
			}

			// Find the field to populate
			String fieldName = reader.nextName();
			// findField sees the upcoming token, so a NUMBER never matches a String field. For
			// example, {"result": 0} maps to an int field named result, but not to a String field
			// with that name.
			Field field = findField(type, fieldName, reader.peek());
			try {

				switch (reader.peek()) {
				case BEGIN_ARRAY:
					if (field != null) {

						// Get the object type
						Type genericType = field.getGenericType();
						// The element class comes from the first type argument, so
						// ArrayList<String> reads elements as String. Otherwise it falls back to
						// the class of the reflection Type object itself.
						if (genericType instanceof ParameterizedType) {
							Type[] typeArguments = ((ParameterizedType) genericType).getActualTypeArguments();
							if (typeArguments.length > 0) {
								if (typeArguments[0] instanceof Class) {
									// field.getType() is what createInstance instantiates, so the
									// declared field type must be a concrete collection such as
									// ArrayList.
									field.set(o, readCollection(field.getType(), (Class<T>) typeArguments[0]));
								} else {
									field.set(o, readCollection(field.getType(), genericType.getClass()));
								}
							} else {
								field.set(o, readCollection(field.getType(), genericType.getClass()));
							}
						} else {
							field.set(o, readCollection(field.getType(), genericType.getClass()));
						}

					} else if (o instanceof Map<?, ?>) {
						((Map<String, Collection<String>>) o).put(fieldName,
								this.<String> readCollection(ArrayList.class, String.class));
					} else {

						// skipValue consumes the whole array, so the next nextName starts at the
						// following key.
						reader.skipValue(); // Skip field
					}
					break;

				case BEGIN_OBJECT:
					if (field != null) {
						field.set(o, readObject(field.getType()));
					} else if (o instanceof Map<?, ?>) {
						((Map<String, Object>) o).put(fieldName, readObject(HashMap.class));
					} else {

						reader.skipValue(); // Skip field
					}
					break;

				case NULL:
					// The null token must be consumed even when there is no field, or the next
					// nextName would fail.
					reader.nextNull();
					if (field != null) {
						field.set(o, null);
					}
					break;

				case NUMBER:
					// Numbers are read as text and parsed to the field's type. For example, "3.5"
					// into an int field throws NumberFormatException, which is ignored here. The
					// field keeps its old value, and because field stays non-null the value is not
					// put into a Map.
					String value = reader.nextString();
					if (field != null) {
						try {
							if (field.getType().equals(Integer.class) || field.getType().equals(int.class)) {

								field.set(o, Integer.parseInt(value));
							} else if (field.getType().equals(Long.class) || field.getType().equals(long.class)) {

								field.set(o, Long.parseLong(value));
							} else if (field.getType().equals(Double.class) || field.getType().equals(double.class)) {
								field.set(o, Double.parseDouble(value));
							} else {

								// Everything failed, it'll go in the map below if it exists
								field = null;
							}
						} catch (NumberFormatException e) {

							// ignore
						}
					}

					// Unmatched or unsupported numeric fields fall back to the Map under the raw
					// text.
					if (field == null && o instanceof Map<?, ?>) {
						((Map<String, Object>) o).put(fieldName, value);
					}
					break;

				case STRING:
					// Strings can fill numeric fields, so "42" into an Integer field sets 42. An
					// unparsable string clears field and drops to the Map fallback.
					value = reader.nextString();
					if (field != null) {
						try {
							if (field.getType().equals(String.class)) {

								field.set(o, value);
							} else if (field.getType().equals(Integer.class) || field.getType().equals(int.class)) {

								field.set(o, Integer.parseInt(value));
							} else if (field.getType().equals(Long.class) || field.getType().equals(long.class)) {

								field.set(o, Long.parseLong(value));
							} else if (field.getType().equals(Double.class) || field.getType().equals(double.class)) {
								field.set(o, Double.parseDouble(value));
							} else {

								// Everything failed, it'll go in the map below if it exists
								field = null;
							}
						} catch (IllegalAccessException | NumberFormatException e) {

							// Everything failed, it'll go in the map below if it exists
							field = null;
						}
					}

					if (field == null && o instanceof Map<?, ?>) {
						((Map<String, Object>) o).put(fieldName, value);
					}
					break;

				case BOOLEAN:
					// findField only returns Boolean or boolean fields for this token, so the else
					// branch is reached only when there is no field.
					Boolean bool = reader.nextBoolean();
					if (field != null) {
						try {
							if (field.getType().equals(Boolean.class) || field.getType().equals(boolean.class)) {

								field.set(o, bool);
							} else {

								// Everything failed, it'll go in the map below if it exists
								field = null;
							}
						} catch (NumberFormatException | IllegalAccessException e) {

							// ignore
						}
					}

					if (field == null && o instanceof Map<?, ?>) {
						((Map<String, Object>) o).put(fieldName, bool);
					}
					break;

				default:
					// Other tokens, such as END_DOCUMENT, end parsing, and readObject turns this
					// into null.
					throw new IllegalStateException("Parser failed");
				}
			} catch (IllegalAccessException e) {

				// No way to access field
			}
		}
	}

	/**
	 * Scans public fields, including inherited ones. A JsonName annotation replaces the Java name
	 * as the key. For BOOLEAN and NUMBER tokens a name match of the wrong type is skipped and the
	 * search continues, so a later field with the same key can still match. The first acceptable
	 * field wins.
	 */
	private <T> Field findField(Class<T> type, String name, JsonToken token) {
		for (Field field : type.getFields()) {

			String fieldName = field.getName();
			JsonAnnotations.JsonName jsonName = field.getAnnotation(JsonAnnotations.JsonName.class);
			if (jsonName != null) {
				fieldName = jsonName.name();
			}

			if (fieldName.equals(name)) {

				if (token == JsonToken.BOOLEAN) {
					if (!field.getType().equals(Boolean.class) && !field.getType().equals(boolean.class)) {

						continue; // Conversion failed
					}
				} else if (token == JsonToken.NUMBER) {
					if (!field.getType().equals(Integer.class) && !field.getType().equals(int.class)
							&& !field.getType().equals(Long.class) && !field.getType().equals(long.class)
							&& !field.getType().equals(Double.class) && !field.getType().equals(double.class)) {

						continue; // Conversion failed
					}
				}

				return field;
			}
		}

		return null;
	}

	/**
	 * For example, readObject(SetSelector.Result.class) on {"result":1} returns a Result with
	 * result 1. Malformed structure that raises IllegalStateException returns null instead of
	 * throwing.
	 */
	public final <T> T readObject(Class<T> type) throws IOException {
		T o = createInstance(type);
		if (o == null) {

			return null;
		}

		try {

			reader.beginObject();
			readFields(type, o);
			reader.endObject();
		} catch (IllegalStateException e) {
			o = null;
		}

		return o;
	}

	/**
	 * Scalars are added as their text: numbers and strings via nextString, and booleans as "true"
	 * or "false". T is therefore only a nominal type for them, and elements are Strings at
	 * runtime.
	 */
	public final <T> Collection<T> readCollection(Class<?> collectionType, Class<T> type) throws IOException {
		Collection<T> collection = (Collection<T>) createInstance(collectionType);
		if (collection == null) {

			return null;
		}

		reader.beginArray();

		while (reader.hasNext()) {
			if (reader.peek() == JsonToken.END_ARRAY) {
				break;
			}

			switch (reader.peek()) {
			case BEGIN_ARRAY:
				// Nested arrays are flattened into the outer collection, so [[1,2],[3]] becomes
				// "1", "2", "3".
				Collection<T> list = readCollection(ArrayList.class, type);
				if (list != null) {
					collection.addAll(list);
				}
				break;

			case BEGIN_OBJECT:
				// A null from readObject is added as a null element.
				collection.add(readObject(type));
				break;

			case NULL:
				reader.nextNull();
				collection.add(null);
				break;

			case NUMBER:
			case STRING:
				collection.add((T) reader.nextString());
				break;

			case BOOLEAN:
				collection.add((T) String.valueOf(reader.nextBoolean()));
				break;

			default:
				throw new IllegalStateException("Parser failed");
			}
		}

		reader.endArray();
		return collection;
	}

	@Override
	public void close() throws IOException {
		// Closing the JsonReader also closes the underlying reader and thus the stream it wraps.
		this.reader.close();
	}
}
