package cn.garnotec.framework.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.log4j.Logger;

/**
 * Walks an application/x-www-form-urlencoded string pair by pair, decoding names and values as
 * UTF-8. A pair without "=" gets an empty value.
 */
public class QueryStringParser {

    private static Logger log = Logger.getLogger(QueryStringParser.class);

    private String[] pairs;
    private int index = -1;
    private String name = null;
    private String value = null;

    public QueryStringParser(String query) {
        this.pairs = query == null ? new String[0] : query.split("&");
    }

    /**
     * Moves to the next non-empty pair; returns false when none is left.
     */
    public boolean next() {
        while (++index < pairs.length) {
            String pair = pairs[index];
            if (pair.length() == 0) continue;
            int eq = pair.indexOf('=');
            name = decode(eq == -1 ? pair : pair.substring(0, eq));
            value = eq == -1 ? "" : decode(pair.substring(eq + 1));
            return true;
        }
        return false;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    private static String decode(String str) {
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            log.error(e.getMessage());
        }
        return str;
    }
}
