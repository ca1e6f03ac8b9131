package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.ui.avatar.SkeletonBox

// Skeleton blocks laid out like the weather glass card
@Composable
internal fun ColumnScope.WeatherSkeletonContent(){Row(Modifier.fillMaxWidth(),verticalAlignment=Alignment.CenterVertically){Column(Modifier.weight(1f)){SkeletonBox(Modifier.width(70.dp).height(11.dp),5.dp);Spacer(Modifier.height(10.dp));SkeletonBox(Modifier.width(122.dp).height(46.dp),12.dp);Spacer(Modifier.height(10.dp));SkeletonBox(Modifier.width(96.dp).height(10.dp),5.dp)};SkeletonBox(Modifier.width(54.dp).height(16.dp),6.dp)};Spacer(Modifier.height(18.dp));Row(Modifier.fillMaxWidth(),horizontalArrangement=Arrangement.spacedBy(18.dp)){repeat(4){SkeletonBox(Modifier.weight(1f).height(30.dp),8.dp)}}}
