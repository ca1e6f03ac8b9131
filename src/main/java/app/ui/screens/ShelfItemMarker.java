package app.ui.screens;

/**
 * 空标记接口。
 */
public interface ShelfItemMarker {

}
