/*
 * Sends clicks from many views through one listener class. The type fixed at construction picks
 * the branch, and target is cast to whatever that branch expects, so each dispatcher must be built
 * with a target of the matching kind. The branches handle the long-press countdown, plain runnable
 * targets, password visibility toggling, and title bar buttons reported to the web page.
 */
package app.browser.ui;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

import app.share.WebBridge;
import widget.Clickable;
import widget.PasswordField;

import java.util.HashMap;

/**
 * 通用的点击分发器
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ClickDispatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0: //长按计时的点击处理
                CountdownTask timer = (CountdownTask) this.target;
                if (!(timer.callback == null)) {
                    timer.callback.showDialogFragment();
                    // The timer is cancelled and dropped after the dialog opens, so it cannot fire
                    // a second time.
                    if (timer.timer != null) {
                        timer.timer.cancel();
                        timer.timer = null;
                    }
                }
                break;
            case 1: //通用的执行相关任务的触发
                ((Clickable) this.target).run();
                break;
            case 2: //密码框显示与隐藏
                PasswordField field = (PasswordField) this.target;
                if (!(field.textView == null)) {
                    // The cursor position is read before the transformation is switched so it can
                    // be restored afterwards; getSelectionEnd gives -1 when there is no selection,
                    // and the m >= 0 test skips that case.
                    int m = field.textView.getSelectionEnd();
                    if (!(field.textView == null) && field.textView.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        field.textView.setTransformationMethod(null);
                    } else {
                        field.textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (m >= 0) {
                        field.textView.setSelection(m);
                    }
                    field.refresh();
                }
                break;
            // Every type other than 0, 1 and 2 lands here, and the clicked view's tag is sent as
            // the event's name.
            default: //标题栏按钮的点击回调
                WebBridge bridge = (WebBridge) this.target;
                HashMap event = new HashMap(2);
                event.put("name", v.getTag());
                WebBridge.dispatch("onTitleBarButtonClick", bridge.target, event, bridge.callbackId);
                break;
        }
    }
}
