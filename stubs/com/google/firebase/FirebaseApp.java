// Stand-in for Firebase's FirebaseApp (a push service that cannot be had here): it keeps the
// application context, where FirebaseMessaging keeps this install's token.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    static Context context;

    public static FirebaseApp initializeApp(Context context) {
        FirebaseApp.context = context.getApplicationContext();
        return new FirebaseApp();
    }

    public static Context getContext() {
        return context;
    }
}
