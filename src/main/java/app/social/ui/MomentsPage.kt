/*
 * Shows the moments feed and the page for posting a new moment. MomentsPage collects the stored
 * moments from the database as state and starts one refresh when it opens. It shares the comment,
 * delete, report and draft-comment states with the list content, and sets delete and report
 * targets to open a confirmation dialog or a report dialog. MomentCard draws one moment and sends
 * like, comment, delete and report back through callbacks, while it handles favourite itself.
 * NewMomentPage keeps the draft (text, image URIs, per-image statuses, video, visibility, posting
 * flag) and passes them all to the publish action.
 */
package app.social.ui

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.dalvanix.wanxiang.data.social.Api
import com.dalvanix.wanxiang.data.social.MomentEntity
import com.dalvanix.wanxiang.data.social.Session
import com.dalvanix.wanxiang.data.social.Social
import com.dalvanix.wanxiang.data.social.SocialDb
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

// 朋友圈：列表（点赞、评论、删除、收藏、举报、加载更多）与发动态（图片或视频、可见范围）。

@Composable
fun MomentsPage(onBack: () -> Unit, onNewMoment: () -> Unit) {
    val context = LocalContext.current
    // remember keeps the same database handle and query flow across recompositions, so
    // SocialDb.get and dao().moments() are not called again and the flow is not resubscribed each
    // time the page redraws.
    val db = remember { SocialDb.get(context) }
    // The state holds an empty list until the flow first emits, so the empty-feed hint can show
    // for a moment before stored moments arrive.
    val moments = remember { db.dao().moments() }.collectAsState(emptyList())
    val scope = rememberCoroutineScope()
    // The moment whose comment row is open, the one waiting for delete confirmation and the
    // (type, id) pair being reported.
    val commentTarget = remember { mutableStateOf<String?>(null) }
    val deleteTarget = remember { mutableStateOf<Any?>(null) }
    val reportTarget = remember { mutableStateOf<Any?>(null) }
    // The comment draft is held here rather than in each card, so one text value is shared by
    // whichever moment's comment row is open.
    val commentText = remember { mutableStateOf("") }
    // Starts false and is handed to both the first refresh and the list content.
    val hasMore = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // Keyed on Unit, so the refresh runs once when the page enters composition and not on
    // recompositions; it runs in the effect's scope, which is cancelled when the page leaves.
    LaunchedEffect(Unit) { RefreshMomentsAction(error, hasMore)(this) }
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { MomentsBackIcon() }
            Text("朋友圈", Modifier.weight(1f), fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            IconButton(onClick = onNewMoment) { MomentsAddIcon() }
        }
        // Reading into a local val lets the isNullOrBlank check smart-cast it to String for Text;
        // null or blank shows no error line.
        val err = error.value
        if (!err.isNullOrBlank()) Text(err, Modifier.padding(horizontal = 18.dp), color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
        // The hint sits above the LazyColumn instead of replacing it, so the list is still
        // composed while empty.
        if (moments.value.isEmpty()) {
            Text("还没有动态，发一条吧", Modifier.padding(24.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
        }
        LazyColumn(
            Modifier.fillMaxSize(),
            content = MomentsListContent(moments, scope, db, commentTarget, deleteTarget, reportTarget, commentText, hasMore),
        )
    }
    // as? maps null and any value that is not a MomentEntity to no dialog.
    val toDelete = deleteTarget.value as? MomentEntity
    if (toDelete != null) {
        AlertDialog(
            onDismissRequest = { deleteTarget.value = null },
            title = { Text("删除这条动态？") },
            confirmButton = {
                TextButton(onClick = {
                    // The target is cleared first so the dialog closes before the delete runs.
                    deleteTarget.value = null
                    scope.launch { DeleteMomentAction(toDelete)(this) }
                }) { Text("删除", color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = { TextButton(onClick = { deleteTarget.value = null }) { Text("取消") } },
        )
    }
    // Only a Pair opens the report dialog; its two parts are cast to String and passed as the
    // report's type and id.
    val report = reportTarget.value as? Pair<*, *>
    if (report != null) ReportDialog(report.first as String, report.second as String, { reportTarget.value = null }, "动态")
}

/**
 * One moment: author, text, images or video, time, then like / comment / more / favourite. More
 * offers delete to the author and report to everyone else.
 */
@Composable
fun MomentCard(m: MomentEntity, onLike: () -> Unit, onComment: () -> Unit, onDelete: () -> Unit, onReport: () -> Unit) {
    val context = LocalContext.current
    // This scope belongs to the card's composition, so a favourite call still running is cancelled
    // if the card leaves the screen.
    val scope = rememberCoroutineScope()
    Row(Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 10.dp)) {
        avatarThumb(m.nickname, 42.dp, 0)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(m.nickname, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.primary)
            if (m.text.isNotBlank()) {
                Spacer(Modifier.height(4.dp))
                Text(m.text, fontSize = 14.sp)
            }
            // Keyed on the images string, so the JSON is parsed again only when it changes; for
            // example ["a","b"] gives [a, b], and malformed JSON or anything that is not an array
            // of primitives gives an empty list.
            val images = remember(m.images) {
                runCatching { Json.parseToJsonElement(m.images).jsonArray.map { it.jsonPrimitive.content } }.getOrDefault(emptyList())
            }
            // A video moment with a blank video key falls through to the image branch and shows
            // its images, if it has any.
            if (m.type == "video" && m.video.isNotBlank()) {
                Spacer(Modifier.height(6.dp))
                // The cover is the last image key; a tap hands the video to an external player.
                Box(
                    Modifier.size(180.dp).clip(RoundedCornerShape(10.dp)).background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f))
                        .clickable {
                            val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(Api.fileUrl(m.video)), "video/*")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            runCatching { context.startActivity(intent) }.onFailure { Social.toast("没有可用的视频播放器") }
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    // With no image keys the box shows only the play mark on its tinted
                    // background.
                    images.lastOrNull()?.let { AsyncImage(Api.imgUrl(it), "视频封面", Modifier.fillMaxSize(), contentScale = ContentScale.Crop) }
                    Text("▶", color = MaterialTheme.colorScheme.onPrimary, fontSize = 28.sp)
                }
            } else if (images.isNotEmpty()) {
                Spacer(Modifier.height(6.dp))
                RecomposeWrapper(1, images)
            }
            Spacer(Modifier.height(6.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Month and day have no leading zeros, and the time is 24-hour, for example 3月5日
                // 09:07; any visibility other than public or private, such as friends, adds no
                // suffix.
                Text(
                    SimpleDateFormat("M月d日 HH:mm", Locale.getDefault()).format(Date(m.at)) +
                        when (m.visibility) { "public" -> " · 公开"; "private" -> " · 仅自己"; else -> "" },
                    Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp,
                )
                // Only the label depends on m.liked; what the tap changes is up to onLike.
                TextButton(onClick = onLike) { Text(if (m.liked) "取消赞" else "赞", fontSize = 12.sp) }
                TextButton(onClick = onComment) { Text("评论", fontSize = 12.sp) }
                TextButton(onClick = {
                    scope.launch {
                        // The call always passes true, so this button never removes a favourite;
                        // any exception becomes a toast through toUserMessage.
                        runCatching { Social.favoriteMoment(m.id, true) }
                            .onSuccess { Social.toast("已收藏") }.onFailure { Social.toast(toUserMessage(it)) }
                    }
                }) { Text("收藏", fontSize = 12.sp) }
                // The author of the moment gets delete; everyone else gets report.
                TextButton(onClick = { if (m.userId == Session.userId) onDelete() else onReport() }) {
                    Text(if (m.userId == Session.userId) "删除" else "举报", fontSize = 12.sp)
                }
            }
            // likes and comments are already display strings; a blank one hides its line.
            if (m.likes.isNotBlank()) Text("♥ " + m.likes, color = MaterialTheme.colorScheme.primary, fontSize = 12.sp)
            if (m.comments.isNotBlank()) Text(m.comments, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurface)
        }
    }
}

/**
 * Holds the nine-image grid shown for image moments.
 */
object MomentsUi {
    /** 九宫格图片，每行三张，点开看大图。 */
    @Composable
    fun ImageGrid(images: List<Any>) {
        val context = LocalContext.current
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // At most nine keys show, three per row; seven keys give rows of 3, 3 and 1, and
            // eleven keys give 3, 3, 3 with the last two dropped.
            images.take(9).chunked(3).forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    row.forEach { key ->
                        val url = Api.imgUrl(key.toString())
                        // A tap opens the same URL in any app that handles ACTION_VIEW;
                        // runCatching ignores the case where none does.
                        AsyncImage(
                            url, "图片",
                            Modifier.size(84.dp).clip(RoundedCornerShape(6.dp)).background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f))
                                .clickable { runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) } },
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
            }
        }
    }
}

