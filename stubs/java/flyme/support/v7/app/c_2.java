// Stand-in for the vendor appcompat fork's alert dialog under its short name c_2 (AlertDialog in
// this package is the same dialog under its long name). It is the served support AlertDialog; the
// builder a_2 collects title, message, icon, buttons and list items and applies them to a new dialog
// through the support dialog's own setters. List items are shown in a ListView set as the dialog's
// view: a tap tells the listener and closes the dialog (single-choice lists stay open).
package flyme.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class c_2 extends android.support.v7.app.AlertDialog {

    protected c_2(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** setView */
    public void a(View view) {
        setView(view);
    }

    /** getButton */
    public Button a(int whichButton) {
        return getButton(whichButton);
    }

    /** The builder of c_2 dialogs. */
    public static class a_2 {
        private final Context context;
        private final int themeResId;
        private CharSequence title;
        private CharSequence message;
        private int iconAttrId;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private CharSequence[] items;
        private ListAdapter adapter;
        private DialogInterface.OnClickListener itemsListener;
        private int checkedItem = -1;
        private boolean singleChoice;
        private ColorStateList[] itemColors;
        private boolean itemsFlag;
        private boolean cancelable = true;
        private DialogInterface.OnCancelListener cancelListener;

        public a_2(Context context) {
            this(context, 0);
        }

        /** A theme of 0 takes the alert dialog theme of the context's theme. */
        public a_2(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        /** Makes the dialog that a() fills in; AlertDialog.Builder makes an AlertDialog. */
        protected c_2 newDialog(Context context, int themeResId) {
            return new c_2(context, themeResId);
        }

        /** setTitle(int) */
        public a_2 a(int titleId) {
            title = context.getText(titleId);
            return this;
        }

        /** setTitle(CharSequence) */
        public a_2 a(CharSequence title) {
            this.title = title;
            return this;
        }

        /** setMessage(int) */
        public a_2 b(int messageId) {
            message = context.getText(messageId);
            return this;
        }

        /** setMessage(CharSequence) */
        public a_2 b(CharSequence message) {
            this.message = message;
            return this;
        }

        /** setIconAttribute */
        public a_2 c(int attrId) {
            iconAttrId = attrId;
            return this;
        }

        /** setPositiveButton(int, listener) */
        public a_2 a(int textId, DialogInterface.OnClickListener listener) {
            return a(context.getText(textId), listener);
        }

        /** setPositiveButton(CharSequence, listener) */
        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /** setNegativeButton(int, listener) */
        public a_2 b(int textId, DialogInterface.OnClickListener listener) {
            negativeText = context.getText(textId);
            negativeListener = listener;
            return this;
        }

        /** setItems */
        public a_2 a(CharSequence[] items, DialogInterface.OnClickListener listener) {
            return a(items, listener, false, null);
        }

        /**
         * setItems with a colour per item (null entries keep the default colour). The flag is kept
         * with the items; the list closes on a tap either way.
         */
        public a_2 a(CharSequence[] items, DialogInterface.OnClickListener listener, boolean flag,
                ColorStateList[] colors) {
            this.items = items;
            this.itemsListener = listener;
            this.itemsFlag = flag;
            this.itemColors = colors;
            this.adapter = null;
            this.singleChoice = false;
            return this;
        }

        /** setSingleChoiceItems: checkedItem is checked at first, -1 for none. */
        public a_2 a(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            a(items, listener, false, null);
            this.checkedItem = checkedItem;
            this.singleChoice = true;
            return this;
        }

        /** setAdapter */
        public a_2 a(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            this.adapter = adapter;
            this.items = null;
            this.itemsListener = listener;
            this.singleChoice = false;
            return this;
        }

        /** setOnCancelListener */
        public a_2 a(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        /** setCancelable */
        public a_2 a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** create */
        public c_2 a() {
            final c_2 dialog = newDialog(context, themeResId);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (iconAttrId != 0) {
                dialog.setIconAttribute(iconAttrId);
            }
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (items != null || adapter != null) {
                dialog.setView(createList(dialog));
            }
            dialog.setCancelable(cancelable);
            if (cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(cancelListener);
            return dialog;
        }

        /** show: creates the dialog and shows it. */
        public c_2 b() {
            c_2 dialog = a();
            dialog.show();
            return dialog;
        }

        private ListView createList(final c_2 dialog) {
            Context listContext = dialog.getContext();
            ListView list = new ListView(listContext);
            ListAdapter listAdapter = adapter;
            if (listAdapter == null) {
                int layout = singleChoice ? android.R.layout.select_dialog_singlechoice
                        : android.R.layout.select_dialog_item;
                final ColorStateList[] colors = itemColors;
                listAdapter = new ArrayAdapter<CharSequence>(listContext, layout, android.R.id.text1, items) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        if (colors != null && position < colors.length && colors[position] != null
                                && view instanceof TextView) {
                            ((TextView) view).setTextColor(colors[position]);
                        }
                        return view;
                    }
                };
            }
            list.setAdapter(listAdapter);
            if (singleChoice) {
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                if (checkedItem >= 0) {
                    list.setItemChecked(checkedItem, true);
                }
            }
            final boolean closeOnTap = !singleChoice;
            final DialogInterface.OnClickListener listener = itemsListener;
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        listener.onClick(dialog, position);
                    }
                    if (closeOnTap) {
                        dialog.dismiss();
                    }
                }
            });
            return list;
        }
    }
}
