/*
 * Static holder for twenty composable lambdas for the profile screen, all built once at class load
 * with tracking off and a fixed key each. They wrap dialog pieces taken from ComposableSingleton,
 * ProfileSingletons and several single-instance content classes. These include confirm, save,
 * cancel and logout buttons, the teen mode notice, the logout prompt, the import overwrite
 * confirmation, the SMS and server address labels, and warning texts for clearing data and
 * syncing.
 */
package app.ui.screens;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdas3 {
    public static final ComposableLambda lambdaA = ComposableLambdaKt.composableLambdaInstance(-668440811, false, ComposableSingleton.profileGotItButton);
    public static final ComposableLambda lambdaB = ComposableLambdaKt.composableLambdaInstance(155441692, false, TeenModeLabelComposable.instance);
    public static final ComposableLambda lambdaC = ComposableLambdaKt.composableLambdaInstance(348372893, false, ProfileTeenModeNotice.INSTANCE);
    /**
     * lambdaD to lambdaG make up the logout set: a logout button, a cancel button, a label and the
     * prompt text.
     */
    public static final ComposableLambda lambdaD = ComposableLambdaKt.composableLambdaInstance(932725236, false, ComposableSingleton.profileLogoutButton);
    public static final ComposableLambda lambdaE = ComposableLambdaKt.composableLambdaInstance(1318587638, false, ComposableSingleton.profileCancelButton3);
    public static final ComposableLambda lambdaF = ComposableLambdaKt.composableLambdaInstance(1756607739, false, LogoutLabel.instance);
    public static final ComposableLambda lambdaG = ComposableLambdaKt.composableLambdaInstance(1949538940, false, ProfileSingletons.logoutPrompt);
    /**
     * lambdaH to lambdaJ belong to the import overwrite confirmation: confirm, cancel and its
     * content.
     */
    public static final ComposableLambda lambdaH = ComposableLambdaKt.composableLambdaInstance(-1761076013, false, ComposableSingleton.profileConfirmOverwriteImport);
    public static final ComposableLambda lambdaI = ComposableLambdaKt.composableLambdaInstance(-1375213611, false, ComposableSingleton.profileCancelButton4);
    public static final ComposableLambda lambdaJ = ComposableLambdaKt.composableLambdaInstance(-937193510, false, ImportConfirmContent.instance);
    /**
     * lambdaK to lambdaN pair save and cancel buttons with the SMS label and a sample number.
     */
    public static final ComposableLambda lambdaK = ComposableLambdaKt.composableLambdaInstance(-159909966, false, ComposableSingleton.profileSaveButton1);
    public static final ComposableLambda lambdaL = ComposableLambdaKt.composableLambdaInstance(225952436, false, ComposableSingleton.profileCancelButton1);
    public static final ComposableLambda lambdaM = ComposableLambdaKt.composableLambdaInstance(663972537, false, SmsLabelContent.INSTANCE);
    public static final ComposableLambda lambdaN = ComposableLambdaKt.composableLambdaInstance(-2135641559, false, ProfileSingletons.sampleNumber);
    /**
     * lambdaO to lambdaR repeat the save and cancel pair for the server address label and the API
     * URL text.
     */
    public static final ComposableLambda lambdaO = ComposableLambdaKt.composableLambdaInstance(1441256081, false, ComposableSingleton.profileSaveButton2);
    public static final ComposableLambda lambdaP = ComposableLambdaKt.composableLambdaInstance(1827118483, false, ComposableSingleton.profileCancelButton2);
    public static final ComposableLambda lambdaQ = ComposableLambdaKt.composableLambdaInstance(-2029828712, false, ServerAddressLabel.INSTANCE);
    public static final ComposableLambda lambdaR = ComposableLambdaKt.composableLambdaInstance(-534475512, false, ProfileSingletons.apiUrlText);
    /**
     * The last two wrap the clear-data prompt and the sync warning from ProfileSingletons.
     */
    public static final ComposableLambda lambdaS = ComposableLambdaKt.composableLambdaInstance(-1846032681, false, ProfileSingletons.clearDataPrompt);
    public static final ComposableLambda lambdaT = ComposableLambdaKt.composableLambdaInstance(-160132746, false, ProfileSingletons.syncWarning);
}
