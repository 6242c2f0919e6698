package jp.solletro.hapymaher.appwidget.clock;

// 2x2 ウィジェットクラス
public class Widget2x2 extends WidgetBase {

}
