package collect

import subtitle.CuesWithTiming

/** Keeps the cues it is given, in order. */
class CueSink : ArrayList<CuesWithTiming>()
