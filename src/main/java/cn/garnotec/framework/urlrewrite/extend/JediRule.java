/*
 * NormalRule subclass that, after its "from" pattern matches, copies the pattern's captured groups
 * into request attributes. The service and template rules read those attributes.
 */
package cn.garnotec.framework.urlrewrite.extend;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.tuckey.web.filters.urlrewrite.NormalRule;
import org.tuckey.web.filters.urlrewrite.utils.RegexPattern;
import org.tuckey.web.filters.urlrewrite.utils.StringMatchingMatcher;
import org.tuckey.web.filters.urlrewrite.utils.StringMatchingPattern;
import org.tuckey.web.filters.urlrewrite.utils.StringMatchingPatternSyntaxException;
import org.tuckey.web.filters.urlrewrite.utils.WildcardPattern;

public class JediRule extends NormalRule {

    private static Logger log = Logger.getLogger(JediRule.class);

    private StringMatchingPattern pattern = null;

    // Exposes the groups captured by the "from" pattern as request attributes "$1", "$2", ...
    public void setPathParams(HttpServletRequest request, String targetPath){
        // The pattern is compiled again on each call, the same way the rule matches: wildcard
        // syntax, or a regex that honours the rule's "from" case sensitivity.
        try {
            String from = getFrom();
            if (isMatchTypeWildcard()) pattern = new WildcardPattern(from);
            else pattern = new RegexPattern(from, isFromCaseSensitive());
        } catch (StringMatchingPatternSyntaxException e) {
            log.error("from (" + from + ") is an invalid expression - " + e.getMessage());
        }
        StringMatchingMatcher matcher = pattern.matcher(targetPath);
        // Only the first match is used. When the path does not match, no attributes are set.
        if (matcher != null && matcher.find()){
            // Groups start at 1, so the whole match (group 0) is not exposed. For example, with
            // from "^/user/(\w+)/(\d+)$" and path "/user/bob/7", this sets "$1"="bob" and
            // "$2"="7".
            for (int i = 1; i <= matcher.groupCount(); i++){
                request.setAttribute(String.format("$%d",i), matcher.group(i));
            }
        }
    }
}
