/*
 * Single-method converter from a String to a value of type T.
 */
package app.config;

public interface StringConverter<T> {
    T convert(String str);
}
