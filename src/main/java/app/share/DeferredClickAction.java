/*
 * Routes a view click to one of two actions chosen by kind. Kind 0 hit-tests a point against map
 * areas and reports the hit through WebBridge; any other kind opens a page URL or the first
 * fallback that opens. The listener and the two arguments hold different types for each kind, so
 * callers must pair each kind with matching objects.
 */
package app.share;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.lt.app.AppUtils2;
import x5.MapData;
import page.PageController;

import java.util.HashMap;
import java.util.List;

/**
 * OnClickListener 包装
 * */
public final class DeferredClickAction implements View.OnClickListener{
    /**
     * Only 0 selects the map branch; every other value takes the page branch.
     */
    public final int kind;// 监听器类型
    public final DialogInterface.OnDismissListener dismissListener;
    public final Object arg1;// 参数
    public final Object arg2;// 参数

    public DeferredClickAction(DialogInterface.OnDismissListener dismissListener, Object arg1, Object arg2, int kind) {
        this.kind = kind;
        this.dismissListener = dismissListener;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void onClick(View view) {
        switch (kind){
            case 0:{
                // 地图点击事件
                MapData data = (MapData)arg1;
                WebBridge events = (WebBridge) dismissListener;
                int[] point = (int[])arg2;
                // 如果在某个区域内,交给对方处理(回调)
                for (MapData.MapArea area : data.areas) {
                    // The comparisons are strict, so a point exactly on a bound matches no area;
                    // null areas are skipped.
                    if (area != null &&
                            point[0] > area.left &&
                            point[0] < area.width &&
                            point[1] > area.top &&
                            point[1] < area.height) {
                        HashMap<String, Object> map = new HashMap<>(1);
                        map.put("name", area.name);
                        WebBridge.dispatch("onAreaClick", events.target, map, events.callbackId);
                        // Stops after the first matching area, so overlapping areas report only
                        // the earliest one in the list.
                        break;
                    }
                }
                break;
            }
            default:{
                // 页面点击事件
                PageController page = (PageController)dismissListener;
                String url = (String)arg1;
                List<String> list = (List)arg2;
                page.clearPending();
                // A non-empty url wins over the list; with an empty url and a null or empty list,
                // the click only clears the pending state.
                if (!TextUtils.isEmpty(url)) {
                    AppUtils2.openUrl(page.getContext(), url, null, false);
                } else if (list != null && !list.isEmpty()) {
                    // 依次尝试, 直到有一个打开成功
                    for (String s : list) {
                        if (AppUtils2.openUrl(page.getContext(), s, null, true)) {
                            break;
                        }
                    }
                }
                break;
            }
        }
    }
}
