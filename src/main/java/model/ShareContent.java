package model;

import java.util.List;

/**
 * What a page shares: a title and its content.
 */
public class ShareContent {
    public String title;
    public ContentData content;

    public static class ContentData {
        public String text;
        public String url;
        public List<String> images;
        public FileInfo file;
    }

    public static class FileInfo {
        public String url;
        public String mimeType;
    }
}
