/*
 * Empty root of the class chain through which SequenceBuilders inherits the sequence helpers.
 */
package app.util.sequences;

class SequenceBase {
}
