/*
 * Maps a constraint controller to the simple name of its runtime class.
 */
package app.work.constraints

import androidx.work.impl.constraints.controllers.ConstraintController

object ControllerNameSelector : Function1<ConstraintController<*>, String> {
    override fun invoke(controller: ConstraintController<*>): String = controller.javaClass.simpleName
}
