package cn.garnotec.framework.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.tuckey.web.filters.urlrewrite.utils.StringUtils;

public class SimpleDom {
    /**
     * Returns html unchanged when no tag name or matching range is found.
     */
    public static String getInnerHtml(String html) {
        String tagName = getTagName(html);
        if(!StringUtils.isBlank(tagName)) {
            SelectResult result = findInner(html, tagName);
            if(result != null) {
                return html.substring(result.startIndex, result.endIndex);
            }
        }
        
        return html;
    }
    
    /**
     * Falls back to the replacement alone when no range is found.
     */
    public static String replaceInnerHtml(String html, String replacement) {
        String tagName = getTagName(html);
        if(!StringUtils.isBlank(tagName)) {
            SelectResult result = findInner(html, tagName);
            if(result != null) {
                StringBuffer newHtml = new StringBuffer();
                newHtml.append(html.substring(0, result.startIndex));
                newHtml.append(replacement);
                newHtml.append(html.substring(result.endIndex));
                return newHtml.toString();
            }
        }
        
        return replacement;
    }
    
    // Name of the first tag, e.g. "div" in "<div class=...>" or "li" in "<li>".
    private static String getTagName(String html) {
        Pattern p = Pattern.compile("<([^ >]+)");
        Matcher m = p.matcher(html);
        // Only the first match counts, since the loop returns on its first pass.
        while(m.find()) {
            return m.group(1);
        }    
        
        return null;
    }
    
    /**
     * The range runs from the end of the first "<tag ...>" up to the last "</tag>", both of which
     * stay outside it, so nested tags of the same name fall inside. The closing tag must start
     * after the opening tag's name.
     */
    private static SelectResult findInner(String html, String tagName) {
        String startBlock = "<" + tagName;
        String endBlock = "</" + tagName + ">";
        int start = html.indexOf(startBlock);
        if(start != -1) {
            int end = html.lastIndexOf(endBlock);
            if(end != -1 && end > start + startBlock.length()) {
                return new SelectResult(html.indexOf('>', start) + 1, end);
            }
        }
        
        return null;
    }
}
