package music

/** 音乐页下次打开时先显示的标签页（0 电台、1 播客、2 收藏、3 本地），由入口链接预先设好。 */
object MusicState {
    var musicRoute: Int = 0
}
