package datastore

import tokens.AppCheckTokenProvider
import tokens.AuthTokenProvider

class Datastore(@JvmField val callProvider: CallProvider) {
    /** The credentials that the calls carry. */
    class CallProvider(@JvmField val authCredentials: AuthTokenProvider, @JvmField val appCheckCredentials: AppCheckTokenProvider)
}
