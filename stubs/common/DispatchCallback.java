// Stand-in for AndroidAsync's SuccessCallback holder: the future it completes.
package common;

public class DispatchCallback {
    public Object target;
}
