/*
 * Enum whose six constants report how a zone, player or device call ended.
 */
package allplay;

/**
 * The result of a zone, player or device call; NONE is success.
 */
public enum AdvanceResult {
    NONE,
    UNKNOWN,
    INVALID_OBJECT,
    NOT_CONNECTED,
    STREAM,
    REQUEST
}
