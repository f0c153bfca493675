// Stand-in for the Android support library: hands on to the Android framework classes.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {
    public static class Builder {
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        public Builder a(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder b(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder a(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder a(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder b(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public android.app.AlertDialog b() {
            return builder.show();
        }
    }
}
