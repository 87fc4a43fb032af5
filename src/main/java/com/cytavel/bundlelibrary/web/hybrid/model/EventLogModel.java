package com.cytavel.bundlelibrary.web.hybrid.model;

import java.util.Map;

/**
 * An analytics event a page reports: its id and, when given, its attributes.
 */
public class EventLogModel {
    public String event;
    public Map<String, String> attribute;
}
