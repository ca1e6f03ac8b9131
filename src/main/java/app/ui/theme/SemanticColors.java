/*
 * Holds one immutable set of fifteen semantic colors as a value object. Equality, hashing and text
 * form all walk the fields in declaration order. Success, warning and info each have a main, an on
 * and a container color; danger, error and caution have only a main and an on color. Two sets
 * built from equal colors are equal and hash alike, so they can serve as map keys or be compared
 * as state.
 */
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
    public final Color successColor;
    /**
     * Each color is a Compose Color, so comparison and printing use Color's own equals and
     * toString.
     */
    public final Color onSuccessColor;
    public final Color successContainerColor;

    // Warning
    public final Color warningColor;
    public final Color onWarningColor;
    public final Color warningContainerColor;

    // Info
    public final Color infoColor;
    public final Color onInfoColor;
    public final Color infoContainerColor;

    // Danger
    public final Color dangerColor;
    public final Color onDangerColor;

    // Error
    public final Color errorColor;
    public final Color onErrorColor;

    // Caution
    public final Color cautionColor;
    public final Color onCautionColor;

    /**
     * Arguments are stored as given, with no checks; all fifteen share one type, so swapped
     * arguments still compile. A null field makes hashCode and toString throw
     * NullPointerException.
     */
    public SemanticColors(Color successColor, Color onSuccessColor, Color successContainerColor, Color warningColor,
            Color onWarningColor, Color warningContainerColor, Color infoColor, Color onInfoColor,
            Color infoContainerColor, Color dangerColor, Color onDangerColor, Color errorColor, Color onErrorColor,
            Color cautionColor, Color onCautionColor) {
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

    @Override
    public final boolean equals(Object o) {
        // Identity shortcut: the same instance is equal without any field comparison.
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here instead of throwing.
        if (!(o instanceof SemanticColors)) {
            return false;
        }
        SemanticColors other = (SemanticColors) o;
        // Fields are compared in declaration order and the first mismatch returns false. For
        // example, two sets that differ only in onCautionColor pass fourteen checks and fail at
        // the last one.
        if (!successColor.equals(other.successColor)) {
            return false;
        }
        if (!onSuccessColor.equals(other.onSuccessColor)) {
            return false;
        }
        if (!successContainerColor.equals(other.successContainerColor)) {
            return false;
        }
        if (!warningColor.equals(other.warningColor)) {
            return false;
        }
        if (!onWarningColor.equals(other.onWarningColor)) {
            return false;
        }
        if (!warningContainerColor.equals(other.warningContainerColor)) {
            return false;
        }
        if (!infoColor.equals(other.infoColor)) {
            return false;
        }
        if (!onInfoColor.equals(other.onInfoColor)) {
            return false;
        }
        if (!infoContainerColor.equals(other.infoContainerColor)) {
            return false;
        }
        if (!dangerColor.equals(other.dangerColor)) {
            return false;
        }
        if (!onDangerColor.equals(other.onDangerColor)) {
            return false;
        }
        if (!errorColor.equals(other.errorColor)) {
            return false;
        }
        if (!onErrorColor.equals(other.onErrorColor)) {
            return false;
        }
        if (!cautionColor.equals(other.cautionColor)) {
            return false;
        }
        if (!onCautionColor.equals(other.onCautionColor)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the same fields that equals compares with multiplier 31, so equal sets hash
        // equally. Example: if successColor hashes to 2 and onSuccessColor to 3, result after the
        // next line is (2 * 31 + 3) * 31 = 2015. Int overflow just wraps, which keeps the value
        // consistent.
        int result = successColor.hashCode() * 31;
        result = (result + onSuccessColor.hashCode()) * 31;
        result = (result + successContainerColor.hashCode()) * 31;
        result = (result + warningColor.hashCode()) * 31;
        result = (result + onWarningColor.hashCode()) * 31;
        result = (result + warningContainerColor.hashCode()) * 31;
        result = (result + infoColor.hashCode()) * 31;
        result = (result + onInfoColor.hashCode()) * 31;
        result = (result + infoContainerColor.hashCode()) * 31;
        result = (result + dangerColor.hashCode()) * 31;
        result = (result + onDangerColor.hashCode()) * 31;
        result = (result + errorColor.hashCode()) * 31;
        result = (result + onErrorColor.hashCode()) * 31;
        result = (result + cautionColor.hashCode()) * 31;
        // The last field is added without a further multiply, so the result is a base-31
        // polynomial over all fifteen color hashes.
        return onCautionColor.hashCode() + result;
    }

    @Override
    public final String toString() {
        // Each color is turned into text first, then appended under a label without the Color
        // suffix. This gives SemanticColors(success=..., onSuccess=..., ..., onCaution=...).
        String success = successColor.toString();
        String onSuccess = onSuccessColor.toString();
        String successContainer = successContainerColor.toString();
        String warning = warningColor.toString();
        String onWarning = onWarningColor.toString();
        String warningContainer = warningContainerColor.toString();
        String info = infoColor.toString();
        String onInfo = onInfoColor.toString();
        String infoContainer = infoContainerColor.toString();
        String danger = dangerColor.toString();
        String onDanger = onDangerColor.toString();
        String error = errorColor.toString();
        String onError = onErrorColor.toString();
        String caution = cautionColor.toString();
        String onCaution = onCautionColor.toString();
        StringBuilder builder = new StringBuilder("SemanticColors(success=").append(success)
                .append(", onSuccess=").append(onSuccess).append(", successContainer=");
        builder.append(successContainer).append(", warning=").append(warning).append(", onWarning=");
        builder.append(onWarning).append(", warningContainer=").append(warningContainer).append(", info=");
        builder.append(info).append(", onInfo=").append(onInfo).append(", infoContainer=");
        builder.append(infoContainer).append(", danger=").append(danger).append(", onDanger=");
        builder.append(onDanger).append(", error=").append(error).append(", onError=");
        builder.append(onError).append(", caution=").append(caution).append(", onCaution=");
        // Labels appear in constructor order, and the closing parenthesis ends the list.
        return builder.append(onCaution).append(")").toString();
    }
}
