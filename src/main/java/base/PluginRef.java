package base;

import androidx.fragment.app.FragmentManager;

/**
 * What hosts a plugin's own screens.
 */
public interface PluginRef {
    FragmentManager getHost();
}
