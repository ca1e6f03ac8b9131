package app.ui.theme;

import androidx.compose.ui.graphics.Color;

/**
 * Semantic colors that provide consistency across the app.
 *
 * Each semantic color has both a main color variant and an "on" variant that provides proper
 * contrast for text/icons placed on top of the color background.
 */
public final class SemanticColors {

    // Success
    public final long successColor;
    /**
     * Each color is a packed Compose Color held as a long, so comparison and printing go through
     * the Color helpers.
     */
    public final long onSuccessColor;
    public final long successContainerColor;

    // Warning
    public final long warningColor;
    public final long onWarningColor;
    public final long warningContainerColor;

    // Info
    public final long infoColor;
    public final long onInfoColor;
    public final long infoContainerColor;

    // Danger
    public final long dangerColor;
    public final long onDangerColor;

    // Error
    public final long errorColor;
    public final long onErrorColor;

    // Caution
    public final long cautionColor;
    public final long onCautionColor;

    /**
     * Arguments are taken in field order: success, warning and info each have three colors;
     * danger, error and caution have two.
     */
    public SemanticColors(long successColor, long onSuccessColor, long successContainerColor, long warningColor,
            long onWarningColor, long warningContainerColor, long infoColor, long onInfoColor,
            long infoContainerColor, long dangerColor, long onDangerColor, long errorColor, long onErrorColor,
            long cautionColor, long onCautionColor) {
        this.successColor = successColor;
        this.onSuccessColor = onSuccessColor;
        this.successContainerColor = successContainerColor;
        this.warningColor = warningColor;
        this.onWarningColor = onWarningColor;
        this.warningContainerColor = warningContainerColor;
        this.infoColor = infoColor;
        this.onInfoColor = onInfoColor;
        this.infoContainerColor = infoContainerColor;
        this.dangerColor = dangerColor;
        this.onDangerColor = onDangerColor;
        this.errorColor = errorColor;
        this.onErrorColor = onErrorColor;
        this.cautionColor = cautionColor;
        this.onCautionColor = onCautionColor;
    }

    /**
     * Two instances are equal only when all fifteen colors match under Color equality; the first
     * differing field returns false at once.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SemanticColors)) {
            return false;
        }
        SemanticColors other = (SemanticColors) o;
        if (!Color.equals_impl0(successColor, other.successColor)) {
            return false;
        }
        if (!Color.equals_impl0(onSuccessColor, other.onSuccessColor)) {
            return false;
        }
        if (!Color.equals_impl0(successContainerColor, other.successContainerColor)) {
            return false;
        }
        if (!Color.equals_impl0(warningColor, other.warningColor)) {
            return false;
        }
        if (!Color.equals_impl0(onWarningColor, other.onWarningColor)) {
            return false;
        }
        if (!Color.equals_impl0(warningContainerColor, other.warningContainerColor)) {
            return false;
        }
        if (!Color.equals_impl0(infoColor, other.infoColor)) {
            return false;
        }
        if (!Color.equals_impl0(onInfoColor, other.onInfoColor)) {
            return false;
        }
        if (!Color.equals_impl0(infoContainerColor, other.infoContainerColor)) {
            return false;
        }
        if (!Color.equals_impl0(dangerColor, other.dangerColor)) {
            return false;
        }
        if (!Color.equals_impl0(onDangerColor, other.onDangerColor)) {
            return false;
        }
        if (!Color.equals_impl0(errorColor, other.errorColor)) {
            return false;
        }
        if (!Color.equals_impl0(onErrorColor, other.onErrorColor)) {
            return false;
        }
        if (!Color.equals_impl0(cautionColor, other.cautionColor)) {
            return false;
        }
        if (!Color.equals_impl0(onCautionColor, other.onCautionColor)) {
            return false;
        }
        return true;
    }

    /**
     * Every field compared in equals feeds this hash in the same declaration order, so equal
     * objects hash alike.
     */
    @Override
    public final int hashCode() {
        // The first field is hashed directly and scaled by 31 before the others are folded in.
        int result = Color.hashCode_impl(successColor) * 31;
        result = androidx.compose.foundation.text.a_2.a(onSuccessColor, result, 31);
        result = androidx.compose.foundation.text.a_2.a(successContainerColor, result, 31);
        result = androidx.compose.foundation.text.a_2.a(warningColor, result, 31);
        result = androidx.compose.foundation.text.a_2.a(onWarningColor, result, 31);
        result = androidx.compose.foundation.text.a_2.a(warningContainerColor, result, 31);
        result = androidx.compose.foundation.text.a_2.a(infoColor, result, 31);
        result = androidx.compose.foundation.text.a_2.a(onInfoColor, result, 31);
        result = androidx.compose.foundation.text.a_2.a(infoContainerColor, result, 31);
        result = androidx.compose.foundation.text.a_2.a(dangerColor, result, 31);
        result = androidx.compose.foundation.text.a_2.a(onDangerColor, result, 31);
        result = androidx.compose.foundation.text.a_2.a(errorColor, result, 31);
        result = androidx.compose.foundation.text.a_2.a(onErrorColor, result, 31);
        result = androidx.compose.foundation.text.a_2.a(cautionColor, result, 31);
        // The last field is added without a further multiply.
        return Color.hashCode_impl(onCautionColor) + result;
    }

    /**
     * Output looks like "SemanticColors(success=..., onSuccess=..., ..., onCaution=...)" with each
     * color in Color's own string form.
     */
    @Override
    public final String toString() {
        String success = Color.toString_impl(successColor);
        String onSuccess = Color.toString_impl(onSuccessColor);
        String successContainer = Color.toString_impl(successContainerColor);
        String warning = Color.toString_impl(warningColor);
        String onWarning = Color.toString_impl(onWarningColor);
        String warningContainer = Color.toString_impl(warningContainerColor);
        String info = Color.toString_impl(infoColor);
        String onInfo = Color.toString_impl(onInfoColor);
        String infoContainer = Color.toString_impl(infoContainerColor);
        String danger = Color.toString_impl(dangerColor);
        String onDanger = Color.toString_impl(onDangerColor);
        String error = Color.toString_impl(errorColor);
        String onError = Color.toString_impl(onErrorColor);
        String caution = Color.toString_impl(cautionColor);
        String onCaution = Color.toString_impl(onCautionColor);
        // Field labels drop the "Color" suffix, e.g. successContainerColor prints as
        // "successContainer=".
        StringBuilder builder = androidx.compose.ui.graphics.d_2.q("SemanticColors(success=", success,
                ", onSuccess=", onSuccess, ", successContainer=");
        androidx.compose.ui.graphics.d_2.w(builder, successContainer, ", warning=", warning, ", onWarning=");
        androidx.compose.ui.graphics.d_2.w(builder, onWarning, ", warningContainer=", warningContainer, ", info=");
        androidx.compose.ui.graphics.d_2.w(builder, info, ", onInfo=", onInfo, ", infoContainer=");
        androidx.compose.ui.graphics.d_2.w(builder, infoContainer, ", danger=", danger, ", onDanger=");
        androidx.compose.ui.graphics.d_2.w(builder, onDanger, ", error=", error, ", onError=");
        androidx.compose.ui.graphics.d_2.w(builder, onError, ", caution=", caution, ", onCaution=");
        return androidx.compose.ui.graphics.d_2.o(builder, onCaution, ")");
    }
}
