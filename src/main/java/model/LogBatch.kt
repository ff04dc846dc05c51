package model

/** The log requests to send, each a map of its fields. */
class LogBatch(@JvmField val logRequests: List<Any?>)
