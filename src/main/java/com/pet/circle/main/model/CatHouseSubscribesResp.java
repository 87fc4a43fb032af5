/*
 * Response page of subscribed cat houses for Jackson to fill, ignoring unknown fields: the paging
 * info and the page's records, read and written only through plain getters and setters.
 */
package com.pet.circle.main.model;

import com.pet.circle.main.entity.PetCirclePageInfo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.util.List;

/**
 * A page of the cat houses the user subscribes to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CatHouseSubscribesResp {
    /**
     * Both fields stay null when the response leaves them out.
     */
    private PetCirclePageInfo page;
    private List<SubscribedCatHouse> records;

    public PetCirclePageInfo getPage() {
        return page;
    }

    public void setPage(PetCirclePageInfo page) {
        this.page = page;
    }

    public List<SubscribedCatHouse> getRecords() {
        return records;
    }

    public void setRecords(List<SubscribedCatHouse> records) {
        this.records = records;
    }
}
