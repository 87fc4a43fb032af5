// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: a route table.
package com.sankuai.waimai.router.common;

/** A route table, registered as a service; the root handler has each fill its routes once. */
public interface IUriAnnotationInit {
    void init(UriAnnotationHandler handler);
}
