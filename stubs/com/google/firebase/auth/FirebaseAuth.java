// Stand-in for the sign-in service (not rebuilt): it holds the app and its id-token listeners, and
// no one is ever signed in.
package com.google.firebase.auth;

import java.util.ArrayList;
import java.util.List;

import auth.InternalAuthProvider;
import auth.TokenRefresher;

public class FirebaseAuth implements InternalAuthProvider {
    public final Object app;
    public final List<Object> idTokenListeners = new ArrayList<>();
    public TokenRefresher tokenRefresher;

    public FirebaseAuth(Object app) {
        this.app = app;
    }

    @Override
    public String getUid() {
        return null;
    }
}
