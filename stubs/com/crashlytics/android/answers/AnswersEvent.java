// Stand-in for the shared base of Crashlytics Answers events.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent<T extends AnswersEvent<T>> {
    final Map<String, Object> attributes = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    T put(String key, Object value) {
        attributes.put(key, value);
        return (T) this;
    }

    public T putCustomAttribute(String key, String value) {
        return put(key, value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + attributes;
    }
}
