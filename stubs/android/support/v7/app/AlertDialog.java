/*
 * Stand-in for the support library's AlertDialog (android.support.v7.app): the framework's
 * AlertDialog, with a Builder that sets its title, message, buttons and cancelability.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final AlertDialog dialog;

        public Builder(Context context) {
            dialog = new AlertDialog(context);
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setTitle(int titleId) {
            dialog.setTitle(titleId);
            return this;
        }

        public Builder setMessage(int messageId) {
            dialog.setMessage(dialog.getContext().getText(messageId));
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setButton(BUTTON_POSITIVE, textId, listener);
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setButton(BUTTON_NEGATIVE, textId, listener);
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return setButton(BUTTON_NEUTRAL, textId, listener);
        }

        private Builder setButton(int whichButton, int textId, DialogInterface.OnClickListener listener) {
            dialog.setButton(whichButton, dialog.getContext().getText(textId), listener);
            return this;
        }

        /**
         * Unlike the library, which builds a new dialog on each call, create and show return the
         * one dialog made in the constructor, with all settings made so far.
         */
        public AlertDialog create() {
            return dialog;
        }

        public AlertDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
