package state;

import model.AppConfig;

/**
 * The page options the file chooser follows.
 */
public final class PageState {
    public final AppConfig config;

    public PageState(AppConfig config) {
        this.config = config;
    }

    /**
     * Option n of the config (18: camera for images, 19: capture offered).
     */
    public boolean isEnabled(int option) {
        return config.getFlag(option);
    }

    /**
     * Whether a media type may be captured: 1 video, 2 audio.
     */
    public boolean isAllowed(int media) {
        return (config.fa & media) != 0;
    }
}
