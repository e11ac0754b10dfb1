package app.share;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.lt.plugin.Tools;

import java.util.HashMap;

/**
 * 选择对话框回调
 * 返回用户选择的索引
 * */
public final class ChoiceDialogHandler implements DialogInterface.OnDismissListener, View.OnClickListener{
    public Dialog dialog;// 当前的对话框
    public JsResponder.ChoiceListener listener;// 选择结果回调
    public int selectedIndex = -1;  // 用户选择的索引(0, 1,...), 未选择时为 -1

    public ChoiceDialogHandler(){
    }

    @Override
    public final void onClick(View view) {
        // The view tag must hold an Integer index. A null or other tag throws here.
        this.selectedIndex = (Integer)view.getTag();
        dialog.dismiss();// 触发 onDismiss
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // This runs on every dismissal, so a dismissal without a click reports index -1.
        HashMap<String, Object> map = new HashMap<>(1);
        map.put("index", selectedIndex);
        String json = Tools.mapToJson(map);
        JsResponder.ChoiceListener listener = this.listener;
        // json 如 "{\"index\":1}"
        if (listener != null){
            listener.onChoice(0, json, false);
        }
        // Clearing the listener means a repeated dismissal reports nothing.
        this.listener = null;
        this.dialog = null;
    }
}
