/*
 * Adds nothing of its own to the merger class it extends.
 */
package work.core;

public final class DefaultInputMerger extends s2.OverwritingInputMerger {
}
