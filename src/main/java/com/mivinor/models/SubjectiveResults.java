package com.mivinor.models;

import java.util.List;

/**
 * Groups self-reported result series by category; each series is a list of entries with a date, a
 * value and a reason.
 */
public class SubjectiveResults {
    public List<SubjectiveResult> pain;
    public List<SubjectiveResult> painImpact;
    public List<SubjectiveResult> mood;
    public List<SubjectiveResult> sleep;
    public List<SubjectiveResult> anticipatoryStress;


    public class SubjectiveResult {
        public Double date;
        public Float value;
        public String reason;
    }
}
