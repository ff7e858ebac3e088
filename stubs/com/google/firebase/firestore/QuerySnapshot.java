/*
 * Small working replacement for Cloud Firestore, a server that cannot be had here. Collection NAME
 * is the file NAME.json, a JSON array of documents, in the folder named by the system property
 * firestore.dir.
 */
package com.google.firebase.firestore;

import java.util.Iterator;
import java.util.List;

/**
 * Only iteration is offered, unlike Firestore's QuerySnapshot, which also has getDocuments, size
 * and isEmpty.
 */
public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {

    private final List<QueryDocumentSnapshot> documents;

    QuerySnapshot(List<QueryDocumentSnapshot> documents) {
        this.documents = documents;
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return documents.iterator();
    }
}