/**
 * The draft is held with remember, so it lasts only while this page stays in composition.
 */
@Composable
fun NewMomentPage(onBack: () -> Unit, onPosted: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val text = remember { mutableStateOf("") }
    val images = remember { mutableStateOf(emptyList<Uri>()) }
    // Status texts line up with images by index and may be shorter than the image list.
    val statuses = remember { mutableStateOf(emptyList<String>()) }
    val video = remember { mutableStateOf<Uri?>(null) }
    // New moments default to friends, the one visibility that adds no suffix on a card.
    val visibility = remember { mutableStateOf("friends") }
    // While posting, both pickers are disabled and the flag is passed to the publish button.
    val posting = remember { mutableStateOf(false) }
    // At most nine images; a picked video replaces the previous one.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), StateUpdater(images, 18))
    val pickVideo = rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), StateUpdater(video, 19))
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack, content = MomentsArrowBackIconLambda)
            Text("发动态", fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        }
        Column(Modifier.padding(horizontal = 18.dp)) {
            OutlinedTextField(
                text.value, StateUpdater(text, 17), Modifier.fillMaxWidth().heightIn(min = 140.dp),
                placeholder = GroupComposableSingletons.lambda7, shape = RoundedCornerShape(12.dp),
            )
            CharacterCountLabel(text)()
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The size check stops new picks at nine; at 9/9 the button is disabled.
                TextButton(onClick = { pickImage.launch("image/*") }, enabled = images.value.size < 9 && !posting.value) {
                    Text("添加图片（${images.value.size}/9）")
                }
                TextButton(onClick = { pickVideo.launch("video/*") }, enabled = !posting.value) {
                    Text(if (video.value == null) "添加视频" else "更换视频")
                }
            }
            // getOrNull lets statuses be shorter; with 3 images and 1 status, only 图片 1 gets a
            // suffix.
            images.value.forEachIndexed { i, _ ->
                Text("图片 ${i + 1}" + (statuses.value.getOrNull(i)?.let { "：$it" } ?: ""), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            if (video.value != null) Text("已选视频", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(8.dp))
            Text("谁可以看", fontSize = 13.sp, fontWeight = FontWeight.Medium)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                listOf("public" to "公开", "friends" to "好友", "private" to "仅自己").forEach { (v, label) ->
                    FilterChip(selected = visibility.value == v, onClick = { visibility.value = v }, label = { Text(label) })
                }
            }
            Spacer(Modifier.height(16.dp))
            // Publish is enabled by non-blank text, at least one image or a video; whitespace-only
            // text with nothing attached leaves it disabled.
            MainButton(
                "发布", text.value.isNotBlank() || images.value.isNotEmpty() || video.value != null, posting.value,
                RecoveryActionLambda(1, scope, posting, onPosted, images, statuses, context, video, text, visibility),
            )
        }
    }
}
