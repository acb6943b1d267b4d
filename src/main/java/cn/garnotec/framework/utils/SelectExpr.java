/*
 * One parsed selector step: the match type, the name or value to look for, the optional index
 * filter text, and the rest of the selector for the descendant step. An empty string means that
 * part is absent.
 */
package cn.garnotec.framework.utils;

public class SelectExpr {

    public static final int TYPE_TAG = 0;
    public static final int TYPE_CLASS = 1;
    public static final int TYPE_ID = 2;
    public static final int TYPE_ATTR = 3;

    public int type = TYPE_TAG;
    public String path = "";
    public String index = "";
    public String next = "";
}
