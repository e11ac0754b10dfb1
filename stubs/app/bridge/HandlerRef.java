// Stand-in for Ion's progress handler reference.
package app.bridge;

import android.os.Handler;

public final class HandlerRef {
    public Handler handler;
}
