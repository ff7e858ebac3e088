/*
 * Small working replacement for Cloud Firestore, a server that cannot be had here. Collection NAME
 * is the file NAME.json, a JSON array of documents, in the folder named by the system property
 * firestore.dir.
 */
package com.google.firebase.firestore;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Iterator;

public class QueryDocumentSnapshot {

    private final JSONObject fields;

    QueryDocumentSnapshot(JSONObject fields) {
        this.fields = fields;
    }

    /** Makes a T with its no-argument constructor and sets each field through its setter. */
    public <T> T toObject(Class<T> valueType) {
        try {
            T object = valueType.getConstructor().newInstance();
            for (Iterator<String> names = fields.keys(); names.hasNext(); ) {
                String name = names.next();
                String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                // Only setters are matched here; Firestore's mapper also fills public fields.
                for (Method method : valueType.getMethods()) {
                    if (method.getName().equals(setter) && method.getParameterCount() == 1) {
                        method.invoke(object, fields.get(name));
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException | JSONException e) {
            throw new RuntimeException("Could not map the document onto " + valueType.getName(), e);
        }
    }
}
