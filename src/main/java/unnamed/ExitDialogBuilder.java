/*
 * Fluent builder for the exit dialog, layered over BaseDialog.DialogBuilder, with two extra fields
 * that ExitDialogHelper fills after chaining. The overrides keep the base behaviour but return
 * this. The set* methods return ExitDialogBuilder, so one chain can mix both kinds. Each set*
 * method reaches a base setter whose name differs from its own, as noted on each.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public final class ExitDialogBuilder extends BaseDialog.DialogBuilder {
    /**
     * Both fields are assigned directly rather than through the chain: ExitDialogHelper sets them
     * after the last setter and before passing the builder to StyledHeaderDialog.
     */
    public Function0<Unit> headerCallback;
    public AppModel appModel;

    public ExitDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public final BaseDialog.DialogBuilder description(CharSequence description) {
        super.description(description);
        return this;
    }

    @Override
    public final BaseDialog.DialogBuilder headerImage(Integer value) {
        return setTitleColor(value.intValue());
    }

    @Override
    public final BaseDialog.DialogBuilder descriptionRes(int textRes) {
        super.descriptionRes(textRes);
        return this;
    }

    @Override
    public final BaseDialog.DialogBuilder positiveCallback(MaterialDialog.SingleButtonCallback callback) {
        // Same round trip as headerImage: setPositiveCallback ends in super.positiveCallback. The
        // negative and neutral overrides below work the same way.
        return setPositiveCallback(callback);
    }

    @Override
    public final BaseDialog.DialogBuilder positiveText(CharSequence text) {
        super.positiveText(text);
        return this;
    }

    @Override
    public final BaseDialog.DialogBuilder negativeText(CharSequence text) {
        super.negativeText(text);
        return this;
    }

    @Override
    public final BaseDialog.DialogBuilder headerColor(int iconRes) {
        super.headerColor(iconRes);
        return this;
    }

    @Override
    public final BaseDialog.DialogBuilder negativeCallback(MaterialDialog.SingleButtonCallback callback) {
        return setNegativeCallback(callback);
    }

    @Override
    public final BaseDialog.DialogBuilder neutralText(CharSequence text) {
        super.neutralText(text);
        return this;
    }

    @Override
    public final BaseDialog.DialogBuilder neutralCallback(MaterialDialog.SingleButtonCallback callback) {
        return setNeutralCallback(callback);
    }

    @Override
    public final BaseDialog.DialogBuilder positiveTextRes(int textRes) {
        super.positiveTextRes(textRes);
        return this;
    }

    @Override
    public final BaseDialog.DialogBuilder negativeTextRes(int textRes) {
        super.negativeTextRes(textRes);
        return this;
    }

    @Override
    public final BaseDialog.DialogBuilder neutralTextRes(int iconRes) {
        super.neutralTextRes(iconRes);
        return this;
    }

    /**
     * Sets the description, which the helper fills with the close-app message.
     */
    public final ExitDialogBuilder setTitleRes(int res) {
        super.descriptionRes(res);
        return this;
    }

    /**
     * Sets the header colour; the helper passes Color.BLACK, a colour int rather than a resource
     * id.
     */
    public final ExitDialogBuilder setPositiveRes(int res) {
        super.headerColor(res);
        return this;
    }

    /**
     * Sets the header image; the helper passes the store-specific drawable from AppModel.
     */
    public final ExitDialogBuilder setTitleColor(int color) {
        super.headerImage(Integer.valueOf(color));
        return this;
    }

    /**
     * Sets the positive button text, which the helper fills with the yes string.
     */
    public final ExitDialogBuilder setNegativeRes(int res) {
        super.positiveTextRes(res);
        return this;
    }

    public final ExitDialogBuilder setPositiveCallback(MaterialDialog.SingleButtonCallback callback) {
        super.positiveCallback(callback);
        return this;
    }

    /**
     * Sets the negative button text, which the helper fills with the no string.
     */
    public final ExitDialogBuilder setNeutralRes(int res) {
        super.negativeTextRes(res);
        return this;
    }

    public final ExitDialogBuilder setNegativeCallback(MaterialDialog.SingleButtonCallback callback) {
        super.negativeCallback(callback);
        return this;
    }

    /**
     * Sets the neutral button text, which the helper fills with the more string.
     */
    public final ExitDialogBuilder setNeutralIconRes(int res) {
        super.neutralTextRes(res);
        return this;
    }

    public final ExitDialogBuilder setNeutralCallback(MaterialDialog.SingleButtonCallback callback) {
        super.neutralCallback(callback);
        return this;
    }
}
