/*
 * Empty link in the inheritance chain below SequenceBuildersKt.
 */
package app.util.sequences;

class SequenceBaseExtended extends SequenceBase {
}
