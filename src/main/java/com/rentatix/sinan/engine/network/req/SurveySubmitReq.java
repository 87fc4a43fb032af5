/*
 * Request body of a survey answer; the ActionValue annotation names the gateway action, and
 * SNTemplateService.submitSurvey sends it. The fields are set through the setters before sending;
 * string fields stay null until set.
 */
package com.rentatix.sinan.engine.network.req;

import com.cytavel.networking.http.core.ActionValue;

/**
 * The answer of a survey template: the survey, the option chosen, its tags, score and extras.
 */
@ActionValue("sinan.template.submitSurvey")
public class SurveySubmitReq {
    private String surveyGuid;
    private String optionGuid;
    /**
     * The tags are carried as one string, not a list.
     */
    private String tagList;
    /**
     * A primitive int, so an unset score is sent as 0 and cannot be told apart from a score of
     * zero.
     */
    private int score;
    private String extra;
    private String templateKey;

    public String getSurveyGuid() {
        return surveyGuid;
    }

    public void setSurveyGuid(String surveyGuid) {
        this.surveyGuid = surveyGuid;
    }

    public String getOptionGuid() {
        return optionGuid;
    }

    public void setOptionGuid(String optionGuid) {
        this.optionGuid = optionGuid;
    }

    public String getTagList() {
        return tagList;
    }

    public void setTagList(String tagList) {
        this.tagList = tagList;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTemplateKey() {
        return templateKey;
    }

    public void setTemplateKey(String templateKey) {
        this.templateKey = templateKey;
    }
}
