package app.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ui.avatar.pressable
import app.ui.avatar.SectionTitle
import com.dalvanix.wanxiang.core.Player
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore

// Horizontal strip of recent plays; the track currently playing is tinted
@Composable
internal fun LazyItemScope.RecentPlaysContent(s:AppData,store:AppStore,context:Context,playing:Color){Spacer(Modifier.height(12.dp));SectionTitle("最近播放","最多保留 ${s.recentPlays.size} 条");Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(vertical=4.dp),horizontalArrangement=Arrangement.spacedBy(8.dp)){s.recentPlays.take(12).forEach{track->Box(Modifier.width(99.dp).background(MaterialTheme.colorScheme.surface).pressable{playTrack(store,context,track)}.padding(horizontal=11.dp,vertical=7.dp)){Text(if(track.title.isBlank())"未命名" else track.title,color=if(Player.isPlayingUrl(track.url))playing else MaterialTheme.colorScheme.onSurfaceVariant,fontSize=10.5.sp,maxLines=1)}}}}
