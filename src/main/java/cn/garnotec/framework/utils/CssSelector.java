/*
 * Small CSS-like selector over raw HTML text. It uses regular expressions and string searches and
 * returns character ranges, not parsed nodes. A selector is a tag, ".class", "#id" or
 * "[attr=value]", optionally followed by ":eq(n)", ":lt(n)" or ":gt(n)", and then by a space and a
 * descendant selector. getExpr parses the selector into a SelectExpr. find picks a regex by type,
 * filters by index, and recurses into each match for the descendant part. findTags and findTag
 * extend each opening tag to its matching closing tag.
 */
package cn.garnotec.framework.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class CssSelector {

    private static Logger log = Logger.getLogger(CssSelector.class);

    public static List<SelectResult> select(String html, String selector){
        return select(html, 0, selector);
    }

    /**
     * The offset is where locating starts in html. Elements that begin before it are never
     * returned.
     */
    public static List<SelectResult> select(String html, int offset, String selector){
        SelectExpr expr = getExpr(selector);
        return find(html, offset, expr);
    }

    private static List<SelectResult> find(String html, int offset, SelectExpr expr){
        List<SelectResult> retval = new ArrayList<SelectResult>();
        List<SelectResult> results = null;
        // The type is always one of the four set by getExpr, so results is assigned before it is
        // used below.
        switch (expr.type){
            case SelectExpr.TYPE_TAG:
                results = findByTag(html, offset, expr.path);
                break;
            case SelectExpr.TYPE_CLASS:
                results = findByClass(html, offset, expr.path);
                break;
            case SelectExpr.TYPE_ID:
                results = findById(html, offset, expr.path);
                break;
            case SelectExpr.TYPE_ATTR:
                // The brackets are stripped before matching. For example, "[name='q']" becomes
                // name='q'.
                results = findByAttr(html, offset, expr.path.replaceAll("[\\[\\]]", "").trim());
                break;
        }
        if (!"".equals(expr.index)){
            String index = expr.index;
            // Only the first run of digits counts. In "eq(1)" that gives 1. With no digits, i
            // stays -1.
            Pattern pattern = Pattern.compile("([0-9])+");
            Matcher matcher = pattern.matcher(expr.index);
            int size = results.size();
            int i = -1;
            if (matcher.find()){
                i = Integer.valueOf(matcher.group());
            }
            // With 5 results, "eq(1)" keeps result 1, "lt(2)" keeps results 0 and 1, and "gt(1)"
            // keeps results 2 to 4. When i is -1, eq and lt keep nothing and gt keeps every
            // result. Any other prefix keeps nothing.
            if (index.startsWith("eq")){
                if (i >= 0 && i < size){
                    retval.add(results.get(i));
                }
            }else if (index.startsWith("lt")){
                for (int j = 0; j < i && j < size; j++){
                    retval.add(results.get(j));
                }
            }else if (index.startsWith("gt")){
                for (int j = i+1; j < size; j++){
                    retval.add(results.get(j));
                }
            }
        }else {
            retval.addAll(results);
        }
        // The descendant selector is applied inside each match's text, from offset 1 so that the
        // match is not its own descendant. The indices it returns are shifted back by startIndex
        // so they refer to the full html.
        if (!"".equals(expr.next)){
            List<SelectResult> newResults = new ArrayList<SelectResult>();
            for (SelectResult result : retval){
                List<SelectResult> tmpResults = select(html.substring(result.startIndex, result.endIndex), 1, expr.next);
                for (SelectResult tmpResult : tmpResults){
                    tmpResult.startIndex += result.startIndex;
                    tmpResult.endIndex += result.startIndex;
                    newResults.add(tmpResult);
                }
            }
            return newResults;
        }
        return retval;
    }

    private static List<SelectResult> findByTag(String html, int offset, String tag) {
        // The "\b" makes "p" match "<p>" or "<p class=...>" but not "<pre>".
        String pattern = "<"+tag+"\\b[^>]*>";
        return findTags(html, offset, pattern);
    }

    private static List<SelectResult> findByClass(String html, int offset, String clazz) {
        // The class must be a whole space-separated word in a quoted class attribute. For example,
        // class="btn item big" matches ".item". The value is inserted into the regex as is.
        String pattern = "<[^<>]*\\sclass=[\"\']([\\w-]* )*"+clazz+"( [\\w-]*)*[\"\'][^>]*>";
        return findTags(html, offset, pattern);
    }

    private static List<SelectResult> findById(String html, int offset, String id) {
        // The id must be the entire quoted attribute value.
        String pattern = "<[^<>]*\\sid=[\"\']"+id+"[\"\'][^>]*>";
        return findTags(html, offset, pattern);
    }

    private static List<SelectResult> findByAttr(String html, int offset, String attr) {
        // Each quote in the attribute text becomes a class matching either quote, so [type='text']
        // also matches type="text".
        String pattern = "<[^<>]*\\s"+attr.replaceAll("[\\\"\']", "[\\\"\']")+"[^>]*>";
        return findTags(html, offset, pattern);
    }

    private static List<SelectResult> findTags(String html, int offset, String pattern){
        List<SelectResult> retval = new ArrayList<SelectResult>();
        List<String> results = new ArrayList<String>();
        Pattern regex = Pattern.compile(pattern);
        Matcher matcher = regex.matcher(html);
        // The regex scans the whole html regardless of offset. Only the opening-tag text of each
        // match is kept here.
        while (matcher.find()){
            results.add(matcher.group());
        }
        // A seed result whose end is the offset, so the first search starts there.
        SelectResult last = new SelectResult(0, offset);
        for (String result : results){
            // Each search starts at the end of the previous found element. A match nested inside
            // an earlier one is therefore not found again. In "<div><div></div></div>", selecting
            // "div" returns only the outer range 0 to 22.
            SelectResult tmp = findTag(html, last.endIndex, result);
            if (tmp != null){
                last = tmp;
                retval.add(tmp);
            }
        }
        return retval;
    }

    /**
     * Finds str at or after offset and returns its element's range: start at "<", end exclusive
     * after the closing tag. It returns null when str or a matching close is not found.
     */
    private static SelectResult findTag(String html, int offset, String str){
        SelectResult retval = null;
        int start = html.indexOf(str, offset);
        int end = -1;
        if (start != -1){
            Pattern tag = Pattern.compile("<([^ >]+)");
            Matcher matcher = tag.matcher(str);
            String tagKey = "";
            String htmlKey = "";
            String searchKey = "";
            if (matcher.find()){
                // The tag name is the text after "<" up to a space or ">", e.g. "div" from "<div
                // class='a'>".
                tagKey = matcher.group(1);
            }
            // img and input are treated as having no closing tag, so their range covers only the
            // opening tag.
            if (!"img".equals(tagKey) && !"input".equals(tagKey)){
                htmlKey = "<" + tagKey;
                searchKey = "</"+tagKey+">";
                end = html.indexOf(searchKey, start);
                // skip closing tags that belong to nested tags of the same name
                while (end != -1){
                    // If the text holds more same-name openings than closings, the close belongs
                    // to a nested element. In "<div><div></div></div>", the first "</div>" at 10
                    // is skipped and the element ends at 22. An opening is the name followed by
                    // ">" or a space, so "<pre" is no "<p".
                    int count = countOf(html, htmlKey + ">", start+htmlKey.length(), end)
                            + countOf(html, htmlKey + " ", start+htmlKey.length(), end);
                    if (count > 0){
                        int countEnd = countOf(html, searchKey, start, end);
                        if (count - countEnd > 0) {
                            end = html.indexOf(searchKey, end + searchKey.length());
                        }else{
                            break;
                        }
                    }else{
                        break;
                    }
                }
            }else{
                // searchKey stays empty here, so the end added below is just the end of the
                // opening tag.
                end = start + str.length();
            }
            // A -1 end means the closing tag was missing or too few closings were found. The
            // element is then dropped.
            if (end != -1) retval = new SelectResult(start, end+searchKey.length());
        }
        return retval;
    }

    /**
     * Counts occurrences of key that start at or after offset and before end. Counts do not
     * overlap, since each search resumes after the previous hit.
     */
    private static int countOf(String str, String key, int offset, int end){
        int start = offset;
        int count = 0;
        start = str.indexOf(key, start);
        while (start != -1 && start < end) {
            count++;
            start = str.indexOf(key, start + key.length());
        }
        return count;
    }

    /**
     * For example, "div:eq(1) p" gives type tag, path "div", index "eq(1)" and next "p". "#main
     * .item" gives type id, path "main" and next ".item".
     */
    private static SelectExpr getExpr(String selector){
        String path = selector;
        int pathStart = 0;
        SelectExpr selectExpr = new SelectExpr();
        if (selector.startsWith("#")){
            path = selector.substring(1);
            pathStart = 1;
            selectExpr.type = SelectExpr.TYPE_ID;
        }else if (selector.startsWith(".")){
            path = selector.substring(1);
            pathStart = 1;
            selectExpr.type = SelectExpr.TYPE_CLASS;
        }else if (selector.startsWith("[")){
            selectExpr.type = SelectExpr.TYPE_ATTR;
        }
        // Only the first space splits the selector. Everything after it goes to next and is parsed
        // again by select, so "a b c" becomes nested steps.
        int blankIndex = selector.indexOf(" ");
        if (blankIndex != -1){
            path = selector.substring(pathStart, blankIndex);
            selectExpr.next = selector.substring(blankIndex + 1);
        }
        // A filter after the space belongs to the descendant step and stays in next.
        int indexIndex = selector.indexOf(":");
        if (indexIndex != -1 && (blankIndex == -1 || indexIndex < blankIndex)){
            path = selector.substring(pathStart, indexIndex);
            selectExpr.index = selector.substring(indexIndex + 1);
        }
        selectExpr.path = path;
        return selectExpr;
    }
}
