/*
 * One-shot coroutine body that turns a stored avatar request into a visible prompt. When the store
 * reports the want-avatar flag, it clears the flag first and then raises the avatar state through
 * PersonalizeKt.setFlagState. create copies both captured references into a fresh instance, and
 * invoke runs invokeSuspend on that copy with Unit, so each launch works on its own instance.
 */
package app.ui.screens;

import androidx.compose.runtime.MutableState;

import com.dalvanix.wanxiang.data.AppStore;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * 头像选择提示任务。
 * <p>
 * 若 {@link AppStore#getWantAvatar()} 为 true，则清除该标记并把 avatarState 置为 true。
 * </p>
 *
 * @param avatarState 用于触发头像弹窗的 MutableState
 */
public final class AvatarPromptTask extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Shared store whose want-avatar flag is both read and cleared here; every copy made by create
     * holds this same object.
     */
    public final AppStore $store;
    public final MutableState $avatarState;

    public AvatarPromptTask(final AppStore $store, final MutableState $avatarState, final Continuation completion) {
        super(2, completion);
        this.$store = $store;
        this.$avatarState = $avatarState;
    }

    @Override
    public final Continuation create(final Object value, final Continuation completion) {
        return new AvatarPromptTask(this.$store, this.$avatarState, completion);
    }

    @Override
    public final Object invoke(final Object p1, final Object p2) {
        AvatarPromptTask task = (AvatarPromptTask) create((CoroutineScope) p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(final Object $result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        AppStore store = this.$store;
        if (store.getWantAvatar()) {
            // The flag is cleared before the state is raised, so a later run of this task finds it
            // false and leaves the avatar state untouched until something sets the flag again.
            store.setWantAvatar(false);
            PersonalizeKt.setFlagState(this.$avatarState, true);
        }
        return Unit.INSTANCE;
    }
}
