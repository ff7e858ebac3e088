/*
 * Small working replacement for Cloud Firestore, a server that cannot be had here. Collection NAME
 * is the file NAME.json, a JSON array of documents, in the folder named by the system property
 * firestore.dir.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CollectionReference {

    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    /** Reads every document of the collection; a missing or broken file fails the task. */
    public Task<QuerySnapshot> get() {
        try {
            // The task is complete on return and a missing file fails it, unlike Firestore, which
            // completes later and gives an empty result for an absent collection.
            File file = new File(System.getProperty("firestore.dir"), path + ".json");
            JSONArray array = new JSONArray(
                    new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            List<QueryDocumentSnapshot> documents = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                documents.add(new QueryDocumentSnapshot(array.getJSONObject(i)));
            }
            return Tasks.forResult(new QuerySnapshot(documents));
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
    }
}
