/*
 * Carries the dropped and skipped video frame counts of one report.
 */
package exoplayer

class FrameCounters(@JvmField val droppedFrames: Int, @JvmField val skippedFrames: Int)
