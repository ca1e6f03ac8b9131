/*
 * Adapts AppStore.addTodo to a five-argument function value, passing every argument through in the
 * same order, unchanged.
 */
package app.ui.actions

import com.dalvanix.wanxiang.data.AppStore

internal class AddTodoAction(private val store: AppStore) : (String, String, Int, String, String) -> Unit {
    override fun invoke(p1: String, p2: String, p3: Int, p4: String, p5: String) {
        store.addTodo(p1, p2, p3, p4, p5)
    }
}
