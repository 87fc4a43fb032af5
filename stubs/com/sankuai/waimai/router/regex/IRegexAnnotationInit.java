// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: a pattern route table.
package com.sankuai.waimai.router.regex;

/** A table of pattern routes, registered as a service; the root handler has each fill its routes once. */
public interface IRegexAnnotationInit {
    void init(RegexAnnotationHandler handler);
}
