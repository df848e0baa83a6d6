/*
 * Marker type with no members; every log record is serializable.
 */
package app.logging;

import java.io.Serializable;

public interface LogRecord extends Serializable {

}
