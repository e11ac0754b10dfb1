// Stand-in for the TopSnackbar library's holder of the snackbar to show.
package com.lt.plugin.topsnackbar;

public final class SnackbarHolder {
    public TSnackbar snackbar;
}
