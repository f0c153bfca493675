// Stand-in for Crashlytics Answers: each logged event is written to the log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logRating(RatingEvent event) {
        log(event);
    }

    public void logSearch(SearchEvent event) {
        log(event);
    }

    public void logCustom(CustomEvent event) {
        log(event);
    }

    private void log(AnswersEvent<?> event) {
        Log.i(TAG, event.toString());
    }
}
