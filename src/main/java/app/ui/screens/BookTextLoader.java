package app.ui.screens;

import com.dalvanix.wanxiang.core.BookIo;
import com.dalvanix.wanxiang.data.Book;

/**
 * 读取本地书籍正文的协程 Lambda。
 * <p>
 * 通过 {@link BookIo#loadText} 读取书籍正文并返回。
 * </p>
 *
 * @see com.dalvanix.wanxiang.core.BookIo#loadText
 */
public final class BookTextLoader extends A1.j_2 implements H1.e_2 {
    /**
     * Captured book; create passes the same reference to each fresh instance.
     */
    public final Book $book;

    public BookTextLoader(final Book $book, final y1.d_2 completion) {
        super(2, completion);
        this.$book = $book;
    }

    @Override
    public final Object invokeSuspend(final Object $result) {
        z1.a_2 suspended = z1.a_2.COROUTINE_SUSPENDED;
        n2.l_2.J($result);
        // Returns the loaded text itself as the lambda result, without wrapping it.
        return BookIo.INSTANCE.loadText(this.$book);
    }

    @Override
    public final y1.d_2 create(final Object value, final y1.d_2 completion) {
        return new BookTextLoader($book, completion);
    }

    @Override
    public final Object invoke(final Object p1, final Object p2) {
        // Each call builds a fresh instance for the given completion and starts it at once.
        return ((BookTextLoader) create((R1.B_2) p1, (y1.d_2) p2)).invokeSuspend(u1.x_2.a);
    }
}
