package app.ui.screens;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Seven composable lambdas, each bound to a fixed group key and created untracked.
 */
public abstract class SettingsLambdas {
    /**
     * Keys must stay unchanged and distinct across these fields, since each identifies its own
     * lambda group.
     */
    public static final ComposableLambda settingsSection1 = ComposableLambdaKt.composableLambdaInstance(-5050878, false, ComposableSingleton.todoConfirmButton);
    public static final ComposableLambda settingsSection2 = ComposableLambdaKt.composableLambdaInstance(-1287223164, false, ComposableSingleton.todoClearButton);
    public static final ComposableLambda settingsSection3 = ComposableLambdaKt.composableLambdaInstance(-1725667929, false, ComposableSingleton.todoSaveButton);
    public static final ComposableLambda settingsSection4 = ComposableLambdaKt.composableLambdaInstance(1477033, false, ComposableSingleton.todoCancelButton);
    public static final ComposableLambda settingsSection5 = ComposableLambdaKt.composableLambdaInstance(485249070, false, TodoTitleText.INSTANCE);
    public static final ComposableLambda settingsSection6 = ComposableLambdaKt.composableLambdaInstance(1162242239, false, ComposableSingletons.titleText);
    public static final ComposableLambda settingsSection7 = ComposableLambdaKt.composableLambdaInstance(-1892597322, false, ComposableSingletons.notesLabel);
}
