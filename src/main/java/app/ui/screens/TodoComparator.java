package app.ui.screens;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.ui.navigation.NavItem;

import com.dalvanix.wanxiang.data.Todo;

import java.util.Comparator;
import java.util.List;

/**
 * 按模式工作的比较器。
 * <p>
 * 模式 0：先按基准比较器，相同时按完成状态排序；
 * 模式 1：先按基准比较器，相同时按截止日期排序（空白日期排在最后）；
 * 其他模式：按各项 key 在 State 所持列表中的位置排序，未登记的排在最后。
 * </p>
 */
public final class TodoComparator implements Comparator {
    public final int mode;
    public final Object base;

    public TodoComparator(Object base, int mode) {
        this.mode = mode;
        this.base = base;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (mode) {
            case 0:
                {
                    int compare = ((Comparator) this.base).compare(a, b);
                    // The done-state tie-break is reached only when base returns 0, so base's
                    // ordering always takes precedence.
                    return compare == 0
                            ? Z0.a_2.i(Boolean.valueOf(((Todo) a).getDone()), Boolean.valueOf(((Todo) b).getDone()))
                            : compare;
                }
            case 1:
                {
                    int compare = ((Comparator) this.base).compare(a, b);
                    if (compare == 0) {
                        String due = ((Todo) a).getDue();
                        // When P1.v_2.T is true for a due value, the string "9999" is compared in
                        // its place, and the same rule applies to both a and b.
                        String dueA = P1.v_2.T(due) ? "9999" : due;
                        String due1 = ((Todo) b).getDue();
                        compare = Z0.a_2.i(dueA, !P1.v_2.T(due1) ? due1 : "9999");
                    }
                    return compare;
                }
            default:
                {
                    NavItem itemA = (NavItem) a;
                    State order = (MutableState) this.base;
                    int indexA = ((List) order.getValue()).indexOf(itemA.key);
                    // Keys absent from the list (indexOf returns -1) get Integer.MAX_VALUE; e.g.
                    // with list [x, y], x ranks 0, y ranks 1 and any absent key ranks MAX_VALUE,
                    // so two absent keys tie.
                    Integer rankA = indexA < 0 ? Integer.MAX_VALUE : indexA;
                    NavItem itemB = (NavItem) b;
                    int indexB = ((List) order.getValue()).indexOf(itemB.key);
                    return Z0.a_2.i(rankA, indexB >= 0 ? indexB : Integer.MAX_VALUE);
                }
        }
    }
}
