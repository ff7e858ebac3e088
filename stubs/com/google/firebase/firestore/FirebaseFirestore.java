/*
 * Small working replacement for Cloud Firestore, a server that cannot be had here. Collection NAME
 * is the file NAME.json, a JSON array of documents, in the folder named by the system property
 * firestore.dir.
 */
package com.google.firebase.firestore;

public class FirebaseFirestore {

    private static final FirebaseFirestore instance = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
