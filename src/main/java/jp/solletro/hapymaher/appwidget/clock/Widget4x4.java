package jp.solletro.hapymaher.appwidget.clock;

// 4x4 ウィジェットクラス
public class Widget4x4 extends WidgetBase {

}
