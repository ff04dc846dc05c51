package datastore

import remote.RemoteCall
import tokens.AppCheckTokenProvider
import tokens.AuthTokenProvider

class Datastore(@JvmField val callProvider: CallProvider) {
    /** Decodes the server's responses. */
    @JvmField
    val serializer = RemoteCall

    /** The credentials that the calls carry. */
    class CallProvider(@JvmField val authCredentials: AuthTokenProvider, @JvmField val appCheckCredentials: AppCheckTokenProvider)
}
