package x5;

import java.util.List;

/**
 * Named areas of an image; width and height are the right and bottom edges.
 */
public class MapData {
    public List<MapArea> areas;

    public static class MapArea {
        public int left;
        public int top;
        public int width;
        public int height;
        public String name;
    }
}
