/*
 * Lays out the reader's top bar as one full-width row: a back button, a weighted column with the
 * book and chapter titles, then icon buttons for adding a bookmark, the bookmark list, read-aloud,
 * contents and layout. The read-aloud slot shows one of three buttons, picked from Tts.speaking
 * and the playing flag: pause while speech runs, resume when playing is set but speech is not
 * running, and start otherwise. Most buttons only pass the caller's MutableState objects to action
 * classes. The effect of a tap therefore lives in those actions and in whatever reads the same
 * states. The three StateUpdateAction buttons share showChapters and differ only in the number
 * passed.
 */
package app.ui.screens

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.BookmarkAdd
import androidx.compose.material.icons.filled.Bookmarks
import androidx.compose.material.icons.filled.FormatSize
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.actions.FormResetAction
import app.ui.actions.MultiActionLambda
import app.ui.avatar.pressable
import app.ui.navigation.PagerNavigator
import com.dalvanix.wanxiang.core.Tts
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Book
import com.dalvanix.wanxiang.data.Chapter

/**
 * Reader top bar: back, book and chapter titles, bookmarks, read-aloud controls, contents and layout.
 */
@Composable
internal fun AnimatedVisibilityScope.ReaderToolbarContent(
    backgroundColor: Color,
    onBack: () -> Unit,
    contentColor: Color,
    book: Book,
    chapter: Chapter?,
    chapterColor: Color,
    store: AppStore,
    bookmarked: MutableState<Boolean>,
    bookmarkNotice: MutableState<String?>,
    showChapters: MutableState<Boolean>,
    ttsState: MutableState<Boolean>,
    playing: MutableState<Boolean>,
    ttsError: MutableState<String?>,
    context: Context,
    sheetVisible: MutableState<Boolean>,
    settingsVisible: MutableState<Boolean>,
    prefs: SharedPreferences,
    bookId: String,
    pendingState: MutableState<Boolean>,
) {
            // The slightly translucent background sits behind statusBarsPadding, so the bar's
            // colour extends under the status bar while the buttons start below it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(backgroundColor.copy(alpha = 0.96f))
                    .statusBarsPadding()
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Keying remember on onBack rebuilds the PagerNavigator only when a different back
                // callback arrives.
                Box(
                    Modifier
                        .size(38.dp)
                        .sizeIn(minWidth = 44.dp, minHeight = 44.dp)
                        .pressable(onClick = remember(onBack) { PagerNavigator(21, onBack) }),
                    contentAlignment = Alignment.Center
                ) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回", Modifier.size(20.dp), tint = contentColor) }
                // weight(1f) gives the titles all the width left after the fixed-size buttons,
                // which pushes every icon to the right edge.
                Column(
                    Modifier
                        .weight(1f)
                        .padding(horizontal = 6.dp)
                ) {
                    // maxLines = 1 stops a long title from making the bar taller.
                    Text(
                        book.title,
                        maxLines = 1,
                        color = contentColor,
                        fontSize = 13.sp
                    )
                    // A null chapter shows an empty second line, so the column keeps its two-line
                    // layout.
                    Text(
                        chapter?.title.orEmpty(),
                        maxLines = 1,
                        color = chapterColor,
                        fontSize = 11.sp
                    )
                }
                // MultiActionLambda is built anew on each recomposition rather than remembered, so
                // a tap uses the current chapter, which may be null.
                IconButton(
                    Icons.Filled.BookmarkAdd,
                    "加书签",
                    contentColor,
                    MultiActionLambda(chapter, store, book, bookmarked, bookmarkNotice)
                )
                // remember has no keys, so the action first built, holding the showChapters passed
                // at that time, is reused across recompositions.
                IconButton(
                    Icons.Filled.Bookmarks,
                    "书签列表",
                    contentColor,
                    remember { StateUpdateAction(showChapters, 13) }
                )
                // Tts.speaking is tested first, so running speech shows pause even when playing is
                // also true. Playing alone shows resume.
                if (Tts.speaking)
                    Box(
                        Modifier
                            .size(38.dp)
                            .sizeIn(minWidth = 44.dp, minHeight = 44.dp)
                            .pressable(
                                onClick = remember {
                                    // This pause action is also remembered without keys and
                                    // captures ttsState and playing once.
                                    FormResetAction(
                                        9,
                                        ttsState,
                                        playing
                                    )
                                }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            Icons.Filled.Pause,
                            "暂停朗读",
                            Modifier.size(19.dp),
                            tint = contentColor
                        )
                    }
                else if (playing.value)
                    // The resume action is rebuilt on each recomposition, so a tap uses the
                    // chapter and states from the latest composition.
                    Box(
                        Modifier
                            .size(38.dp)
                            .sizeIn(minWidth = 44.dp, minHeight = 44.dp)
                            .pressable(
                                onClick = ChapterNavigationAction(
                                    ttsError,
                                    context,
                                    chapter,
                                    sheetVisible,
                                    playing,
                                    bookmarked,
                                    bookmarkNotice,
                                    settingsVisible,
                                    prefs,
                                    bookId,
                                    pendingState,
                                    ttsState
                                )
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            Icons.Filled.PlayArrow,
                            "续读",
                            Modifier.size(19.dp),
                            tint = contentColor
                        )
                    }
                else {
                    // The start action takes the same inputs as resume, in a different order,
                    // minus ttsState and with a trailing 0.
                    IconButton(
                        Icons.AutoMirrored.Filled.VolumeUp,
                        "朗读",
                        contentColor,
                        StartReadingAction(
                            context,
                            chapter,
                            sheetVisible,
                            ttsError,
                            playing,
                            bookmarked,
                            bookmarkNotice,
                            settingsVisible,
                            prefs,
                            bookId,
                            pendingState,
                            0
                        )
                    )
                }
                // Contents and layout write through the same showChapters state as the bookmark
                // list, passing 11 and 12 in place of 13.
                IconButton(
                    Icons.AutoMirrored.Filled.List,
                    "目录",
                    contentColor,
                    remember { StateUpdateAction(showChapters, 11) }
                )
                // As the last child of the Row, this button sits at the far right edge.
                IconButton(
                    Icons.Filled.FormatSize,
                    "排版",
                    contentColor,
                    remember { StateUpdateAction(showChapters, 12) }
                )
            }
}
