// Stand-in for the vendor appcompat fork's alert dialog under its long name. It is the c_2 dialog
// (itself the served support AlertDialog); its Builder is the c_2.a_2 builder, returning this type
// from the calls that callers chain, plus the long names setTitle/setItems/create/show.
package flyme.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

public class AlertDialog extends c_2 {

    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends c_2.a_2 {

        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        protected c_2 newDialog(Context context, int themeResId) {
            return new AlertDialog(context, themeResId);
        }

        @Override
        public Builder a(CharSequence title) {
            super.a(title);
            return this;
        }

        @Override
        public Builder c(int attrId) {
            super.c(attrId);
            return this;
        }

        @Override
        public Builder a(int textId, DialogInterface.OnClickListener listener) {
            super.a(textId, listener);
            return this;
        }

        @Override
        public Builder a(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            super.a(adapter, listener);
            return this;
        }

        @Override
        public AlertDialog a() {
            return (AlertDialog) super.a();
        }

        @Override
        public AlertDialog b() {
            return (AlertDialog) super.b();
        }

        public Builder setTitle(CharSequence title) {
            return a(title);
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            super.a(items, listener);
            return this;
        }

        /** setItems with the fork's flag (see c_2.a_2). */
        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener, boolean flag) {
            super.a(items, listener, flag, null);
            return this;
        }

        public AlertDialog create() {
            return a();
        }

        public AlertDialog show() {
            return b();
        }
    }
}
