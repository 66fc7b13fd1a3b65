/*
 * Builds and shows a MaterialDialog from a DialogBuilder. createView stacks a coloured header
 * image over a padded message in a vertical layout. show adds that view plus only the button texts
 * and callbacks that were set. The builder's setters only store values and return the builder, and
 * the Res variants resolve text through the context. dismiss acts on the dialog from the last
 * show.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * A dialog with a header image on a colour above its message, and up to three buttons.
 */
public class BaseDialog {
    private final DialogBuilder builder;
    /**
     * Null until show runs; each show replaces it with the new dialog.
     */
    private MaterialDialog dialog;

    public BaseDialog(DialogBuilder builder) {
        this.builder = builder;
    }

    /**
     * The header (id md_styled_header) and the message.
     */
    public View createView(DialogBuilder b) {
        // Reads everything from b rather than the stored builder; show passes the stored one.
        Context context = b.context;
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        ImageView header = new ImageView(context);
        // Gives the header a fixed id so it can be looked up in the returned view with
        // findViewById.
        header.setId(R.id.md_styled_header);
        header.setAdjustViewBounds(true);
        // If the builder never set headerColor, it stays 0, which is fully transparent.
        header.setBackgroundColor(b.headerColor);
        // headerImage is an Integer so that null can mean no image; only the colour background
        // then shows.
        if (b.headerImage != null) {
            header.setImageResource(b.headerImage);
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the view's own height.
        view.addView(header, new LinearLayout.LayoutParams(-1, -2));
        TextView description = new TextView(context);
        // Converts 24 dp to pixels, truncated: density 2.0 gives 48 px and 1.5 gives 36. The
        // bottom padding is 0.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        description.setPadding(padding, padding, padding, 0);
        description.setText(b.description);
        view.addView(description, new LinearLayout.LayoutParams(-1, -2));
        return view;
    }

    public void show() {
        MaterialDialog.Builder md = new MaterialDialog.Builder(builder.context).customView(createView(builder), false);
        // A null text leaves that button out.
        if (builder.positiveText != null) {
            md.positiveText(builder.positiveText);
        }
        if (builder.negativeText != null) {
            md.negativeText(builder.negativeText);
        }
        if (builder.neutralText != null) {
            md.neutralText(builder.neutralText);
        }
        if (builder.positiveCallback != null) {
            md.onPositive(builder.positiveCallback);
        }
        if (builder.negativeCallback != null) {
            md.onNegative(builder.negativeCallback);
        }
        if (builder.neutralCallback != null) {
            md.onNeutral(builder.neutralCallback);
        }
        // show builds and displays the dialog in one call; the result is kept for dismiss.
        dialog = md.show();
    }

    public void dismiss() {
        // Before any show, this does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The fields are package-private so BaseDialog reads them directly. context is the only value
     * the constructor requires.
     */
    public static class DialogBuilder {
        final Context context;
        CharSequence description;
        Integer headerImage;
        int headerColor;
        CharSequence positiveText;
        CharSequence negativeText;
        CharSequence neutralText;
        MaterialDialog.SingleButtonCallback positiveCallback;
        MaterialDialog.SingleButtonCallback negativeCallback;
        MaterialDialog.SingleButtonCallback neutralCallback;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder description(CharSequence description) {
            this.description = description;
            return this;
        }

        public DialogBuilder descriptionRes(int textRes) {
            // Looks the text up once, here, with the builder's context.
            return description(context.getText(textRes));
        }

        public DialogBuilder headerImage(Integer drawableRes) {
            headerImage = drawableRes;
            return this;
        }

        public DialogBuilder headerColor(int color) {
            headerColor = color;
            return this;
        }

        public DialogBuilder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public DialogBuilder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public DialogBuilder neutralText(CharSequence text) {
            neutralText = text;
            return this;
        }

        public DialogBuilder positiveTextRes(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public DialogBuilder negativeTextRes(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public DialogBuilder neutralTextRes(int textRes) {
            return neutralText(context.getText(textRes));
        }

        public DialogBuilder positiveCallback(MaterialDialog.SingleButtonCallback callback) {
            positiveCallback = callback;
            return this;
        }

        public DialogBuilder negativeCallback(MaterialDialog.SingleButtonCallback callback) {
            negativeCallback = callback;
            return this;
        }

        public DialogBuilder neutralCallback(MaterialDialog.SingleButtonCallback callback) {
            neutralCallback = callback;
            return this;
        }
    }
}
