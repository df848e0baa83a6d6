/*
 * Empty class that declares no fields or methods of its own.
 */
package app.device;

public class LocaleSettings {
}
