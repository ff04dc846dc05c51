/*
 * An unchecked exception for encoding failures; TransportBackend's fallback encoder throws it.
 */
package encoders

class EncodingException(message: String) : RuntimeException(message)
