package app.model;

import java.util.List;
import java.util.Map;

/**
 * An HTTP request a page asks for.
 */
public class RequestOptions {
    public String url;
    public String method;
    public Map<String, Object> params;
    public Map<String, Object> headers;
    public String body;
    /**
     * "stream" answers the body's bytes as base64, anything else as text.
     */
    public String dataType;
    public Boolean indicator;
    public String name;
    public String chooseMime;
    public List<String> menuItems;
}
